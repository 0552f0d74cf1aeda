/*
 * Persists three int values in a single record of the device record store named DBSNID. The values
 * live in static fields, so every instance shares them. The constructor loads them from the store,
 * the setters change them in memory, and save writes all three back. Nothing reaches the store
 * until save is called.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordIdStore {

    /**
     * Static, so a load or set through any instance changes the value seen by all others.
     */
    private static int first;
    private static int second;
    private static int third;

    public RecordIdStore() {
        RecordIdStore.this.load();
    }

    /**
     * Writes first, second, third as big-endian ints, 12 bytes in all; deserialize reads them back
     * in that same order, so the two must change together.
     */
    private static byte[] serialize() {
        byte result[] = null;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeInt(getFirst());
            dos.writeInt(getSecond());
            dos.writeInt(getThird());
            result = bas.toByteArray();
            bas.close();
            dos.close();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * If the record is shorter than 12 bytes, readInt throws at the first missing int and the
     * exception is swallowed, so fields set before that point keep their new values and the rest
     * keep their old ones.
     */
    private void deserialize(byte str[]) {
        try {
            ByteArrayInputStream bas = new ByteArrayInputStream(str);
            DataInputStream dis = new DataInputStream(bas);
            RecordIdStore.this.setFirst(dis.readInt());
            RecordIdStore.this.setSecond(dis.readInt());
            RecordIdStore.this.setThird(dis.readInt());
        } catch (Exception ex) {
        }
    }

    public final boolean save() {
        byte bt[] = RecordIdStore.this.serialize();
        boolean result = false;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("DBSNID", true);
            // This class only uses record ID 1: an empty store gets it added, otherwise it is
            // overwritten in place.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, bt, 0, bt.length);
            } else {
                rs.addRecord(bt, 0, bt.length);
            }
            result = true;
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } finally {
            // A failed write still closes the store it opened.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ex) {
                    result = false;
                }
            }
        }
        return result;
    }

    private void load() {
        try {
            // Passing true creates the store if it does not exist, so a first run reaches the else
            // branch and all three values start at 0.
            RecordStore rs = RecordStore.openRecordStore("DBSNID", true);
            if (rs.getNumRecords() > 0) {
                RecordIdStore.this.deserialize(rs.getRecord(1));
            } else {
                RecordIdStore.this.setFirst(0);
                RecordIdStore.this.setSecond(0);
                RecordIdStore.this.setThird(0);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }

    private static int getFirst() {
        return first;
    }

    public final void setFirst(int first) {
        RecordIdStore.first = first;
    }

    private static int getSecond() {
        return second;
    }

    public final void setSecond(int second) {
        RecordIdStore.second = second;
    }

    private static int getThird() {
        return third;
    }

    public final void setThird(int third) {
        RecordIdStore.third = third;
    }
}
