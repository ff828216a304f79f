package com.sensiblemobiles.BulbShooter;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings kept in the record store (RMS): one store per key, its first record the value.
 */
public final class Storage {

    /** The stored value, or "" when nothing is stored. */
    public static String get(String key) {
        try {
            // true creates the store when it is missing, so reading an unknown key creates an
            // empty store instead of failing.
            RecordStore store = RecordStore.openRecordStore(key, true);
            // Record ids start at 1, and set only ever writes the first record.
            String value = store.getNumRecords() == 0 ? "" : new String(store.getRecord(1));
            store.closeRecordStore();
            return value;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void set(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            // getBytes here and new String in get both use the platform default encoding.
            byte[] data = value.getBytes();
            // The first write adds record 1 and later writes overwrite it, so each store holds one
            // value.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
