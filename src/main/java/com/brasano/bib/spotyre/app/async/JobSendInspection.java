/*
 * Sends a vehicle inspection to the server and, on success, queues JobSaveInspectionLocal to apply
 * the same observations locally. onRun first finds observed positions that have no tyre on the
 * vehicle. For each one it creates a blank tyre on the server, and posts mount events dated one
 * minute before the latest observation. It saves the vehicle locally when the mounts succeed or
 * none were needed, then posts every inspection observation as one batch. SyncNotifier hears
 * start, stop or failure under the one UUID the job holds. All HTTP calls are synchronous on the
 * job thread.
 */
package com.brasano.bib.spotyre.app.async;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.event.MountOnVehicleEvent;
import com.brasano.event.model.IdentifierKind;
import com.brasano.tid_api_rest_interface.observation.ObservationBatch;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceSerialNumber;
import com.brasano.tid_api_rest_interface.model.response.ErrorResponse;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.rest.interfaces.ObservationService;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

import retrofit2.Response;

/**
 * Job used to send the given {@link Vehicle} inspection to the server.
 */
public class JobSendInspection extends Job {

    private Vehicle mVehicle;
    private List<Observation> mInspectionObss;

    private UUID mUuid;

    /**
     * Instantiate a JobSendInspection with the given {@link Vehicle} and {@link Observation}s.
     *
     * @param vehicle the vehicle that the inspection has been done on
     * @param inspectionObss the observations from the vehicle inspection
     */
    public JobSendInspection(@NonNull Vehicle vehicle, List<Observation> inspectionObss) {
        // The queue runs this job only while network is available. Being persistent, it is kept
        // across process restarts, unlike the local save job it queues.
        super(new Params(JobPriority.MEDIUM.value)
                .requireNetwork()
                .setPersistent(true)
                .addTags("SEND_INSPECTION_JOB"));
        this.mVehicle = vehicle;
        this.mInspectionObss = inspectionObss;

        // One id per job, shared by notifySyncStart, notifySyncStop and notifySyncFailure so all three refer
        // to the same sync.
        mUuid = UUID.randomUUID();
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Because shouldReRunOnThrowable always returns CANCEL, any throwable escaping onRun ends
        // here, and the sync started in onRun is reported as failed under the same UUID.
        SyncNotifier.getInstance().notifySyncFailure(mUuid, false);
    }

    private Date buildMountDate() {
        // Collections.max uses the natural ordering of Observation and would throw on an empty
        // list. It is called only when an empty position was found, which needs at least one
        // observation. Example: latest at 10:15:30 gives a mount date of 10:14:30, before that
        // latest observation.
        Date latest = Collections.max(mInspectionObss).getTimestamp();
        Calendar c = GregorianCalendar.getInstance();
        c.setTime(latest);
        c.add(Calendar.MINUTE, -1);
        return c.getTime();
    }

    private Set<Position> findEmptyPositionFromObs() {
        Map<AxlePosition, Tyre2> vehicleTyres = mVehicle.getTyres();
        Set<Position> emptyPositions = new HashSet<>();

        for (Observation o : mInspectionObss) {
            // Only observations whose subject is an ObservationSample can reveal a position.
            // Others are skipped.
            if (o.getSubject() instanceof ObservationSample) {
                ObservationSample s = (ObservationSample) o.getSubject();
                // The sample's start and end form the Position used to probe the vehicle's tyre
                // map, and a null entry marks it as empty. The HashSet merges repeats, so three
                // observations on one empty position create only one tyre.
                Position p = new Position(s.start, s.end);
                if (vehicleTyres.get(p) == null) {
                    emptyPositions.add(p);
                }
            }
        }

        return emptyPositions;
    }

    private List<com.brasano.tid_api_rest_interface.observation.Observation> createTyresOnEmptyPositions(Set<Position> emptyPositions) {
        List<com.brasano.tid_api_rest_interface.observation.Observation> mountObss = new ArrayList<>();

        // With no empty positions, no request is made and an empty list is returned, which
        // mountTyres treats as success.
        if (!emptyPositions.isEmpty()) {
            // Create empty tyres for axle positions
            Date mountDate = buildMountDate();

            for (Position emptyPosition : emptyPositions) {
                // Post blank new tyre and mount it on position
                try {
                    // One blank-tyre POST per empty position, executed synchronously.
                    Response<Tyre> response =
                            RetrofitClient.Holder.INSTANCE
                                    .getService(TyreService.class)
                                    .createTyre(new Casing().toDto())
                                    .execute();

                    if (response.isSuccessful()) {
                        Casing tyre = new Casing(response.body());
                        MountOnVehicleEvent mount =
                                new MountOnVehicleEvent(
                                        tyre.getRemoteId(),
                                        IdentifierKind.ID,
                                        mountDate,
                                        mVehicle.getId(),
                                        IdentifierKind.ID,
                                        emptyPosition.getAxleIndex(),
                                        emptyPosition.getIndexOnAxle());
                        // The mount DTO is collected here and sent later in one batch by
                        // mountTyres. The tyre is created on the server even if that batch then
                        // fails.
                        mountObss.add(mount.buildDto());

                        //tyre created, store it in vehicle in memory
                        tyre.setPosition(emptyPosition);
                        tyre.addObs(mount);
                        // Storing the new tyre in the in-memory vehicle makes both the save in
                        // onRun and the later JobSaveInspectionLocal include it.
                        mVehicle.putTyre(emptyPosition, tyre);
                    } else {
                        // A non-success status is turned into an IOException so it shares the
                        // catch below. The failure is only logged and the loop moves to the next
                        // position, so the returned list can be shorter than the set.
                        throw new IOException("Fail to create tyre. HTTP "
                                + response.code()
                                + " status received : "
                                + (response.errorBody() != null ? response.errorBody().toString() : "No body" ));
                    }
                } catch (IOException e) {
                    Log.e(JobSendInspection.class.getSimpleName(), "Fail to create tyre", e);
                }
            }
        }

        return mountObss;
    }

    private boolean mountTyres(List<com.brasano.tid_api_rest_interface.observation.Observation> mountObss) {
        // Starts true for an empty list, so "nothing to mount" counts as mounted and onRun still
        // saves the vehicle. Starts false otherwise, and only a successful response sets it.
        boolean mounted = mountObss.isEmpty();

        if (!mountObss.isEmpty()) {
            ObservationBatch ob =
                    new ObservationBatch(mountObss,
                            new DeviceSerialNumber(ApplicationSpotyre.getInstance().getTelephonyDeviceId()));

            try {
                Response<ErrorResponse> response =
                        RetrofitClient.Holder.INSTANCE
                                .getService(ObservationService.class)
                                .sendObservationsV2(ob)
                                .execute();

                if (response.isSuccessful()) {
                    mounted = true;
                } else {
                    throw new IOException("Fail to post mounts observations. HTTP "
                            + response.code()
                            + " status received : "
                            + (response.errorBody() != null ? response.errorBody().toString() : "No body" ));
                }
            } catch (IOException e) {
                // On failure the method returns false, so onRun skips its own save. The new tyres
                // already put on mVehicle are still saved later by JobSaveInspectionLocal if the
                // inspection is sent.
                Log.e(JobSendInspection.class.getSimpleName(), "Fail to post mounts observations", e);
            }
        }

        return mounted;
    }

    private boolean sendInspection() {
        boolean sent = false;

        // Convert the list of app observations into dto ones
        List<com.brasano.tid_api_rest_interface.observation.Observation> obb =
                new ArrayList<>(CollectionUtils.collect(mInspectionObss,
                        new Transformer() {
                    @Override
                    public Object transform(Object input) {
                        // The raw Transformer casts each element and converts it with toDto, so
                        // every observation is sent, including those whose subject is not a
                        // sample.
                        return ((Observation) input).toDto();
                    }
                }));
        // The sender is identified by the telephony device id, the same as in the mount batch.
        ObservationBatch ob =
                new ObservationBatch(obb,
                        new DeviceSerialNumber(ApplicationSpotyre.getInstance().getTelephonyDeviceId()));

        try {
            Response<ErrorResponse> response =
                    RetrofitClient.Holder.INSTANCE
                            .getService(ObservationService.class)
                            .sendObservationsV2(ob)
                            .execute();

            if (response.isSuccessful()) {
                sent = true;
            } else {
                throw new IOException("Fail to post inspection observations. HTTP "
                        + response.code()
                        + " status received : "
                        + (response.errorBody() != null ? response.errorBody().toString() : "No body" ));
            }
        } catch (IOException e) {
            // Any HTTP error or IO failure leaves sent false. No exception leaves this method, so
            // onRun chooses the failure path itself.
            Log.e(JobSendInspection.class.getSimpleName(), "Fail to post inspection observations", e);
        }

        return sent;
    }

    @Override
    public void onRun() {
        // Start is reported before any network call. Each run then ends with notifySyncStop,
        // notifySyncFailure here, or notifySyncFailure from onCancel, all under mUuid.
        SyncNotifier.getInstance().notifySyncStart(mUuid);

        List<com.brasano.tid_api_rest_interface.observation.Observation> mountObss =
                createTyresOnEmptyPositions(findEmptyPositionFromObs());

        // Runs even when some tyre creations failed and the list came back empty, in which case it
        // returns true and the vehicle is saved.
        if (mountTyres(mountObss)){
            LocalRepository.save(mVehicle);
        }

        // Post observations
        if (sendInspection()) {
            // Stop is reported before the local save is queued. The local update happens only once
            // the server has accepted the inspection batch.
            SyncNotifier.getInstance().notifySyncStop(mUuid);

            // Save local the inspection
            JobManagerProvider.getInstance(getApplicationContext()).jobManager.addJobInBackground(
                    new JobSaveInspectionLocal(mVehicle,mInspectionObss));
        } else {
            // On failure no local inspection save is queued. onRun returns normally, so the queue
            // does not run the job again.
            SyncNotifier.getInstance().notifySyncFailure(mUuid, false);
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable cancels the job, which reaches onCancel and reports sync failure.
        return RetryConstraint.CANCEL;
    }
}
