package com.brasano.tid_alerts.alerts;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_alerts.ResourceIds;

import java.io.Serializable;

/**
 * Allows to retrieve info about a rule breach or a potential issue.
 */
public abstract class Alert<MeasureT> implements Serializable, Comparable {

  protected Vehicle2 vehicleInfo;
  protected AxlePosition tyre;
  protected MeasureKind kind;
  /**
   * Holds an AxleFunction taken from the builder's measurement argument, not a measured value. It
   * may be null.
   */
  protected AxleFunction measurement;
  protected Severity severity;
  protected Scope scope;
  protected Priority priority;
  protected Object value;
  protected String description;

  /**
   * @param builder builder assisting the construction of the object.
   */
  protected Alert(AlertBuilder builder) {
    // Copies each field reference from the builder once. Reassigning a builder field afterwards
    // does not reach this alert.
    this.vehicleInfo = builder.vehicleInfo;
    this.tyre = builder.tyre;
    this.value = builder.value;
    this.measurement = builder.measurement;
    this.severity = builder.severity;
    this.kind = builder.kind;
    this.scope = builder.scope;
    this.priority = builder.priority;
    this.description = builder.description;
  }

  /**
   * @return informations about the vehicle that was checked
   */
  @Nullable
  public final Vehicle2 getVehicleInfo() {
    return vehicleInfo;
  }

  /**
   * @return the tyre position on the vehicle
   */
  @NonNull
  public final AxlePosition getTyre() {
    return tyre;
  }

  /**
   * @return the value the check is based on
   */
  @Nullable
  public final Object getValue() {
    return value;
  }

  @Override
  public int compareTo(@NonNull Object o) {
    // Throws ClassCastException when o is not an Alert.
    Alert otherAlert = (Alert) o;
    // Enum compareTo follows declaration order: INFO < WARNING < UNACCEPTABLE.
    int result = severity.compareTo(otherAlert.severity);
    if (result == 0) {
      // Look at the priority
      if (priority != null) {
        // A missing priority on the other alert counts as 0.
        result = priority.getPriority() - ((otherAlert.priority != null) ? otherAlert.priority
            .getPriority() : 0);
      } else {
        // result is 0 here, so this gives minus the other alert's priority, or 0 when both are
        // missing.
        result -= (otherAlert.priority != null) ? otherAlert.priority.getPriority() : 0;
      }
    }
    // Negated so an ascending sort puts the most urgent first. Example: UNACCEPTABLE against
    // WARNING gives 1, returned as -1. With equal severity, REPLACEMENT_DEPTH_LIMIT (2) against
    // LOW_PRESSURE (1) also gives -1.
    return -result;
  }

  /**
   * @return the severity of the alert. i.e..: the higher it is, the more urgent things are.
   */
  @NonNull
  public final Severity getSeverity() {
    return severity;
  }

  @NonNull
  public final Scope getScope() {
    return scope;
  }



  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // An exact class match is required, so alerts of different subclasses are never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Alert<?> alert = (Alert<?>) o;

    if (vehicleInfo != null ? !vehicleInfo.equals(alert.vehicleInfo)
        : alert.vehicleInfo != null) {
      return false;
    }
    if (tyre != null ? !tyre.equals(alert.tyre) : alert.tyre != null) {
      return false;
    }
    if (value != null ? !value.equals(alert.value) : alert.value != null) {
      return false;
    }
    if (severity != alert.severity) {
      return false;
    }
    if (scope != alert.scope) {
      return false;
    }
    if (kind != alert.kind) {
      return false;
    }
    if (priority != alert.priority) {
      return false;
    }
    return description != null ? description.equals(alert.description) : alert.description == null;

  }

  @NonNull
  public final MeasureKind getKind() {
    return kind;
  }

  @NonNull
  public final Priority getPriority() {
    return priority;
  }

  @Nullable
  public final String getDescription() {
    return description;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, keeping equal alerts at equal hash codes.
    int result = vehicleInfo != null ? vehicleInfo.hashCode() : 0;
    result = 31 * result + (tyre != null ? tyre.hashCode() : 0);
    result = 31 * result + (value != null ? value.hashCode() : 0);
    result = 31 * result + (severity != null ? severity.hashCode() : 0);
    result = 31 * result + (scope != null ? scope.hashCode() : 0);
    result = 31 * result + (kind != null ? kind.hashCode() : 0);
    result = 31 * result + (priority != null ? priority.hashCode() : 0);
    result = 31 * result + (description != null ? description.hashCode() : 0);
    return result;
  }

  @Nullable
  public final AxleFunction getMeasurement() {
    return measurement;
  }

  /**
   * Builder for the alerts.
   * <p>
   * The class receives only the minimal mandatory parameters needed for all alerts and then lets
   * you overwrite values one by one. It is then passed on to concrete {@link Alert} implementations
   * and assists in their creation. This means you should use this when implementing your own alert
   * classes.
   * </p>
   *
   * @param <TBuilder> The specific builder type (simply pass the same class type you use for
   *                   inheritance).
   */
  public abstract static class AlertBuilder<TBuilder extends AlertBuilder> {

    protected Vehicle2 vehicleInfo;
    protected AxlePosition tyre;
    protected MeasureKind kind;
    protected AxleFunction measurement;
    protected Severity severity;
    protected Priority priority;
    protected Scope scope;
    protected String description;
    protected Object value;

    /**
     * @param tyre     The tyre the alert relates to.
     * @param value    The value that caused the alert in the from of an object. i.e.: a tyre or
     *                 tread measurement.
     * @param severity the {@link Severity} of the alert
     */
    public AlertBuilder(@NonNull AxlePosition tyre, @Nullable Object value, @Nullable AxleFunction
        measurement, @NonNull Severity severity) {
      this.tyre = tyre;
      this.value = value;
      this.severity = severity;
      this.measurement = measurement;
    }

    /**
     * @param vehicleInfo see {@link #vehicleInfo}
     */
    public final TBuilder withVehicleInfo(@Nullable Vehicle2 vehicleInfo) {
      this.vehicleInfo = vehicleInfo;
      // Unchecked cast. It holds only when a subclass passes its own type as TBuilder, as the
      // concrete builders here do.
      return (TBuilder) this;
    }

    public final TBuilder withPriority(@NonNull Priority priority) {
      this.priority = priority;
      return (TBuilder) this;
    }

    /**
     * Protected; concrete builders fix the scope in their constructors.
     */
    protected final TBuilder withScope(@NonNull Scope scope) {
      this.scope = scope;
      return (TBuilder) this;
    }

    protected final TBuilder withKind(@NonNull MeasureKind kind) {
      this.kind = kind;
      return (TBuilder) this;
    }

    public final TBuilder withDescription(@NonNull String description) {
      this.description = description;
      return (TBuilder) this;
    }
  }

  /**
   * Represents the Severity of an alert
   */
  public enum Severity {
    /**
     * Information only. Not a cause for concern.
     */
    INFO(ResourceIds.colors.default_green_color, ResourceIds.colors.default_green_color_dark),
    /**
     * A warning. Action should probably be taken.
     */
    WARNING(ResourceIds.colors.default_warn_color, ResourceIds.colors.default_warn_color_dark),
    /**
     * An error, action should be taken.
     */
    UNACCEPTABLE(ResourceIds.colors.default_error_color, ResourceIds.colors.default_error_color_dark);

    @ColorRes
    private int mColor;
    @ColorRes
    private int mColorDark;

    /**
     * Stores resource ids only. The colour is resolved against the given Context at each call.
     */
    Severity(@ColorRes int colorId, @ColorRes int darkColorId) {
      mColor = colorId;
      mColorDark = darkColorId;
    }

    /**
     * @return the resource set for the severity.
     */
    @ColorInt
    public final int getColor(Context context) {
      return ContextCompat.getColor(context, mColor);
    }

    @ColorInt
    public final int getDarkColor(Context context) {
      return ContextCompat.getColor(context, mColorDark);
    }
  }

  public enum Scope {
    /*<!-- Represents the maximal scope for rules. That is, rules of that
        kind allow actions on the whole vehicle. -->*/
    VEHICLE,
    /*<!-- Represents an intermediate scope for rules. That is, rules of that
        kind allow actions on a given vehicle axle (or axle group). -->*/
    AXLE,
    /*<!-- Represents the minimal scope for rules. That is, rules of that
        kind only allow actions on a given tyre. -->*/
    TYRE;
  }

  /**
   * List of priorities to handle in case of Alerts with equals Severity.
   */
  public enum Priority {
    /**
     * Used only to order alerts of equal severity; a higher number sorts first.
     */
    LOW_PRESSURE(1),
    HIGH_PRESSURE(1),
    HIGH_TEMPERATURE(1),
    HIGH_TEMPERATURE_AVG(2),
    CONSISTENCY_DEPTH(0),
    OBLIQUE_DEPTH(1),
    CENTER_COLLAPSING_DEPTH(1),
    INTERIOR_SHOULDER_COLLAPSING_DEPTH(1),
    EXTERIOR_SHOULDER_COLLAPSING_DEPTH(1),
    BOTH_SHOULDERS_COLLAPSING_DEPTH(1),
    REPLACEMENT_DEPTH_LIMIT(2),
    AXLE_DIFF_DEPTH(1);

    private final int mPriority;

    Priority(int priority) {
      mPriority = priority;
    }

    public final int getPriority() {
      return mPriority;
    }
  }

  public enum MeasureKind {
    PRESSURE,
    TEMPERATURE,
    TREAD_DEPTH,
    TYRE_AGE;
  }
}
