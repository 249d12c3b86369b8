package com.brasano.bib.spotyre.app.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.AppSharedPreferences;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.observation.Observation;
import com.brasano.event.AssociationEvent;
import com.brasano.event.EventBase;
import com.brasano.event.TyreStatusReading;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.ObservationAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns an action on tyre RFIDs into observations. Some actions also update local casings or
 * preferences as a side effect.
 */
public final class ObservationBuilder
{
    /**
     * Get an OUT_OF_COMPANY TyreStatusReading for the given RFID, and records the RFID as patched in the preferences.
     *
     * @param action The company id, may be null.
     * @param rfid The RFID of the casing.
     * @param timestamp The timestamp of the observation.
     * @return The relevant TyreStatusReading, or null if no company id is given.
     */
    @Nullable
    private static TyreStatusReading createCompanyExit( String action, String rfid, @NonNull Date timestamp )
    {
        TyreStatusReading observation = null;

        if( action != null )
        {
            final AppSharedPreferences pref = SharedPreferenceProvider.getInstance().getPreferences();

            Set<String> existingPatches = pref.getRfidPatched();

            if( existingPatches == null )
            {
                existingPatches = new HashSet<>();
            }

            // Every exited RFID is added to the stored patched set, creating the set on first use.
            existingPatches.add( rfid );

            pref.setRfidPatched( existingPatches );

            observation = new TyreStatusReading( ObservationAction.OUT_OF_COMPANY, rfid, IdentifierKind.RFID, timestamp, action, IdentifierKind.ID );
        }

        return observation;
    }

    /**
     * Build observations for the given data, with a simple one-shot shortcut for one RFID.
     *
     * @param action The action to perform for this observation.
     * @param rfid The RFID of the casing.
     * @param metaData The eventual metaData for this observation.
     * @return A list of observations for the given data.
     */
    public static List<Observation> buildObservationsFor( final ActionEvent action, final String rfid, final Object... metaData )
    {
        return buildObservations( action, Arrays.asList( rfid ), metaData );
    }

    /**
     * Build observations for the given data.
     *
     * @param action The action to perform for this observation.
     * @param rfids The list of RFIDs of the casings.
     * @param metaData The eventual metaData for this observation.
     * @return A list of observations for the given data.
     */
    public static List<Observation> buildObservations( final ActionEvent action, final List<String> rfids, final Object... metaData )
    {
        final List<Observation> observations = new ArrayList<>();
        final String companyAi = SharedPreferenceProvider.getInstance().getPreferences().getCompanyId();
        final Date now = new Date();

        for( final String rfid : rfids )
        {
            // The main event is stamped one second after now, so it sorts after the exit or
            // unmount events stamped now. For example, now at 5000 ms gives 6000 ms. Every RFID
            // shares the same now.
            final Date future = new Date( now.getTime() + 1000L );
            EventBase eventbase = null;

            switch( action )
            {
                case ASSOCIATE:
                    eventbase = new AssociationEvent( ObservationAction.ASSOCIATE, rfid, IdentifierKind.RFID, future, IdentifierType.TPMS, (String) metaData[0] );
                    break;
                case ASSEMBLE:
                    eventbase = new EventBase( ObservationAction.MOUNT_ON_RIM, rfid, IdentifierKind.RFID, future );
                    break;
                case DISASSEMBLE:
                    eventbase = new EventBase( ObservationAction.UMOUNT_FROM_RIM, rfid, IdentifierKind.RFID, future );
                    final Casing cas = LocalRepository.getSingle( Casing.class, "rfid", rfid );
                    if( cas != null )
                    {
                        // The casing is changed and saved here as a side effect of building the
                        // observation.
                        cas.setTms( null );
                        LocalRepository.save( cas );
                    }
                    break;
                case FLIP:
                    eventbase = new EventBase( ObservationAction.FLIP, rfid, IdentifierKind.RFID, future );
                    break;
                case REGROOVE:
                    eventbase = new EventBase( ObservationAction.REGROOVE, rfid, IdentifierKind.RFID, future );
                    break;
                case STOCK:

                    final Casing tyre = LocalRepository.getSingle( Casing.class, "rfid", rfid );
                    // A tyre still on a vehicle is first unmounted locally. That event is stamped
                    // now, so it comes before the IN_STOCK event.
                    if( tyre != null && tyre.getVehicle() != null )
                    {
                        tyre.addObs( new EventBase( ObservationAction.UMOUNT_FROM_VEHICLE, rfid, IdentifierKind.RFID, now ) );
                        tyre.setVehicle( null );
                        tyre.setPosition( null );
                        LocalRepository.save( tyre );
                    }

                    // metaData[0] is both the status id and the reference.
                    eventbase = new TyreStatusReading( ObservationAction.IN_STOCK, rfid, IdentifierKind.RFID, future, (String) metaData[0], IdentifierKind.ID );
                    ( (TyreStatusReading) eventbase ).reference = (String) metaData[0];
                    break;
                case SEND_TO_RETREAD:
                    observations.add( new EventBase( ObservationAction.OUT_OF_SITE, rfid, IdentifierKind.RFID, now ) );
                    final TyreStatusReading companyExit = createCompanyExit( companyAi, rfid, now );
                    if( companyExit != null )
                    {
                        observations.add( companyExit );
                    }

                    eventbase = new EventBase( ObservationAction.SEND_TO_RETREAD, rfid, IdentifierKind.RFID, future );
                    break;
                case REPAIR:
                    eventbase = new EventBase( ObservationAction.REPAIR, rfid, IdentifierKind.RFID, future );
                    break;
                case TRASH:
                    observations.add( new EventBase( ObservationAction.OUT_OF_SITE, rfid, IdentifierKind.RFID, now ) );
                    // Without a company id, the exit is null, so TRASH yields only the OUT_OF_SITE
                    // observation.
                    eventbase = createCompanyExit( companyAi, rfid, future );
                    break;
                case WARRANTY:
                    observations.add( new EventBase( ObservationAction.OUT_OF_SITE, rfid, IdentifierKind.RFID, now ) );
                    final TyreStatusReading companyExitWarranty = createCompanyExit( companyAi, rfid, now );
                    if( companyExitWarranty != null )
                    {
                        observations.add( companyExitWarranty );
                    }

                    eventbase = new EventBase( ObservationAction.ENTER_IN_WARRANTY, rfid, IdentifierKind.RFID, future );
                    break;
                // Other actions add no observation for this RFID.
                default:
                    break;
            }

            if( eventbase != null )
            {
                observations.add( eventbase );
            }
        }

        return observations;
    }
}
