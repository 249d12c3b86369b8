package com.brasano.tid_api_rest_interface.observation.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a utility to map data and record class to tag name (field name).
 */
public final class RecordTypes {
    /**
     * This map matches tag name with data class at runtime.
     */
    private static final Map<String, Class<? extends TireData>> dataClasses;
    /**
     * This map matches tag name with record class at runtime.
     */
    private static final Map<String, Class<? extends Disassociation>> recordClasses;

    static {
        {
            // Each key must equal the @SerializedName of the matching record's field, for example
            // "barCodeMichelin" for BarCodeRecord.barCode.
            final Map<String, Class<? extends TireData>> classes = new HashMap<>();
            classes.put("customCode", CustomCodeItem.class);
            classes.put("nfc", NfcItem.class);
            classes.put("rfid", RfidItem.class);
            classes.put("tms", TmsItem.class);
            classes.put("tpms", TpmsItem.class);
            classes.put("macAddress", MacAddressItem.class);
            classes.put("barCodeMichelin", BarcodeItem.class);
            // The wrapped map never escapes this block, so the map stays fixed, and any put on the
            // result throws UnsupportedOperationException.
            dataClasses = Collections.unmodifiableMap(classes);
        }
        {
            // Both maps must hold the same seven keys so that a tag resolves to both a data class
            // and a record class.
            final Map<String, Class<? extends Disassociation>> classes = new HashMap<>();
            classes.put("customCode", CustomCodeRecord.class);
            classes.put("nfc", NfcRecord.class);
            classes.put("rfid", RfidRecord.class);
            classes.put("tms", TmsRecord.class);
            classes.put("tpms", TpmsRecord.class);
            classes.put("macAddress", MacAddressRecord.class);
            classes.put("barCodeMichelin", BarCodeRecord.class);
            recordClasses = Collections.unmodifiableMap(classes);
        }
    }

    /**
     * This getter returns unmodified class map.
     *
     * @return map of class.
     */
    public static Map<String, Class<? extends TireData>> getDataClasses() {
        // Every caller gets the same shared read-only instance; an unknown tag yields null from
        // get.
        return dataClasses;
    }

    /**
     * This getter returns unmodified record map.
     *
     * @return record map.
     */
    public static Map<String, Class<? extends Disassociation>> getRecordClasses() {
        return recordClasses;
    }
}
