package com.brasano.tid_alerts.rules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.codes.AxleFunction;
import com.brasano.tid_alerts.RuleIndex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for alert rules.
 *
 * @param <TSubject>
 *            The context supplied to the rules, and embedded as the alert subject.
 */
public abstract class BaseAlertRule<TSubject> {
    @NonNull
    protected RuleIndex context;
    protected Vehicle2 vehicle;
    protected AxleFunction axleType;
    protected TSubject subject;
    protected AxlePosition location;

    /**
     * CTOR
     *
     * @param context
     *            Current rule context.
     * @param vehicle
     *            The vehicle that serves as context to the rules.
     */
    protected BaseAlertRule(@NonNull RuleIndex context, @Nullable Vehicle2 vehicle) {
        // Rule matching runs only here; bind never repeats it, so an instance stays tied to the
        // vehicle given at construction.
        this.context = context;
        this.vehicle = vehicle;
        if (this.vehicle != null) {
            final List<TirePosition> axles = this.vehicle.getAxles();
            // Holds the distinct axle functions of all non-null axles; an empty set is passed when
            // the vehicle has no axle list.
            final Set<AxleFunction> axleTypes = new HashSet<>();
            if (axles != null) {
                for (TirePosition a : vehicle.getAxles()) {
                    if (a != null) {
                        axleTypes.add(a.getType());
                    }
                }
            }
            this.context.matchRules(this.vehicle.getGroups(), axleTypes);
        }
        else {
            // Without a vehicle, both groups and axle types are passed as null, not as empty.
            this.context.matchRules(null, null);
        }
    }

    /**
     * If the rule needs specific parameters that depend upon axle type.
     *
     * @param axleType
     *            The supplied axle type parameter, if any.
     */
    protected void onAxleTypeSet(AxleFunction axleType) { }

    /**
     * Main rule usage pattern : reuse same rule instance for several values.
     *
     * @param axleType
     *            The optional axle type, that will determine parameters.
     * @param alertTarget
     *            The location of the value being evaluated on the vehicle, for reference, when decoding the alert.
     * @param subjectToBind
     *            The subject of the rule evaluation. May be a tyre, or any other relevant entity.
     */
    public void bind(@Nullable final AxleFunction axleType, @NonNull final AxlePosition alertTarget, @Nullable final TSubject subjectToBind)
    {
        this.axleType = axleType;
        this.subject = subjectToBind;
        this.location = alertTarget;
        // The fields are assigned before the hook so an override can read the newly bound state.
        this.onAxleTypeSet(axleType);
    }
}
