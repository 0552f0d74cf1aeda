/*
 * Keeps two user settings, a language index and a result limit, in one record of the record store
 * named SET. Both are static fields, so the values the constructor loads are returned by the
 * static getters anywhere, and a setter on any instance changes them for all. save writes both
 * back; until then changes stay in memory.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingStore {
    private static int resultLimit, languageIndex;

    public SettingStore() {
        this.load();
    }

    /**
     * Writes languageIndex before resultLimit, 8 bytes in all. deserialize reads in that same order,
     * so the two must change together.
     */
    private static byte[] serialize() {
        byte result[] = null;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeInt(getLanguageIndex());
            dos.writeInt(getResultLimit());
            result = bas.toByteArray();
            bas.close();
            dos.close();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * A record shorter than 8 bytes stops at the first missing int; if only the second int is
     * missing, languageIndex is set and resultLimit stays unchanged.
     */
    private void deserialize(byte str[]) {
        try {
            ByteArrayInputStream bas = new ByteArrayInputStream(str);
            DataInputStream dis = new DataInputStream(bas);
            setLanguageIndex(dis.readInt());
            setResultLimit(dis.readInt());
        } catch (Exception ex) {
        }
    }

    public final boolean save() {
        byte bt[] = serialize();
        boolean result = false;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("SET", true);
            // Only record ID 1 is used: it is added to an empty store and overwritten afterwards.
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
                    // A failed close makes save report false even after setRecord or addRecord
                    // returned normally.
                    result = false;
                }
            }
        }
        return result;
    }

    private void load() {
        try {
            // Passing true creates the store on first run, which leads to the defaults below:
            // language index 0 and a result limit of 99.
            RecordStore rs = RecordStore.openRecordStore("SET", true);
            if (rs.getNumRecords() > 0) {
                deserialize(rs.getRecord(1));
            } else {
                setLanguageIndex(0);
                setResultLimit(99);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }

    public static int getResultLimit() {
        return resultLimit;
    }

    public final void setResultLimit(int resultLimit) {
        SettingStore.resultLimit = resultLimit;
    }

    public static int getLanguageIndex() {
        return languageIndex;
    }

    public final void setLanguageIndex(int languageIndex) {
        SettingStore.languageIndex = languageIndex;
    }
}
