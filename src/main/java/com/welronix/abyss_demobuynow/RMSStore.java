package com.welronix.abyss_demobuynow;

import android.content.Context;

import java.util.Date;

/**
 * Holds the persisted settings as static fields and the byte helpers for the two record stores.
 * Each game record starts with its id byte at [0] and DATA_VERSION at [1], so payloads begin at
 * offset 2.
 */
public final class RMSStore {

	public static final byte GAME_SETTINGS_ID = 1;
	public static final byte GAME_ID = 2;
	public static final byte STATISTICS_ID = 3;

	public static int piecesIndex = 0;
	public static int frameIndex = 0;

	public static int highscoreLevel = 0;
	public static int highscore = 0;

	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean soundPromptOn = true;

	public static byte soundVolume = 100;
	public static byte musicVolume = 60;

	public static boolean firstLaunch;

	public static int gamesPlayedToday = 0;

	public static long resetDate = 0;

	public static final int INT_LENGTH = 4;
	public static final int LONG_LENGTH = 8;

	private static final byte DATA_VERSION = 1;
	private static final String RECORD_STORE_NAME = "GAME_STORE";
	private static final String TRIAL_RECORD_STORE = "GAME_TRIAL";

	/**
	 * Loads the game data for the specified ID
	 */
	public static byte[] loadData(Context context, byte id) {
		System.out.println("loading data for record " + id);
		try {
			RecordStore recordStore = RecordStore.openRecordStore(context,
					RECORD_STORE_NAME, true);
			byte[] out = null;
			if (recordStore.getNumRecords() > 0) {
				RecordEnumeration enu = recordStore.enumerateRecords(null,
						null, false);
				while (enu.hasNextElement()) {
					byte[] temp = enu.nextRecord();
					// Records are matched by their first byte. The search stops at the first
					// record with this id, and if that record's version byte differs, null is
					// returned as if nothing were saved.
					if (temp.length > 0 && temp[0] == id) {
						if (temp[1] == DATA_VERSION) {
							out = temp;
						}
						break;
					}
				}

			}
			if (out == null) {
				System.out.println("Record with id " + id
						+ " does not exist");
			}
			recordStore.closeRecordStore();
			return out;
		} catch (Exception e) {
			System.err.println("Error loading data for record id " + id);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves the game data to a block corresponding with the class identifier
	 * returns true on successful save, false otherwise
	 */
	public static boolean saveData(Context context, byte[][] temp, byte id) {
		System.out.println("saving data for record " + id);
		try {
			RecordStore recordStore;
			// The header overwrites the first two slots, so callers must write their payload from
			// index 2.
			temp[0][0] = id;
			temp[0][1] = DATA_VERSION;
			recordStore = RecordStore.openRecordStore(context, RECORD_STORE_NAME,
					true);
			int recordID = -1;
			if (recordStore.getNumRecords() > 0) {
				RecordEnumeration enu = recordStore.enumerateRecords(null,
						null, false);
				while (enu.hasNextElement()) {
					int recID = enu.nextRecordId();
					byte[] rec = recordStore.getRecord(recID);
					// There is no break here, so if several records share the id, the last one is
					// the one overwritten.
					if (rec.length > 0 && rec[0] == id) {
						recordID = recID;
					}

				}
			}
			if (recordID == -1) {
				recordStore.addRecord(temp[0], 0, temp[0].length);
			} else {
				recordStore.setRecord(recordID, temp[0], 0, temp[0].length);
			}
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			System.err.println("Error saving data for record id " + id);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clears the game data for the specified ID
	 */
	public static boolean clearData(Context context, byte id) {
		System.out.println("clearing data for record " + id);
		try {
			RecordStore recordStore = RecordStore.openRecordStore(context,
					RECORD_STORE_NAME, true);
			int recordID = -1;
			if (recordStore.getNumRecords() > 0) {
				RecordEnumeration enu = recordStore.enumerateRecords(null,
						null, false);
				while (enu.hasNextElement()) {
					int recID = enu.nextRecordId();
					byte[] rec = recordStore.getRecord(recID);
					if (rec.length > 0 && rec[0] == id) {
						recordID = recID;
						break;
					}
				}

			}
			if (recordID != -1) {
				recordStore.deleteRecord(recordID);
			}
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			System.err.println("Error clearing data for record id " + id);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads all the game setting data
	 */
	public static void loadGameSettingsData(Context context) {
		byte[] temp = RMSStore.loadData(context, GAME_SETTINGS_ID);
		int index = 0;
		if (temp == null) {
			RMSStore.firstLaunch = true;
		} else {
			// Skip the id/version header. The layout is four ints at 2..17, then three booleans at
			// 18..20, then in demo mode an int at 21..24 and a long at 25..32. Reads must stay in
			// the same order as saveGameSettingsData.
			index = 2;
			RMSStore.piecesIndex = readInt(temp, index);
			index += INT_LENGTH;
			RMSStore.frameIndex = readInt(temp, index);
			index += INT_LENGTH;
			RMSStore.highscoreLevel = readInt(temp, index);
			index += INT_LENGTH;
			RMSStore.highscore = readInt(temp, index);
			index += INT_LENGTH;
			RMSStore.soundOn = readBoolean(temp, index);
			index++;
			RMSStore.musicOn = readBoolean(temp, index);
			index++;
			RMSStore.soundPromptOn = readBoolean(temp, index);
			index++;
			if (ConcreteApplication.demoMode) {
				RMSStore.gamesPlayedToday = readInt(temp, index);
				index+=INT_LENGTH;
				RMSStore.resetDate = readLong(temp, index);
				index += LONG_LENGTH;
			}
		}
	}

	/**
	 * Saves all the game setting data
	 */
	public static boolean saveGameSettingsData(Context context) {
		// Starts at two bytes and grows through checkSize, so the record is the whole grown array.
		// Without demo mode it is 2→12→28 bytes, with 21..27 left zero. In demo mode the long
		// grows it to 66.
		byte[][] temp = new byte[1][1 + 1];
		int index = 2;
		index += writeInt(piecesIndex, temp, index);
		index += writeInt(frameIndex, temp, index);
		index += writeInt(highscoreLevel, temp, index);
		index += writeInt(highscore, temp, index);
		index += writeBoolean(soundOn, temp, index);
		index += writeBoolean(musicOn, temp, index);
		index += writeBoolean(soundPromptOn, temp, index);
		if (ConcreteApplication.demoMode) {
			index += writeInt(RMSStore.gamesPlayedToday, temp, index);
			index += writeLong(RMSStore.resetDate, temp, index);
		}
		return RMSStore.saveData(context, temp, GAME_SETTINGS_ID);
	}

	/**
	 * Loads saved game data into level0
	 */
	public static boolean loadGameData(Context context, ConcreteGame level0) {
		byte[] temp = RMSStore.loadData(context, GAME_ID);
		if (temp == null) {
			return false;
		}
		// The game payload starts after the two header bytes.
		return level0.load(temp, 2) != -1;
	}

	/**
	 * Saves level0's state
	 */
	public static boolean saveGameData(Context context, ConcreteGame level0) {
		byte[][] temp = new byte[1][1 + 1];
		// The non-short-circuit & always runs saveData, even when save returns -1. The result is
		// true only if both succeed.
		return level0.save(temp, 2) != -1 & saveData(context, temp, GAME_ID);
	}

	/**
	 * Checks if a saved game exists on the phone
	 */
	public static boolean isGameSaved(Context context) {
		return loadData(context, GAME_ID) != null;
	}

	/**
	 * Returns the Date representing when the trial began
	 */
	public static Date getTrialStartDate(Context context) {
		// The first record in the trial store holds the start time as an 8-byte millisecond value
		// at offset 0.
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(context, TRIAL_RECORD_STORE,
					true);
			if (store.getNumRecords() > 0) {
				RecordEnumeration enu = store.enumerateRecords(null, null,
						false);
				byte[] data = enu.nextRecord();
				long longData = RMSStore.readLong(data, 0);
				return new Date(longData);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			store = closeStore(store);
		}
		// Reached when no record exists or the first open or read threw.
		Date now = new Date();
		// record doesn't exist yet, set it to right now
		byte[][] longData = { new byte[10] };
		int length = writeLong(now.getTime(), longData, 0);
		try {
			store = RecordStore.openRecordStore(context, TRIAL_RECORD_STORE,
					true);
			// only add it if the store is still empty
			if (store.getNumRecords() == 0) {
				store.addRecord(longData[0], 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			store = closeStore(store);
		}
		return now;
	}

	/**
	 * Closes a Store, always returns null
	 */
	private static RecordStore closeStore(RecordStore db) {
		// Returns null so callers can clear their reference in the same statement.
		if (db != null) {
			try {
				db.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads the information from a stream of data and returns the readBytes
	 */
	public static final byte readByte(byte[] buff, int index) {
		return buff[index++];
	}

	/**
	 * Reads the information from a stream of data and returns the readInt
	 */
	public static int readInt(byte[] buff, int index) {
		// Big-endian. For example, bytes 00 00 01 02 give 258.
		int ch1 = buff[index++] & 0xff;
		int ch2 = buff[index++] & 0xff;
		int ch3 = buff[index++] & 0xff;
		int ch4 = buff[index++] & 0xff;
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	/**
	 * Reads the information from a stream of data and returns the readLong
	 */
	public static long readLong(byte[] buff, int index) {
		// Big-endian: buff[index] is the most significant byte, matching writeLong.
		long ch1 = buff[index + 7] & 0xff;
		long ch2 = buff[index + 6] & 0xff;
		long ch3 = buff[index + 5] & 0xff;
		long ch4 = buff[index + 4] & 0xff;
		long ch5 = buff[index + 3] & 0xff;
		long ch6 = buff[index + 2] & 0xff;
		long ch7 = buff[index + 1] & 0xff;
		long ch8 = buff[index + 0] & 0xff;
		return (ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24)
				+ (ch5 << 32) + (ch6 << 40) + (ch7 << 48) + (ch8 << 56);
	}

	/**
	 * Reads a boolean from the stream of bytes
	 */
	public static boolean readBoolean(byte[] buff, int index) {
		// Only a byte equal to 1 counts as true; any other value reads as false.
		return readByte(buff, index) == 1;
	}

	/**
	 * Returns the length of the string from the stream of bytes
	 */
	public static int stringLength(byte[] buff, int index) {
		// This is the total size, including the 4-byte length prefix.
		int length = readInt(buff, index);
		return length + INT_LENGTH;
	}

	/**
	 * Reads a string from the stream
	 */
	public static String readString(byte[] buff, int index) {
		int length = readInt(buff, index);
		index += INT_LENGTH;
		// Decodes with the platform default charset, the same one getBytes uses in writeString.
		return new String(buff, index, length);
	}

	/**
	 * Writes a byte to the stream and returns the bytes written
	 */
	public static int writeByte(int data, byte[][] buff, int index) {
		// Buffers are passed as byte[][] so checkSize can swap in a larger buff[0]. Callers must
		// not keep an old reference to buff[0].
		checkSize(buff, index, 1);
		buff[0][index] = (byte) data;
		return 1;
	}

	/**
	 * Writes some integer information to the stream and returns the bytes
	 * written
	 */
	public static int writeInt(int data, byte[][] buf, int offset) {
		checkSize(buf, offset, INT_LENGTH);
		buf[0][offset++] = (byte) ((data >>> 24) & 0xFF);
		buf[0][offset++] = (byte) ((data >>> 16) & 0xFF);
		buf[0][offset++] = (byte) ((data >>> 8) & 0xFF);
		buf[0][offset++] = (byte) ((data >>> 0) & 0xFF);
		return INT_LENGTH;
	}

	/**
	 * Writes a long to the stream and returns the bytes written
	 */
	public static int writeLong(long data, byte[][] buf, int index) {
		checkSize(buf, index, LONG_LENGTH);
		buf[0][index + 7] = (byte) (data >>> 0);
		buf[0][index + 6] = (byte) (data >>> 8);
		buf[0][index + 5] = (byte) (data >>> 16);
		buf[0][index + 4] = (byte) (data >>> 24);
		buf[0][index + 3] = (byte) (data >>> 32);
		buf[0][index + 2] = (byte) (data >>> 40);
		buf[0][index + 1] = (byte) (data >>> 48);
		buf[0][index + 0] = (byte) (data >>> 56);
		return LONG_LENGTH;
	}

	/**
	 * Writes a boolean to the stream and returns the bytes written
	 */
	public static int writeBoolean(boolean val, byte[][] buff, int index) {
		byte data = 0;
		if (val) {
			data = 1;
		}

		return writeByte(data, buff, index);

	}

	/**
	 * Writes a string to the stream and returns the bytes written
	 */
	public static int writeString(String data, byte[][] buff, int index) {
		byte[] strData;
		if (data == null) {
			// Null is written as a zero-length string and reads back as an empty string, not null.
			strData = "".getBytes();
		} else {
			strData = data.getBytes();
		}
		index += writeInt(strData.length, buff, index);
		checkSize(buff, index, strData.length);
		for (int i = 0; i < strData.length; i++) {
			buff[0][index++] = strData[i];
		}
		return INT_LENGTH + strData.length;
	}

	/**
	 * checks if the array is large enough to receive the amount sent
	 */
	public static void checkSize(byte[][] buff, int index, int amount) {
		byte[] temp;
		if (buff[0].length < index + amount) {
			// Grows to twice the needed size. For example, length 2, index 2 and amount 4 gives
			// 12. Only bytes before index are copied across.
			temp = new byte[(index + amount) * 2];
			if (index > 0) {
				System.arraycopy(buff[0], 0, temp, 0, index);
			}
			buff[0] = temp;
		}
	}
}
