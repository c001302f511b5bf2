package com.welronix.abyss_demobuynow;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundEffects
{
    private SoundPool soundPool; 
    private HashMap<Integer, Integer> soundPoolMap; 
    // The stream each track last played on, which setLoop and setVolume take.
    private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
    public boolean released = false;
    private MediaPlayer musicPlayer;
    
    protected Context context;
    protected SoundEffects( int maxStreams, Context sfxContext)
    {
    	context = sfxContext;
		// The pool gets 20 more streams than requested, on the music stream.
		soundPool = new SoundPool(maxStreams+20, AudioManager.STREAM_MUSIC, 40);
		soundPoolMap = new HashMap<Integer,Integer>();
    }
    public void initMusicPlayer( int track )
    {
    	// Uses the application instance rather than the stored context.
    	musicPlayer = MediaPlayer.create( ConcreteApplication.instance, track );
    }
    public void playMusic()
    {
    	musicPlayer.setLooping( true );
    	musicPlayer.seekTo(0);
    	musicPlayer.start();
    }

 public void addSound (int track)
 {
	int res = soundPool.load( context, track, 1);
	// Keyed by resource id, so play and stop take the same id that was passed here.
	soundPoolMap.put(track, res);
	// res is a sound id, not a stream id, and nothing has played on this new pool yet, so this
	// setLoop reaches no stream. play passes its own loop count of 0.
	soundPool.setLoop(res,  1);
 }
 public void addLoopSound (int track)
 {
	int res = soundPool.load( context, track, 1);
	soundPoolMap.put(track, res);
	// As in addSound, this reaches no stream; playLoop passes the loop count of -1 itself.
	soundPool.setLoop(res,  -1);
 }
 public void play(int track) 
 {
	// Maps the 0..100 setting to 0.0..1.0; for example, 60 gives 0.6.
	float leftVolume = RMSStore.soundVolume/100.0f;
	float rightVolume = leftVolume;
	Log.i("SoundEffects", "Playing: " + track );
	// The track must have been added first. Otherwise unboxing the null lookup throws a
	// NullPointerException.
	int soundId = this.soundPoolMap.get(track).intValue();
	streamMap.put(track, this.soundPool.play(soundId, leftVolume, rightVolume, 1, 0, 1f));
 }
 public void playLoop(int track) 
 {
	float leftVolume = RMSStore.soundVolume/100.0f;
	float rightVolume = leftVolume;
	int soundId = this.soundPoolMap.get(track).intValue();
	// A loop count of -1 repeats until the stream is stopped.
	streamMap.put(track, this.soundPool.play(soundId, leftVolume, rightVolume, 1, -1, 1f));
 }

 public void stop( int track )
 {
	 int id;
	 try
	 {
		 // Unboxing a missing entry throws, so tracks that never played are ignored.
		 id = this.streamMap.get(track);
	 }
	 catch (Exception e)
	 {
		 return;
	 }
	 // silence the sound instead of stopping it
	 soundPool.setLoop(id, 0);
	 soundPool.setVolume(id, 0, 0);
 }
 public void stopMusic()
 {
	 if(musicPlayer != null) {
		 if ( musicPlayer.isPlaying())
		 {
			 // Rewinds after pausing so the next start begins from the top.
			 musicPlayer.pause();
			 musicPlayer.seekTo(0);
		 }
	 }
 }
 public void release()
 {
	 // Music is stopped before the player is released.
	 released = true;
	 if(soundPool != null) {
		 soundPool.release();
	 }
	 stopMusic();
	 if(musicPlayer != null) {
		 musicPlayer.release();
	 }
 }
}
