/*
 * Builds a fixed lookup from string keys to identifier classes once, when the class initializes,
 * and exposes it read-only through getClasses. Each key names one concrete class, e.g.
 * "casingBarCodeMichelin" maps to CasingBarCode.
 */
package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The unmodifiable registry of the {@code Identifier} classes by key.
 * </p>
 */
public final class IdentifierRegistry
{

    // ---------- Attributes ----------

    @SuppressWarnings({"rawtypes", "TypeMayBeWeakened"})
    private static final Map<String, Class<? extends Identifier>> classesByKey;

    /**
     * Runs once at class initialization; the HashMap is filled first and only then wrapped, so
     * getClasses never returns a half-filled map.
     */
    static
    {
        // Casing identifiers
        final Map<String, Class<? extends Identifier>> identifiers = new HashMap<>();
        identifiers.put("casingId", CasingId.class);
        identifiers.put("casingMountPoint", CasingMountPoint.class);
        identifiers.put("casingRfid", CasingRfid.class);
        identifiers.put("casingTms", CasingTms.class);
        identifiers.put("casingTpms", CasingTpms.class);
        identifiers.put("casingBarCodeMichelin", CasingBarCode.class);
        // Putting an existing key again replaces its mapping; the class is the same, so one
        // casingId entry remains.
        identifiers.put("casingId", CasingId.class);
        // Company
        identifiers.put("companyCode", CompanyCode.class);
        identifiers.put("companyId", CompanyId.class);
        // Device
        identifiers.put("deviceCustomCode", DeviceCustomCode.class);
        identifiers.put("deviceId", DeviceId.class);
        identifiers.put("deviceSerialNumber", DeviceSerialNumber.class);
        // Location
        identifiers.put("locationId", LocationId.class);
        identifiers.put("locationName", LocationName.class);
        // User
        identifiers.put("userId", UserId.class);
        // Vehicle
        identifiers.put("vehicleId", VehicleId.class);
        identifiers.put("vehicleRfid", VehicleRfid.class);

        // The wrapper rejects put and remove with UnsupportedOperationException, and the local
        // HashMap reference goes out of scope, so the contents stay fixed.
        classesByKey = Collections.unmodifiableMap(identifiers);
    }

    // ---------- Public methods ----------

    public static Map<String, Class<? extends Identifier>> getClasses()
    {
        return IdentifierRegistry.classesByKey;
    }

}
