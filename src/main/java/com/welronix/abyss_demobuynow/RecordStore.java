/*
 * Keeps a named set of byte-array records in memory as two parallel vectors of ids and data,
 * persisted to one private app file. openRecordStore loads the file; addRecord, setRecord and
 * deleteRecord change only memory and mark it dirty; closeRecordStore writes the whole file back
 * only when dirty, so edits not followed by a close are lost.
 */
package com.welronix.abyss_demobuynow;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RecordStore {
	
	/**
	 * Empty types that let enumerateRecords take filter and comparator arguments, which it
	 * ignores.
	 */
	class RecordFilter { }
	
	class RecordComparator { }
	
	private String _name;
	/**
	 * Highest id ever issued; it is saved with the file, so ids freed by deleteRecord are not
	 * handed out again.
	 */
	private int _maxRecordId;
	private boolean _unsavedChanges;
	private Context mContext;
	
	/**
	 * Position i in both vectors describes one record, so every change must add, remove or replace
	 * in both at once.
	 */
	public Vector<Integer> _recordIds = new Vector<Integer>();
	public Vector<byte[]> _records = new Vector<byte[]>();
	
	public final static int AUTHMODE_ANY = 0;
	public final static int AUTHMODE_PRIVATE = 1;
	
	public RecordStore(Context context, String name) {
		_name = name;
		mContext = context;
	}
	
	public int addRecord(byte[] data, int offset, int numBytes) {
		// Example: if ids 1 to 3 were issued and 3 was deleted, _maxRecordId is still 3, so the
		// new record gets 4.
		int recID = _maxRecordId + 1;
		_maxRecordId++;
		_recordIds.addElement(recID);
		// Copies the slice so the caller may reuse or change its buffer afterwards.
		byte[] copy = new byte[numBytes];
		for (int i = 0; i < numBytes; i++) {
			copy[i] = data[offset + i];
		}
		_records.addElement(copy);
		_unsavedChanges = true;
		return recID;
	}
	
	public boolean closeRecordStore() {
		if (_unsavedChanges) {
			return saveData();
		}
		return true;
	}
	
	public void deleteRecord(int recordId) {
		int nr = _recordIds.size();
		int i;
		for (i = 0; i < nr; i++) {
			if (_recordIds.elementAt(i).intValue() == recordId) { break; }
		}
		if (i < nr) {
			_recordIds.removeElementAt(i);
			_records.removeElementAt(i);
			_unsavedChanges = true;
		} else {
			Log.e("RecordStore", "Can't find record with ID = " + recordId + "\n");
		}
	}
	
	public void deleteRecordStore(String name) {
		String filename = getStoreFilename(name);
		mContext.deleteFile(filename);
	}
	
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
		return new RecordEnumeration(this);
	}
	
	public String getName() {
		return _name;
	}
	
	public int getNumRecords() {
		return _records.size();
	}
	
	/**
	 * Returns the stored array itself, not a copy, or null if no record has that id.
	 */
	public byte[] getRecord(int recordId) {
		byte[] data = null;
		int nr = _recordIds.size();
		int i;
		for (i = 0; i < nr; i++) {
			if (_recordIds.elementAt(i).intValue() == recordId) { break; }
		}
		if (i < nr) {
			data = _records.elementAt(i);
		}
		return data;
	}
	public int getRecord(int recordId, byte[] buf, int offset) {
		int lenCopied = -1;
		int nr = _recordIds.size();
		int i;
		for (i = 0; i < nr; i++) {
			if (_recordIds.elementAt(i).intValue() == recordId) { break; }
		}
		if (i < nr) {
			// copies no more than fits in the buffer
			lenCopied = Math.min(_records.elementAt(i).length, buf.length - offset);
			for (int j = 0; j < lenCopied; j++) {
				buf[offset + j] = _records.elementAt(i)[j];
			}
		}
		return lenCopied;
	}
	
	private static String getStoreFilename(String storeName) {
		return storeName + "_DATA.dat";
	}
	
	/**
	 * Reads the layout saveData writes; a decoded header value of -1 stops loading and returns
	 * false. A file that exists but is empty gives an empty store.
	 */
	private boolean loadData(boolean create) {
		byte[] buffer = new byte[4];
		FileInputStream in;
		try {
			in = mContext.openFileInput(getStoreFilename(_name));
			if (in.available() > 0) {
				in.read(buffer);
				int numRecords = readInt(buffer);
				if (numRecords == -1) { in.close(); return false; }
				in.read(buffer);
				_maxRecordId = readInt(buffer);
				if (_maxRecordId == -1) { in.close(); return false; }
				for (int i = 0; i < numRecords; i++) {
					in.read(buffer);
					int id = readInt(buffer);
					if (id == -1) { in.close(); return false; }
					in.read(buffer);
					int length = readInt(buffer);
					if (length == -1) { in.close(); return false; }
					_recordIds.add(id);
					byte[] data = new byte[length];
					if (in.read(data) == -1) {
						in.close();
						return false;
					}
					_records.add(data);
				}
			}
			in.close();
			_unsavedChanges = false;
			Log.i("Record Store Load Data", "Returning true");
			return true;
		} catch (IOException e) {
			Log.e("RecordStore", "error loading data");
			e.printStackTrace();
			// A missing or unreadable file is replaced by an empty one, since openFileOutput
			// truncates, so the store opens empty.
			if (create) {
				try {
					FileOutputStream out = mContext.openFileOutput(getStoreFilename(_name), Context.MODE_PRIVATE);
					out.close();
					_unsavedChanges = false;
					return true;
				} catch (IOException e1) {
					Log.e("RecordStore", "error creating file");
					e1.printStackTrace();
				}
			}
			Log.i("Record Store Load Data", "Returning false");
			return false;
		}
	}
	
	/**
	 * Returns null when the file can neither be loaded nor created.
	 */
	public static RecordStore openRecordStore(Context context, String name, boolean create) {
		RecordStore store = new RecordStore(context, name);
		if (store.loadData(create)) {
			return store;
		}
		return null;
	}
	
	/**
	 * Rewrites the whole file: record count, _maxRecordId, then for each record its id, length and
	 * bytes. Example: one 3-byte record with id 1 gives 4+4+4+4+3 = 19 bytes.
	 */
	private boolean saveData() {
		FileOutputStream out = null;
		try {
			out = mContext.openFileOutput(getStoreFilename(_name), Context.MODE_PRIVATE);
			int nRecords = _records.size();
			out.write(writeInt(nRecords));
			out.write(writeInt(_maxRecordId));
			if (nRecords > 0) {
				for (int i = 0; i < nRecords; i++) {
					int id = _recordIds.elementAt(i).intValue();
					int length = _records.elementAt(i).length;
					out.write(writeInt(id));
					out.write(writeInt(length));
					out.write(_records.elementAt(i));
				}
			}
			out.close();
			_unsavedChanges = false;
		} catch (IOException e) {
			Log.e("RecordStore", "error saving data");
			e.printStackTrace();
			try { if (out != null) out.close(); } catch (IOException e1) { }
			return false;
		}
		return true;
	}
	
	/**
	 * Replaces the data but keeps the id and position; returns false and changes nothing if the id
	 * is unknown.
	 */
	public boolean setRecord(int recordId, byte[] data, int offset, int numBytes) {
		boolean val = false;
		int nr = _recordIds.size();
		int i;
		for (i = 0; i < nr; i++) {
			if (_recordIds.elementAt(i).intValue() == recordId) { break; }
		}
		if (i < nr) {
			byte[] copy = new byte[numBytes];
			for (int j = 0; j < numBytes; j++) {
				copy[j] = data[offset + j];
			}
			_records.set(i, copy);
			_unsavedChanges = true;
			val = true;
		}
		return val;
	}
	
	/**
	 * Big-endian, so 258 becomes 00 00 01 02; readInt reverses this from the first four bytes of
	 * its array.
	 */
	public static byte[] writeInt(int data) {
		int index = 0;
		byte[] buf = new byte[4];
		buf[index++] = (byte)((data >>> 24) & 0xFF);
		buf[index++] = (byte)((data >>> 16) & 0xFF);
		buf[index++] = (byte)((data >>>  8) & 0xFF);
		buf[index++] = (byte)((data >>>  0) & 0xFF);
		return buf;
	}
	
	public static int readInt(byte[] buff) {
		int index = 0;
		int ch1 = buff[index++] & 0xff;
        int ch2 = buff[index++] & 0xff;
        int ch3 = buff[index++] & 0xff;
        int ch4 = buff[index++] & 0xff;
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}
	
}
