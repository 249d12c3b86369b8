/*
 * Updates a vehicle in memory with the results of an inspection, saves it through LocalRepository,
 * then posts SaveInspectionLocalDone on the EventBus. onRun groups the observations by subject
 * type and subject. It copies the first mileage event recorded against the vehicle id into the
 * vehicle's last mileage. For each positioned tyre it replaces the tread-depth observations with
 * those found for the matching sample. Finally it stamps the check time, clears the unchecked flag
 * and saves the vehicle.
 */
package com.brasano.bib.spotyre.app.async;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.brasano.bib.spotyre.app.event.Event;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.observation.ObservationSet;
import com.brasano.event.EventBase;
import com.brasano.event2.BaseEvent;
import com.brasano.event2.MileageEvent;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.event.model.PassageEventType;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Save vehicle inspection in local database.
 */
public class JobSaveInspectionLocal extends Job {

    /**
     * Held by reference and changed in place by onRun before saving, so the object passed to the
     * constructor also receives the new mileage, tread values and check state.
     */
    private Vehicle mVehicle;
    private List<Observation> mInspectionObss;

    /**
     * Instantiate a JobSaveInspectionLocal with {@link Vehicle} to save.
     *
     * @param vehicle the {@link Vehicle} to save
     * @param inspectionObss the {@link Observation}s done on the {@link Vehicle}
     */
    public JobSaveInspectionLocal(@NonNull Vehicle vehicle, List<Observation> inspectionObss) {
        // The job is not persistent, so a pending run does not survive a process restart.
        super(new Params(JobPriority.LOW.value)
                .setPersistent(false)
                .addTags("SAVE_INSECTION_LOCAL"));
        this.mVehicle = vehicle;
        this.mInspectionObss = inspectionObss;
    }

    @Override
    public void onAdded() {
        //nothing to do
    }

    @Override
    public void onRun() throws Throwable {
        // If the vehicle or its id is null, or there are no observations, nothing is saved and
        // SaveInspectionLocalDone is not posted, so a listener waiting for it hears nothing.
        if (mVehicle != null && mVehicle.getId() != null && CollectionUtils.isNotEmpty(mInspectionObss)) {
            ObservationSet obsSet = new ObservationSet(mInspectionObss);
            // As used below, the outer key is the observation class, and the inner key is the
            // subject: the vehicle id for BaseEvent entries and an ObservationSample for EventBase
            // entries.
            Map<Class<? extends Observation>, Map<Object, ObservationSet>> obsSetGrouped = obsSet.groupBySubject();

            if (obsSetGrouped.containsKey(BaseEvent.class)) {
                Map<Object, ObservationSet> vehicleMileage = obsSetGrouped.get(BaseEvent.class);
                if (vehicleMileage.containsKey(mVehicle.getId())) {
                    List<Observation> mileages =
                            vehicleMileage.get(mVehicle.getId()).getByType(PassageEventType.MILEAGE);
                    if (CollectionUtils.isNotEmpty(mileages)) {
                        // Only the first MILEAGE entry is used, and it is cast to MileageEvent.
                        // Which entry comes first depends on the order getByType returns.
                        mVehicle.setLastMileage((MileageEvent) mileages.get(0));
                    }
                }
            }

            if (obsSetGrouped.containsKey(EventBase.class)) {
                Map<Object, ObservationSet> tyresTread = obsSetGrouped.get(EventBase.class);

                for (Tyre2 tyre : mVehicle.getTyres().values()) {
                    // Every tyre is cast to Casing. A Tyre2 of another class would throw
                    // ClassCastException, which the CANCEL retry constraint turns into a cancelled
                    // job with nothing saved.
                    Casing c = (Casing) tyre;
                    AxlePosition p = c.getPosition();
                    if (p != null) {
                        // The key is built from the vehicle id, axle index and index on axle. A
                        // tread observation reaches a tyre only when its subject sample equals
                        // this key.
                        ObservationSample treadSample =
                             new ObservationSample(mVehicle.getId(), IdentifierKind.ID, p.getAxleIndex(), p.getIndexOnAxle());
                        if (tyresTread.containsKey(treadSample)) {
                            List<Observation> obsTreads =
                                    tyresTread.get(treadSample).getByType(ObservationAction.TREAD_DEPTH);
                            if (!obsTreads.isEmpty()) {
                                // Existing tread depths are removed first, so the casing keeps
                                // only this inspection's readings instead of a mix of old and new.
                                // Other observation types on the casing are left untouched.
                                c.getObservations().removeByType(ObservationAction.TREAD_DEPTH);
                                c.addAllObs(obsTreads, false);
                            }
                        }
                    }
                }
            }

            // The check time is the moment of saving, not the timestamp of any observation.
            mVehicle.setLastCheckTimestamp(new Date());
            mVehicle.setUnchecked(false);
            LocalRepository.save(mVehicle);

            // Posted only after LocalRepository.save returns, and on the job's worker thread,
            // because EventBus.post delivers on the calling thread by default.
            EventBus.getDefault().post(new SaveInspectionLocalDone());
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        //nothing to do
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable cancels the job without a retry. onCancel does nothing, so such a failure
        // leaves the vehicle unsaved and posts no event.
        return RetryConstraint.CANCEL;
    }

    /**
     * Carries no data. Receiving it only means the save path above completed.
     */
    public final static class SaveInspectionLocalDone extends Event {}
}
