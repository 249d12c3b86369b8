package com.brasano.observation;

import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;

import java.io.Serializable;

/**
 * Special observation to store two {@link Observation} at a time, using
 * sometime as a pair (using {@link #compareTo(Object)}), Used to stored
 * PressureReading and associated TemperatureReading.
 */
public final class ObservationPair implements Serializable, Comparable {

	/**
	 * Associated Pressure reading
	 */
	public PressureReading observation;
	/**
	 * Associated Temperature reading
	 */
	public TemperatureReading detail;

	/**
	 * Create an observation pairing a {@link PressureReading} and a {@link TemperatureReading}, the pair is matched
	 * with observation timestamp, hence we use pressure one to initialize pair.
	 *
	 * @param observation the pressure measured
	 * @param detail      the temperature measured
	 */
	public ObservationPair(PressureReading observation, TemperatureReading detail) {
		// Either reading may be null here, but compareTo then needs a pressure reading with a
		// timestamp on both sides.
		this.observation = observation;
		this.detail = detail;
	}

	/**
	 * Compare one pair with an other, pair are matched with observation {@link #observation} timestamp.
	 *
	 * @param o the pair to compare to
	 * @return -1 if this pair is more recent than the specified pair or if that pair is null, 1 if it is older,
	 * 0 if both timestamps are equal.
	 */
	@Override
	public final int compareTo(Object o) {
		// Sorts newest first by the pressure readings' timestamps; the temperature detail plays no
		// part. A null argument returns -1, which places this pair first.
		ObservationPair pair = (ObservationPair) o;
		if (pair == null) {
			return -1;
		}
		// A missing pressure reading or timestamp on either side throws NullPointerException.
		if (observation.timestamp.after(pair.observation.timestamp)) {
			return -1;
		}
		if (observation.timestamp.before(pair.observation.timestamp)) {
			return 1;
		}
		return 0;
	}
}
