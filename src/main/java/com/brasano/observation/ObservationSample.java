package com.brasano.observation;

import com.brasano.event.model.IdentifierKind;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.k.VehicleInfo;

import java.io.Serializable;

/**
 * This class holds a vehicle reference and a position on it (axle and
 * casing position) for a sample.
 */
public final class ObservationSample implements Convertible, Serializable {

	/**
	 * Vehicle identifier
	 */
	public Serializable value;

	/**
	 * Vehicle identifier kind
	 */
	public IdentifierKind kind;

	/**
	 * Track value represent the axle targeted by the sample
	 */
	public int start;

	/**
	 * Track value represent the position on axle targeted by the sample
	 */
	public int end;

	/**
	 * Create a position extracted from the tid wheel one
	 * 
	 * @param value vehicle value identifier
	 * @param kind  vehicle kind identifier ({@link IdentifierKind#ID} is used
	 *              for the dto when null)
	 * @param start the axle
	 * @param end   the casing position
	 */
	public ObservationSample(Serializable value, IdentifierKind kind, int start, int end) {
		this.value = value;
		// The kind is stored as given, even when null. toDto later writes ID for a null kind, but
		// equals still treats a null kind and ID as different samples.
		this.kind = kind;
		this.start = start;
		this.end = end;
	}

	/**
	 * Compares all four public fields. Changing them while the sample sits in a hash-based
	 * collection leaves it under its old hash.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ObservationSample sample = (ObservationSample) o;

		if (start != sample.start) {
			return false;
		}
		if (end != sample.end) {
			return false;
		}
		if (value != null ? !value.equals(sample.value) : sample.value != null) {
			return false;
		}
		return kind == sample.kind;

	}

	@Override
	public final int hashCode() {
		int result = value != null ? value.hashCode() : 0;
		result = 31 * result + (kind != null ? kind.hashCode() : 0);
		result = 31 * result + start;
		result = 31 * result + end;
		return result;
	}

	@Override
	public final Dto toDto() {
		VehicleInfo info = new VehicleInfo();
		info.vehicle = value;
		// The kind is sent as its constant name, defaulting to ID.
		info.vehicleType = (kind != null ? kind : IdentifierKind.ID).name();
		// start is sent as the axle, and end as the casing position.
		info.axle = start;
		info.casingPosition = end;
		return info;
	}
}
