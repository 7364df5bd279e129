/*
 * Holds one HTTP result for HttpLoader, with status 2 for a read body and 3 for failure. It also
 * offers static helpers that keep a single string in record 1 of a named RecordStore.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class Response {

    public int responseCode;
    public String contentType;
    public byte[] content;
    public byte status;

    public Response(byte marker) {
    }

    private Response() {
    }

    public static boolean saveRecord(String recordStoreName, String recordData) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            // Bytes use the platform default encoding, which loadRecord also uses to decode them.
            byte[] record = recordData.getBytes();
            // The first save adds the record, which takes ID 1 in a new store; later saves
            // overwrite record 1.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(record, 0, record.length);
            } else {
                recordStore.setRecord(1, record, 0, record.length);
            }
            recordStore.closeRecordStore();
            return true;
        } catch (Exception ignored) {
            // Any failure closes the store if it was opened, and the method returns false.
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ignored2) {
            }
        }
        return false;
    }

    public static String loadRecord(String recordStoreName) {
        RecordStore recordStore = null;
        try {
            // The store is not created here, so a missing store or record falls through to the
            // empty-string result.
            recordStore = RecordStore.openRecordStore(recordStoreName, false);
            byte[] records = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return new String(records);
        } catch (Exception ignored) {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ignored2) {
            }
        }
        return "";
    }
}
