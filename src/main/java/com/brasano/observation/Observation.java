package com.brasano.observation;

import com.brasano.event.model.IdentifierKind;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.UserId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleId;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is base class to define a message retrieved from different supplier. An observation is
 * the records of something that happened on something.
 */
public abstract class Observation<TypeT extends ObservationType> implements Convertible<com.brasano.tid_api_rest_interface.observation.Observation>, Serializable, Comparable {

	/**
	 * Identifier of the observation read from the dto, used to order observations sharing the
	 * same timestamp.
	 */
	protected String sourceId;

	/**
	 * The type of the observation, purpose of using an {@link ObservationType} instead of
	 * other type of field is to improve robustness and allow a class to override or extend the
	 * possible type and still compile within the back end
	 */
	protected TypeT type;

	/** UTC timestamp of the observation */
	protected Date timestamp;

	/**
	 * Identifier of subject of the observation (eg. the Vehicle VRN, or the casing serial number),
	 * could be any other kind of {@link Serializable} object that can be interpreted in conjunction
	 * with {@link #subjectKind}
	 */
	protected Serializable subject;

	/**
	 * Kind of the subject identifier. (eg. VRN, id, plate). Default value is {@link IdentifierKind#ID}
	 */
	protected IdentifierKind subjectKind;

	/**
	 * Free comment message
	 */
	protected String annotation;

	/**
	 * Identifier of the device that observed the subject.
	 */
	protected String location;

	/**
	 * Identifier of the sender of the observation.
	 */
	protected String device;
	
	/**
	 * Transaction number of the observation.
	 */
	protected Integer version;

	/** Default constructor */
	public Observation() {
		// Only the timestamp is set here. Type and subject stay null until a subclass or fromDto
		// fills them. ObservationSet.fromDtos creates instances through a no-argument constructor
		// by reflection.
		timestamp = new Date();
	}

	/**
	 * Build an observation with the current timestamp.
	 *
	 * @param type              the observation type
	 * @param subject           the identifier of the object associated to the observation (it
	 *                          could be event the unique identifier in database
	 * @param subjectKind       the kind of identifier used (could be a vrn, an Id in database, a
	 *                          bar code) if null, {@link IdentifierKind#ID} is used
	 * @throws NullPointerException if subject or type is null.
	 */
	public Observation(TypeT type, Serializable subject, IdentifierKind subjectKind) {
		this(type, subject, subjectKind, new Date());
	}

	/**
	 * Build an observation at the given timestamp.
	 *
	 * @param type              the observation type
	 * @param subject           the identifier of the object associated to the observation (it
	 *                          could be event the unique identifier in database
	 * @param subjectKind       the kind of identifier used (could be a vrn, an Id in database, a
	 *                          bar code) if null, {@link IdentifierKind#ID} is used
	 * @param time              timestamp of event
	 * @throws NullPointerException if subject or type or time is null.
	 */
	public Observation(TypeT type, Serializable subject, IdentifierKind subjectKind, Date time) {
		// All three checks run before any field is assigned, so a rejected call never leaves a
		// partly built observation.
		if (type == null) {
			throw new NullPointerException("The observation type cannot be null");
		}
		if (subject == null) {
			throw new NullPointerException("The observation subject cannot be null");
		}
		if (time == null) {
			throw new NullPointerException("The observation done at timestamp cannot be null");
		}
		this.type = type;
		this.subject = subject;
		// A null kind falls back to ID. The setSubject setter has no such fallback.
		this.subjectKind = (subjectKind == null ? IdentifierKind.ID : subjectKind);
		this.timestamp = time;
	}

	/**
	 * @return the observation type
	 */
	public final TypeT getType() {
		return type;
	}

	/**
	 * Override this method if extending class lets you some fields to be parsed from {@link
	 * Dto} parameter.
	 *
	 * @param dto the tid_wheel_api dto that holds detail about the observation
	 */
	protected abstract void fromDtoDetails(Dto dto);

	/**
	 * Override this method if extending class lets you some fields to be copy to
	 * {@link com.brasano.tid_api_rest_interface.observation.Observation} parameter.
	 *
	 * @param observation the tid_wheel_api dto that will hold detail about the observation
	 */
	protected void populateDto(SubjectObservation observation) {
		// A null dto is ignored. Only the timestamp and the transaction number are copied here;
		// subclasses add their own fields.
		if (observation != null) {
			observation.observedAt = timestamp;
			observation.transaction = version;
			// you can override following to get a instance of more specific DTO to set some properties
		}
	}

	/**
	 * Modify observation subject identifier.
	 *
	 * @param id   Identifier of the object referenced by this observation
	 * @param kind kind of identifier (eg. VRN, BARCODE)
	 */
	public final void setSubject(Serializable id, IdentifierKind kind) {
		// Neither value is checked, so a null id or kind is stored as given, unlike in the
		// constructor.
		this.subject = id;
		this.subjectKind = kind;
	}

	/**
	 * Set timestamp of the observation
	 *
	 * @param time the new time of the observation
	 */
	public final void setTimestamp(Date time) {
		this.timestamp = time;
	}

	/**
	 * Parse dto to retrieve property needed by the observation.
	 *
	 * @param dto the dto element parsed.
	 * @return the builder to be able to chain calls
	 */
	public final Convertible fromDto(Dto dto) {
		// Any other dto leaves this observation untouched, and fromDtoDetails is not called. For a
		// SubjectObservation the common fields are read first, then fromDtoDetails runs so that
		// subclasses see them filled.
		if (dto instanceof SubjectObservation) {
			SubjectObservation observation = (SubjectObservation) dto;
			sourceId = observation.identifier;
			// Overwrites even with null values from the dto. compareTo copes with a null
			// timestamp.
			timestamp = observation.observedAt;
			version = observation.transaction;
			// A subject of another identifier class keeps the previous subject but still sets the
			// kind to ID.
			if (observation.subject != null) {
				if (observation.subject instanceof DeviceId) {
					subject = ((DeviceId) observation.subject).getIdentifier();
				} else if (observation.subject instanceof VehicleId) {
					subject = ((VehicleId) observation.subject).getIdentifier();
				} else if (observation.subject instanceof CasingId) {
					subject = ((CasingId) observation.subject).getIdentifier();
				}
				subjectKind = IdentifierKind.ID;
			}
			// The sender must be a UserId and the observer a DeviceId. Any other class throws
			// ClassCastException, which fromDtos catches and logs.
			if (observation.sender != null) {
				device = ((UserId) observation.sender).value.value;
			}
			if (observation.observer != null) {
				location = ((DeviceId) observation.observer).getIdentifier();
			}
			// let you complete fields
			fromDtoDetails(dto);
		}
		return this;
	}

	/**
	 * @return the timestamp of the observation
	 */
	public final Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the subject identifier of the observation, exemple the unique identifier of the
	 * casing. The safest (and only safe way) to cast data is to test its instance and then perform
	 * cast.
	 */
	public final Serializable getSubject() {
		return subject;
	}

	/**
	 * Orders newest first by negating the result. An observation without a timestamp sorts before
	 * dated ones. Equal timestamps fall back to descending sourceId, but only when both sourceIds
	 * are set. A null argument returns 1, and a non-Observation argument throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		Observation other = (Observation) o;
		if (other == null) {
			return 1;
		}
		int res;
		if (timestamp == null && other.timestamp == null) {
			res = 0;
		} else if (timestamp != null && other.timestamp == null) {
			res = -1;
		} else if (timestamp != null) {
			res = timestamp.compareTo(other.timestamp);
		} else {
			res = 1;
		}
		if (res == 0 && sourceId != null && other.sourceId != null) {
			res = sourceId.compareTo(other.sourceId);
		}
		return (res != 0 ? -res : res);
	}

	/**
	 * @return the subject kind
	 */
	public final IdentifierKind getSubjectKind() {
		return subjectKind;
	}

	/**
	 * Equality covers sourceId, type, timestamp and subject only. ObservationSet uses it to drop
	 * duplicates within a type.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Observation that = (Observation) o;

		if (sourceId != null ? !sourceId.equals(that.sourceId) : that.sourceId != null) {
			return false;
		}
		if (type != null ? !type.equals(that.type) : that.type != null) {
			return false;
		}
		if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) {
			return false;
		}
		return !(subject != null ? !subject.equals(that.subject) : that.subject != null);

	}

	/**
	 * HashSet reads this hash when an observation is added to an ObservationSet. Changing any of
	 * these fields afterwards leaves the observation filed under its old hash, so contains and
	 * remove no longer find it.
	 */
	@Override
	public int hashCode() {
		int result = sourceId != null ? sourceId.hashCode() : 0;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
		result = 31 * result + (subject != null ? subject.hashCode() : 0);
		return result;
	}
}
