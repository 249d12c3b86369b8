/*
 * Runs a user action on a list of tyre RFIDs. With selection set, STOCK, ASSOCIATE, PATCH_RFID and
 * RETREADED first open a UI step: a location dialog, a TPMS fragment, the patch activity or a tyre
 * form. STOCK then re-enters with selection off and the chosen location as metaData. Every other
 * call runs an AsyncTask that updates local casings and builds observations through
 * ObservationBuilder. It then either stores them locally and posts them in one query, or posts
 * each valid tag as a tyre, and finally shows a snackbar and finishes the activity or reloads the
 * listener.
 */
package com.brasano.bib.spotyre.app.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.dictionary.TyreFormDictionary;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.AppSharedPreferences;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostObservations;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostRetread;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostTyre;
import com.brasano.bib.spotyre.app.viewmodel.FragmentDialogLocations;
import com.brasano.bib.spotyre.app.viewmodel.patch.ActivityPatchRfid;
import com.brasano.bib.spotyre.app.viewmodel.stock.ActivityRfid;
import com.brasano.bib.spotyre.app.viewmodel.stock.FragmentRfidTpms;
import com.brasano.bib.spotyre.app.viewmodel.stock.ProductSearchListener;
import com.brasano.bib.spotyre.app.viewmodel.stock.RfidSelectionListener;
import com.brasano.epc.EpcCode;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.model.codes.TyreCondition;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSet;
import com.brasano.event.EventBase;
import com.brasano.tid_features.identity.TyreFormFragment;
import com.brasano.tid_widgets.SnackbarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ActionHandler
{
    private static final String TAG = "com.brasano.bib.spotyre.app.e.a";
    /**
     * Actions after which the calling activity is finished instead of reloading the listener; the
     * same two actions delete their casings locally when syncServer is false.
     */
    private static final List<ActionEvent> finishingEvents = Arrays.asList( ActionEvent.TRASH, ActionEvent.SEND_TO_RETREAD );

    public static void performAction( final FragmentActivity activity,
                                      final ActionEvent action,
                                      final List<String> rfids,
                                      final boolean syncServer,
                                      final boolean selection,
                                      final Object metaData,
                                      final RfidSelectionListener listener )
    {
        // selection means the action still needs user input; with it off, every action goes to the
        // background branch.
        if ( ActionEvent.STOCK.equals( action ) && selection )
        {
            if ( activity != null )
            {
                final FragmentDialogLocations dialog = FragmentDialogLocations.newInstance( activity.getString( R.string.intervention_selectLocation_title ) );
                // A null location does nothing; a chosen one re-enters with selection false, so
                // the call falls through to the background branch with the Location as metaData.
                dialog.addListener( location ->
                {
                    if ( location != null )
                    {
                        performAction( activity, ActionEvent.STOCK, rfids, syncServer, false, location, listener );
                    }
                } );
                dialog.show( activity.getSupportFragmentManager(), "rfid_dialog_frag_loc" );
            }
        }
        else if ( ActionEvent.ASSOCIATE.equals( action ) && selection )
        {
            // Only the first RFID is used, so the list must hold at least one entry.
            final String rfid = rfids.get( 0 );
            if ( activity != null )
            {
                final FragmentRfidTpms fragment = new FragmentRfidTpms();
                fragment.rfid = rfid;
                fragment.listener = listener;

                // Added to the back stack so that back returns to the previous content.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack( null )
                        .replace( R.id.layout_actRfid_content, fragment )
                        .commit();
            }
        }
        else if ( ActionEvent.PATCH_RFID.equals( action ) && selection )
        {
            final String rfid = rfids.get( 0 );

            // Needs a non-null activity here, since it is used without a check.
            final Intent intent = new Intent( activity.getApplicationContext(), ActivityPatchRfid.class );
            intent.putExtra( ActivityPatchRfid.EXTRA_RFID_SCANNED, rfid );
            activity.startActivity( intent );
        }
        else if ( ActionEvent.RETREADED.equals( action ) && selection )
        {
            // The activity must be an ActivityRfid, because it is cast to report the form opening
            // and closing.
            final String rfid = rfids.get( 0 );

            ( (ActivityRfid) activity ).onTyreFormOpened();

            final TyreFormFragment.Builder builder = new TyreFormFragment.Builder(
                    new ProductSearchListener( activity ),
                    new TyreFormDictionary() );
            // The form must return a product, which the callback casts to Product for the retread
            // query.
            builder.requireProduct = true;
            builder.condition = TyreCondition.RETREADED;
            builder.callback = form ->
            {
                // Closes the form before the lookup; the retread is posted only if a local casing
                // with this RFID exists, using the product chosen in the form.
                activity.getSupportFragmentManager().popBackStackImmediate();
                ( (ActivityRfid) activity ).onTyreFormClosed();

                final Casing casing = LocalRepository.getSingle( Casing.class, "rfid", rfid );

                if ( casing != null )
                {
                    QueryDispatcher.submit( ApplicationSpotyre.getInstance(), new QueryPostRetread( casing, (Product) form.getProduct() ) );
                    if ( listener != null )
                    {
                        listener.reload();
                    }
                }
            };
            builder.title = ApplicationSpotyre.getInstance().getString( R.string.tyreform_title );
            final TyreFormFragment fragment = builder.build();

            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations( android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                            R.anim.slide_in_right, R.anim.slide_out_left )
                    .replace( R.id.layout_actRfid_content, fragment )
                    .addToBackStack( "tyre_form_inspection_retread" )
                    .commit();
        }
        else
        {
            // Runs local database work and query submission off the UI thread; onPostExecute then
            // uses the returned observations.
            new AsyncTask<Void, Void, List<Observation>>()
            {
                // Starts as metaData and may be replaced (by the company id for TRASH), so
                // onPostExecute shows the value that was actually used.
                private Object actionData = metaData;

                @Override
                protected final List<Observation> doInBackground( final Void... params )
                {
                    if ( ActionEvent.TRASH.equals( action ) )
                    {
                        final AppSharedPreferences pref = SharedPreferenceProvider.getInstance().getPreferences();

                        // ObservationBuilder reads the company id itself for TRASH; it is stored
                        // here so that the snackbar text is formatted with it.
                        actionData = pref.getCompanyId();
                    }
                    else if ( ActionEvent.DISASSEMBLE.equals( action ) )
                    {
                        // Clears the TPMS on every local casing in the list before the
                        // observations are built.
                        final List<Casing> caseList = LocalRepository.getIn( Casing.class, "rfid", rfids );
                        if ( org.apache.commons.collections4.CollectionUtils.isNotEmpty( caseList ) )
                        {
                            for ( final Casing cas : caseList )
                            {
                                cas.setTpms( null );
                                LocalRepository.save( cas );
                            }
                        }
                    }
                    else if ( ActionEvent.ASSOCIATE.equals( action ) )
                    {
                        // Reached when ASSOCIATE runs without selection; metaData must be
                        // non-null, since its toString() becomes the TPMS of the first RFID's
                        // casing.
                        final Casing cas = LocalRepository.getSingle( Casing.class, "rfid", rfids.get( 0 ) );
                        if ( cas != null )
                        {
                            cas.setTpms( metaData.toString() );
                            LocalRepository.save( cas );
                        }
                    }

                    // build observations
                    final List<Observation> observations = ObservationBuilder.buildObservations( action, rfids, actionData instanceof Location ? ( (Location) actionData ).getRemoteId() : actionData );

                    // With syncServer false, observations are matched to local casings by subject
                    // string, and the casings are saved or deleted before the shared post.
                    if ( !syncServer )
                    {
                        if ( org.apache.commons.collections4.CollectionUtils.isNotEmpty( observations ) )
                        {
                            // Retrieve casings involved in actions
                            final List<Casing> cases = LocalRepository.getIn( Casing.class, "rfid", rfids );
                            if ( org.apache.commons.collections4.CollectionUtils.isNotEmpty( cases ) )
                            {
                                String.format( "Casing to update : %d", cases.size() );

                                // Attach the observations to their casings
                                for ( final Casing cas : cases )
                                {
                                    for ( Observation obs : observations )
                                    {
                                        // A casing takes every observation whose subject equals
                                        // its RFID, e.g. both the OUT_OF_SITE and the following
                                        // company-exit entry built for one TRASH tag.
                                        if ( obs.getSubject().toString().equals( cas.getRfid() ) )
                                        {
                                            String.format( "Observation added for casing : %s", cas.getRfid() );

                                            cas.addObs( obs );
                                        }
                                    }
                                }

                                // Trashed or retreaded casings are deleted locally, the others are saved
                                if ( !ActionEvent.TRASH.equals( action ) && !ActionEvent.SEND_TO_RETREAD.equals( action ) )
                                {
                                    // Saving persists the observations just attached to each
                                    // casing.
                                    LocalRepository.saveAll( cases );
                                }
                                else
                                {
                                    LocalRepository.delete( Casing.class, "rfid", rfids );
                                }
                            }

                            // All observations are posted in a single query
                            QueryDispatcher.submit( activity.getApplicationContext(), new QueryPostObservations( observations ) );
                        }
                    }
                    else if ( org.apache.commons.collections4.CollectionUtils.isNotEmpty( observations ) ) // otherwise each casing is posted as a tyre with its observations
                    {
                        // group observations by type, then by subject
                        final Map<Object, ObservationSet> eventBaseObservations = new ObservationSet( observations ).groupBySubject().get( EventBase.class );

                        // Only observations grouped under EventBase are used; if there are none,
                        // no tyre is posted, although the observations are still returned for the
                        // snackbar.
                        if ( eventBaseObservations != null && !eventBaseObservations.isEmpty() )
                        {
                            // One decoder is reused; init is called again for each RFID, parsing
                            // it as hexadecimal.
                            final Sgtin96Code code = new Sgtin96Code();

                            // Loops over the requested RFIDs, not over the grouped subjects.
                            for ( final String rfid : rfids )
                            {
                                code.init( rfid, EpcCode.Radix.HEXA );

                                // RFIDs that do not decode as valid codes are skipped without any
                                // post.
                                if ( code.isValid() )
                                {
                                    // Stays null when no EventBase observation has this RFID as
                                    // subject, and the tyre is then posted without observations.
                                    ArrayList<Observation> eventBase = null;

                                    if ( eventBaseObservations.containsKey( rfid ) )
                                    {
                                        eventBase = new ArrayList<>( eventBaseObservations.get( rfid ).getAll() );
                                    }

                                    // A new Casing holding only the RFID and possibly a product is
                                    // posted, not the locally stored one.
                                    final Casing casing = new Casing();
                                    casing.setRfid( rfid );

                                    if ( code.valueAt( 21 ) != null && code.valueAt( 19 ) != null )
                                    {
                                        final Product product = new Product();

                                        // The field value is zero-padded to six digits, e.g. 1234
                                        // becomes "001234"; the cast means the field must hold an
                                        // Integer.
                                        product.setCai( String.format( Locale.ENGLISH, "%06d", (Integer) code.valueAt( 19 ) ) );

                                        casing.setProduct( product );
                                    }

                                    QueryDispatcher.submit( activity.getApplicationContext(), new QueryPostTyre( casing, null, eventBase ) );
                                }
                            }
                        }
                    }

                    // Returned even when nothing was posted, so the snackbar depends only on
                    // whether observations were built.
                    return observations;
                }

                @Override
                protected final void onPostExecute( final List<Observation> eventBase )
                {
                    // An empty observation list, e.g. from an action with no case in
                    // ObservationBuilder or from no RFIDs, shows no message and neither finishes
                    // nor reloads.
                    if ( org.apache.commons.collections4.CollectionUtils.isNotEmpty( eventBase ) )
                    {
                        // A Location is shown by its name here, while the background step sent its
                        // remote id.
                        actionData = actionData instanceof Location ? ( (Location) actionData ).getName() : actionData;

                        String text;

                        if ( actionData != null )
                        {
                            // For one RFID outside Chinese, the data is the only format argument;
                            // otherwise the count comes first, e.g. three RFIDs stocked to a
                            // location named Depot give getQuantityString(id, 3, 3, "Depot").
                            if ( rfids.size() == 1 && !Locale.getDefault().getLanguage().equals( "zh" ) )
                            {
                                text = activity.getResources().getQuantityString( action.actionRunningTextResId, rfids.size(), actionData );
                            }
                            else
                            {
                                text = activity.getResources().getQuantityString( action.actionRunningTextResId, rfids.size(), rfids.size(), actionData );
                            }
                        }
                        else if ( rfids.size() == 1 )
                        {
                            // Without data, one RFID passes no format argument and several pass
                            // only the count.
                            text = activity.getResources().getQuantityString( action.actionRunningTextResId, rfids.size() );
                        }
                        else
                        {
                            text = activity.getResources().getQuantityString( action.actionRunningTextResId, rfids.size(), rfids.size() );
                        }

                        // Shown before finishing, on the activity that may be about to close.
                        SnackbarUtils.show( activity, text );

                        if ( finishingEvents.contains( action ) )
                        {
                            activity.finish();
                        }
                        else if ( listener != null )
                        {
                            listener.reload();
                        }
                    }
                }
            }.execute();
        }
    }
}
