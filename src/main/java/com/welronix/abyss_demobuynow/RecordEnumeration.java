/*
 * Walks a RecordStore's records in insertion order with one cursor shared by the record and id
 * methods, reading the store's parallel vectors live on every call, so a call to nextRecord
 * followed by one to nextRecordId steps over two different records.
 */
package com.welronix.abyss_demobuynow;

public class RecordEnumeration {

	private RecordStore _store;
	private int _index;

	public RecordEnumeration(RecordStore recordStore) {
		_store = recordStore;
		_index = 0;
	}

	public void destroy() {
		// Nothing to do
	}

	public boolean hasNextElement() {
		return (_index < _store._records.size());
	}

	public boolean hasPreviousElement() {
		return ((_index > 0) && (_store._records.size() > 0));
	}

	public byte[] nextRecord() {
		byte[] r = null;

		if (hasNextElement()) {
			r = _store._records.elementAt(_index++);
		}

		return r;
	}

	public int nextRecordId() {
		int id = -1;

		if (hasNextElement()) {
			id = _store._recordIds.elementAt(_index++).intValue();
		}

		return id;
	}

	public int numRecords() {
		return _store.getNumRecords();
	}

	public byte[] previousRecord() {
		byte[] r = null;

		if (hasPreviousElement()) {
			// Steps back to the element just before the cursor, so right after nextRecord this
			// returns that same record again.
			r = _store._records.elementAt(_index - 1);
			_index--;
		}

		return r;
	}

	public int previousRecordId() {
		int id = -1;

		if (hasPreviousElement()) {
			id = _store._recordIds.elementAt(_index - 1).intValue();
			_index--;
		}

		return id;
	}

	public void reset() {
		_index = 0;
	}

}
