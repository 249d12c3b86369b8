/*
 * Builds the Gson instance for the REST model. It registers one shared adapter instance per role
 * on a caller-supplied builder, then wires the finished Gson back into every adapter. Each adapter
 * is bound with registerTypeAdapter, which in Gson matches only the exact declared type, so a
 * subclass falls back to Gson's default handling unless it is registered too. Several adapters
 * call their own gson field to read nested values, and that field can only be set after create()
 * has produced the Gson. The steps must therefore run in this order: construct, register, create,
 * assign, return. Besides the builder, the type supplier is the only input, and only the
 * single-entry-map adapter receives it.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brasano.tid_api_rest_interface.observation.Observation;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingBarCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingMountPoint;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingRfid;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingTms;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingTpms;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CompanyCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CompanyId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CompanyIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceCustomCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceIdentifierBase;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceSerialNumber;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.Identifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.UserId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.UserIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.UserIdentifierBase;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleRfid;
import com.brasano.tid_api_rest_interface.observation.item.BarCodeRecord;
import com.brasano.tid_api_rest_interface.observation.item.BarcodeItem;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyEvent;
import com.brasano.tid_api_rest_interface.observation.item.CustomCodeItem;
import com.brasano.tid_api_rest_interface.observation.item.CustomCodeRecord;
import com.brasano.tid_api_rest_interface.observation.item.Disassociation;
import com.brasano.tid_api_rest_interface.observation.item.NfcItem;
import com.brasano.tid_api_rest_interface.observation.item.NfcRecord;
import com.brasano.tid_api_rest_interface.observation.item.NoUseItem;
import com.brasano.tid_api_rest_interface.observation.item.OutStoreItem;
import com.brasano.tid_api_rest_interface.observation.item.PassageItem;
import com.brasano.tid_api_rest_interface.observation.item.RfidItem;
import com.brasano.tid_api_rest_interface.observation.item.RfidRecord;
import com.brasano.tid_api_rest_interface.observation.item.StockItem;
import com.brasano.tid_api_rest_interface.observation.item.SwapItem;
import com.brasano.tid_api_rest_interface.observation.item.TemperatureItem;
import com.brasano.tid_api_rest_interface.observation.item.TireData;
import com.brasano.tid_api_rest_interface.observation.item.TireOperationEvent;
import com.brasano.tid_api_rest_interface.observation.item.TireSensorEvent;
import com.brasano.tid_api_rest_interface.observation.item.TmsItem;
import com.brasano.tid_api_rest_interface.observation.item.TmsRecord;
import com.brasano.tid_api_rest_interface.observation.item.TpmsItem;
import com.brasano.tid_api_rest_interface.observation.item.TpmsRecord;
import com.brasano.tid_api_rest_interface.observation.item.UseItem;
import com.brasano.tid_api_rest_interface.model.CodePair;
import com.brasano.tid_api_rest_interface.model.CommentValue;
import com.brasano.tid_api_rest_interface.model.CountValue;
import com.brasano.tid_api_rest_interface.model.DepthHolder;
import com.brasano.tid_api_rest_interface.model.DescriptionValue;
import com.brasano.tid_api_rest_interface.model.GrooveIndex;
import com.brasano.tid_api_rest_interface.model.IndexValue;
import com.brasano.tid_api_rest_interface.model.IntegerValue;
import com.brasano.tid_api_rest_interface.model.KeyValue;
import com.brasano.tid_api_rest_interface.model.KilometerLength;
import com.brasano.tid_api_rest_interface.model.Length;
import com.brasano.tid_api_rest_interface.model.LengthMeasure;
import com.brasano.tid_api_rest_interface.model.LongValue;
import com.brasano.tid_api_rest_interface.model.MassMeasure;
import com.brasano.tid_api_rest_interface.model.MeasurementArray;
import com.brasano.tid_api_rest_interface.model.MeasurementPair;
import com.brasano.tid_api_rest_interface.model.MilliVoltArray;
import com.brasano.tid_api_rest_interface.model.NullUnitMeasure;
import com.brasano.tid_api_rest_interface.model.PressureMeasure;
import com.brasano.tid_api_rest_interface.model.SpeedMeasure;
import com.brasano.tid_api_rest_interface.model.StringValue;
import com.brasano.tid_api_rest_interface.model.TemperatureMeasure;
import com.brasano.tid_api_rest_interface.model.UnitValued;
import com.brasano.tid_api_rest_interface.model.ValueAccessor;
import com.brasano.tid_api_rest_interface.model.VoltageMeasure;

/**
 * A Gson factory. 
 */
public final class GsonFactory {

    /**
     * Creates a Gson instance that supports REST interface model.
     * 
* @param pBuilder Gson builder 
* @return Gson instance for model 
     */
    public static Gson createGson(final GsonBuilder pBuilder) {
        // Same wiring as createGsonWithHandler, with a DefaultTypeSupplier handed to the
        // single-entry-map adapter used for KeyValue. The registrations are made on the builder
        // passed in, so settings the caller already put on it carry into the result.
        return createGsonWithHandler(pBuilder, new DefaultTypeSupplier());
    }

    /**
     * Creates a Gson instance that supports REST interface model.
     * 
* @param pBuilder Gson builder
* @param pTypeSupplier type supplier 
* @return a Gson instance 
     */
    public static Gson createGsonWithHandler(final GsonBuilder pBuilder, final TypeSupplier pTypeSupplier) {
        // A new instance of each adapter is created per call and shared by all classes registered
        // to it; for example elementAdapter serves CustomCodeItem, NfcItem, RfidItem, TmsItem,
        // TpmsItem, BarcodeItem and TireData. Because the instances are new on every call, each
        // returned Gson gets its own adapters, and their gson fields point at that Gson alone.
        final ElementAdapter elementAdapter = new ElementAdapter();
        final ProcessAdapter processAdapter = new ProcessAdapter();
        final MountPointAdapter mountPointAdapter = new MountPointAdapter();
        final MountAdapter mountAdapter = new MountAdapter();
        // The only adapter that receives the type supplier; in the chain below it is registered
        // solely for KeyValue.
        SingleEntryMapAdapter singleEntryMapAdapter = new SingleEntryMapAdapter(pTypeSupplier);
        final ProcessorAdapter processorAdapter = new ProcessorAdapter();
        final ItemAdapter itemAdapter = new ItemAdapter();
        // quantityAdapter instantiates whatever class it is asked to read and casts it to
        // UnitValued, so each class read through it needs an accessible no-argument constructor
        // and must implement UnitValued.
        final QuantityAdapter quantityAdapter = new QuantityAdapter();
        // subjectAdapter is bound to Observation only. It reads the concrete
        // InspectionObservation, EventsObservation, VehicleObservation or SimpleObservation
        // through the finished Gson, and since none of those classes is registered here, that call
        // does not loop back into it.
        final SubjectAdapter subjectAdapter = new SubjectAdapter();
        final CodeAdapter codeAdapter = new CodeAdapter();
        // positionAdapter handles DepthHolder and likewise hands off to AbscissaDepth or
        // GrooveDepth, which have no registration and so use Gson's reflective handling.
        final PositionAdapter positionAdapter = new PositionAdapter();
        final TaggedValueAdapter taggedValueAdapter = new TaggedValueAdapter();
        // qualifiedAdapter serves NoUseItem, StockItem, OutStoreItem, SwapItem and UseItem. It
        // reads each item's identifier by asking the context for Identifier, which is bound to
        // taggedValueAdapter below, so those two registrations work as a pair.
        final QualifiedAdapter qualifiedAdapter = new QualifiedAdapter();
        final ValueAdapter valueAdapter = new ValueAdapter();
        final ProcessTypeAdapter processTypeAdapter = new ProcessTypeAdapter();
        // processTypeAdapter and mountPointTypeAdapter each serve a single class, PassageItem and
        // TemperatureItem respectively.
        final MountPointTypeAdapter mountPointTypeAdapter = new MountPointTypeAdapter();

        // Each class appears once in this chain; what matters is which adapter it maps to.
        // Identifier classes and their bases (Identifier, CasingIdentifier, DeviceIdentifierBase,
        // UserIdentifierBase and others) go to taggedValueAdapter. Measures and lengths plus
        // UnitValued go to quantityAdapter, plain value holders plus ValueAccessor go to
        // valueAdapter, and the record classes plus Disassociation go to itemAdapter. Registering
        // a base type such as UnitValued or ValueAccessor only affects values whose declared type
        // is exactly that type.
        final Gson gson = pBuilder.registerTypeAdapter(CustomCodeItem.class, elementAdapter)
            .registerTypeAdapter(NfcItem.class, elementAdapter)
            .registerTypeAdapter(RfidItem.class, elementAdapter)
            .registerTypeAdapter(TmsItem.class, elementAdapter)
            .registerTypeAdapter(TpmsItem.class, elementAdapter)
            .registerTypeAdapter(BarcodeItem.class, elementAdapter)

            .registerTypeAdapter(IntegerValue.class, valueAdapter)

            .registerTypeAdapter(CasingId.class, taggedValueAdapter)
            .registerTypeAdapter(CasingMountPoint.class, taggedValueAdapter)
            .registerTypeAdapter(CasingRfid.class, taggedValueAdapter)
            .registerTypeAdapter(CasingTms.class, taggedValueAdapter)
            .registerTypeAdapter(CasingTpms.class, taggedValueAdapter)
            .registerTypeAdapter(CasingBarCode.class, taggedValueAdapter)

            .registerTypeAdapter(TireOperationEvent.class, processAdapter)

            .registerTypeAdapter(LengthMeasure.class, quantityAdapter)

            .registerTypeAdapter(TireSensorEvent.class, mountPointAdapter)
            .registerTypeAdapter(MeasurementPair.class, mountAdapter)

            .registerTypeAdapter(CompanyCode.class, taggedValueAdapter)
            .registerTypeAdapter(CompanyId.class, taggedValueAdapter)

            .registerTypeAdapter(IndexValue.class, valueAdapter)

            .registerTypeAdapter(KeyValue.class, singleEntryMapAdapter)

            .registerTypeAdapter(DescriptionValue.class, valueAdapter)

            .registerTypeAdapter(DeviceCustomCode.class, taggedValueAdapter)
            .registerTypeAdapter(DeviceId.class, taggedValueAdapter)
            .registerTypeAdapter(DeviceSerialNumber.class, taggedValueAdapter)
            .registerTypeAdapter(ConvoyEvent.class, processorAdapter)
            .registerTypeAdapter(CustomCodeRecord.class, itemAdapter)
            .registerTypeAdapter(NfcRecord.class, itemAdapter)
            .registerTypeAdapter(RfidRecord.class, itemAdapter)
            .registerTypeAdapter(TmsRecord.class, itemAdapter)
            .registerTypeAdapter(TpmsRecord.class, itemAdapter)
            .registerTypeAdapter(BarCodeRecord.class, itemAdapter)
            .registerTypeAdapter(NullUnitMeasure.class, quantityAdapter)

            .registerTypeAdapter(GrooveIndex.class, valueAdapter)

            .registerTypeAdapter(MilliVoltArray.class, quantityAdapter)
            .registerTypeAdapter(LongValue.class, quantityAdapter)

            .registerTypeAdapter(TireData.class, elementAdapter)
            .registerTypeAdapter(CasingIdentifier.class, taggedValueAdapter)
            .registerTypeAdapter(CompanyIdentifier.class, taggedValueAdapter)
            .registerTypeAdapter(DeviceIdentifier.class, taggedValueAdapter)
            .registerTypeAdapter(Disassociation.class, itemAdapter)
            .registerTypeAdapter(LocationIdentifier.class, taggedValueAdapter)
            .registerTypeAdapter(UnitValued.class, quantityAdapter)
            .registerTypeAdapter(Observation.class, subjectAdapter)
            .registerTypeAdapter(DeviceIdentifierBase.class, taggedValueAdapter)
            .registerTypeAdapter(DepthHolder.class, positionAdapter)
            .registerTypeAdapter(UserIdentifierBase.class, taggedValueAdapter)
            .registerTypeAdapter(Identifier.class, taggedValueAdapter)
            .registerTypeAdapter(UserIdentifier.class, taggedValueAdapter)
            .registerTypeAdapter(ValueAccessor.class, valueAdapter)
            .registerTypeAdapter(VehicleIdentifier.class, taggedValueAdapter)
            .registerTypeAdapter(Length.class, quantityAdapter)
            .registerTypeAdapter(LocationId.class, taggedValueAdapter)
            .registerTypeAdapter(LocationName.class, taggedValueAdapter)
            .registerTypeAdapter(KilometerLength.class, quantityAdapter)
            .registerTypeAdapter(NoUseItem.class, qualifiedAdapter)

            .registerTypeAdapter(PressureMeasure.class, quantityAdapter)
            .registerTypeAdapter(MeasurementArray.class, quantityAdapter)
            .registerTypeAdapter(SpeedMeasure.class, quantityAdapter)
            .registerTypeAdapter(StockItem.class, qualifiedAdapter)
            .registerTypeAdapter(OutStoreItem.class, qualifiedAdapter)
            .registerTypeAdapter(CodePair.class, codeAdapter)
            .registerTypeAdapter(SwapItem.class, qualifiedAdapter)
            .registerTypeAdapter(TemperatureMeasure.class, quantityAdapter)
            .registerTypeAdapter(CountValue.class, valueAdapter)
            .registerTypeAdapter(UseItem.class, qualifiedAdapter)

            .registerTypeAdapter(UserId.class, taggedValueAdapter)
            .registerTypeAdapter(VehicleId.class, taggedValueAdapter)
            .registerTypeAdapter(VehicleRfid.class, taggedValueAdapter)
            .registerTypeAdapter(PassageItem.class, processTypeAdapter)
            .registerTypeAdapter(TemperatureItem.class, mountPointTypeAdapter)

            .registerTypeAdapter(VoltageMeasure.class, quantityAdapter)
            .registerTypeAdapter(MassMeasure.class, quantityAdapter)
            .registerTypeAdapter(CommentValue.class, valueAdapter)
            .registerTypeAdapter(StringValue.class, valueAdapter)
            .create();

        // Set back Gson
        elementAdapter.gson = gson;
        // These assignments close a cycle. The adapters are needed to build the Gson, yet those
        // that call gson.fromJson, such as QuantityAdapter and SubjectAdapter, need that same Gson
        // so nested values also pass through these registrations. Until this point their gson
        // field is unset, so nothing may use the Gson before all assignments are done.
        processAdapter.gson = gson;
        mountPointAdapter.gson = gson;
        mountAdapter.gson = gson;
        singleEntryMapAdapter.gson = gson;
        processorAdapter.gson = gson;
        itemAdapter.gson = gson;
        quantityAdapter.gson = gson;
        subjectAdapter.gson = gson;
        codeAdapter.gson = gson;
        positionAdapter.gson = gson;
        taggedValueAdapter.gson = gson;
        qualifiedAdapter.gson = gson;
        valueAdapter.gson = gson;
        processTypeAdapter.gson = gson;
        mountPointTypeAdapter.gson = gson;

        // Returned only after every adapter created above holds it, so callers never get a Gson
        // whose adapters lack their back reference.
        return gson;
    }

}
