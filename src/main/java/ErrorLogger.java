/*
 * On construction, opens the "ERROR" record store, creating it if absent, and reads the first int
 * of record 1 when any record exists; the value is discarded and failures reading the record are
 * ignored.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ErrorLogger {

	public ErrorLogger() {

		this.readErrorLog();
	}

	private void readErrorRecord(byte[] data) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			dis.readInt();
		} catch (Exception ex) {
		}
	}

	private void readErrorLog() {
		// open error log store
		try {
			RecordStore rs = RecordStore.openRecordStore("ERROR", true);
			if (rs.getNumRecords() > 0) {
				readErrorRecord(rs.getRecord(1));
			}
			rs.closeRecordStore();
		} catch (RecordStoreException ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}
}
