package com.brasano.observation;

import com.brasano.event.converter.BaseEventConverter;
import com.brasano.event.converter.CustomFieldsEventConverter;
import com.brasano.event.converter.IdentifierEventConverter;
import com.brasano.event.AssociationEvent;
import com.brasano.event.CustomFieldsEvent;
import com.brasano.event.DefectEvent;
import com.brasano.event.EventBase;
import com.brasano.event.GpsEvent;
import com.brasano.event.MileageEvent;
import com.brasano.event.MountOnVehicleEvent;
import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.event.TyreStatusReading;
import com.brasano.event2.BaseEvent;
import com.brasano.tid_api_rest_interface.observation.EventsObservation;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represent an ordered set of message. Only unique (in term of {@link Observation#equals(Object)})
 * observations are stored in the HashSet of each {@link ObservationType} contained in a map.
 */
public class ObservationSet implements Serializable {

	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(ObservationSet.class.getName());

	/**
	 * Container holding all observations
	 */
	public HashMap<ObservationType, HashSet<Observation>> observationsByType = new HashMap<>();

	/**
	 * Create an empty observation set
	 */
	public ObservationSet() {
	}

	/**
	 * Create a message set from a collection of Observation
	 *
	 * @param observations the observation included in the set.
	 */
	public ObservationSet(List<Observation> observations) {
		this();
		// A null or empty list gives an empty set.
		addAll(observations);
	}

	/**
	 * Get a Tid API element, and transform all knwon observation in an
	 * {@link Observation}. The class of each observation is chosen from the
	 * first filled field of the dto.
	 *
	 * @param observations the Tid API observation to decode
	 * @return the set of parsed {@link Observation}
	 */
	public static ObservationSet fromDtos(List<com.brasano.tid_api_rest_interface.observation.Observation> observations) {
		// A null list gives an empty set, and null entries are skipped without logging.
		ObservationSet observationSet = new ObservationSet();
		if (observations != null) {
			Class observationClass;
			for (com.brasano.tid_api_rest_interface.observation.Observation observation : observations) {
				observationClass = null;
				// Only the first filled field in this order picks the class. For example, an
				// inspection with both custom fields and a pressure becomes a CustomFieldsEvent,
				// so reordering these tests changes how dtos are parsed.
				if (observation instanceof InspectionObservation) {
					InspectionObservation inspection = (InspectionObservation) observation;
					if (inspection.customFields != null) {
						observationClass = CustomFieldsEvent.class;
					} else if (inspection.associates != null || inspection.disassociates != null) {
						observationClass = AssociationEvent.class;
					} else if (inspection.geolocation != null) {
						observationClass = GpsEvent.class;
					} else if (inspection.use != null || inspection.noUse != null || inspection.stock != null || inspection.outStore != null || inspection.swap != null) { // Tyre Status
						observationClass = TyreStatusReading.class;
					} else if (inspection.defects != null) {
						observationClass = DefectEvent.class;
					} else if (inspection.events != null) {
						observationClass = EventBase.class;
					} else if (inspection.mileage != null) {
						observationClass = MileageEvent.class;
					} else if (inspection.mount != null) {
						observationClass = MountOnVehicleEvent.class;
					} else if (inspection.pressure != null) {
						observationClass = PressureReading.class;
					} else if (inspection.temperature != null) {
						observationClass = TemperatureReading.class;
					} else if (inspection.rtds != null) {
						observationClass = TreadDepthReading.class;
					}
				} else if (observation instanceof VehicleObservation) {
					VehicleObservation vehicleObservation = (VehicleObservation) observation;
					// Vehicle observations test mileage first, unlike inspections, where mileage
					// is tested after most other fields.
					if (vehicleObservation.mileage != null) {
						observationClass = com.brasano.event2.MileageEvent.class;
					} else if (vehicleObservation.customFields != null) {
						observationClass = com.brasano.event2.CustomFieldsEvent.class;
					} else if (vehicleObservation.events != null) {
						observationClass = BaseEvent.class;
					} else if (vehicleObservation.associates != null || vehicleObservation.disassociates != null) {
						observationClass = com.brasano.event2.AssociationEvent.class;
					} else if (vehicleObservation.geolocation != null) {
						observationClass = com.brasano.event2.GpsEvent.class;
					}
				} else if (observation instanceof EventsObservation) {
					EventsObservation eventsObservation = (EventsObservation) observation;
					if (eventsObservation.associates != null || eventsObservation.disassociates != null) {
						observationClass = IdentifierEventConverter.class;
					} else if (eventsObservation.customFields != null) {
						observationClass = CustomFieldsEventConverter.class;
					} else if (eventsObservation.events != null) {
						observationClass = BaseEventConverter.class;
					}
				}
				// check if we can build observation
				if (observationClass != null) {
					try {
						Constructor constructor = observationClass.getDeclaredConstructor();
						// Non-public constructors are opened for the call, and their previous
						// accessibility is restored right after.
						boolean forceAccess = constructor.isAccessible();
						if (!forceAccess) {
							constructor.setAccessible(true);
						}
						Observation instance = (Observation) constructor.newInstance();
						constructor.setAccessible(forceAccess);
						// The dto is read before the observation is added, because the HashSet
						// files it by the hash of the filled fields.
						instance.fromDto(observation);
						observationSet.add(instance);
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Fail to instanciate the observation by reflection", e);
					}
				} else if (observation != null) {
					logger.log(Level.SEVERE, "Observation model missing to parse it");
				}
			}
		}
		return observationSet;
	}

	/**
	 * Add an observation to the set.
	 *
	 * @param observation the observation to add into the observation set, if
	 *                    an equal observation already exists, the set is
	 *                    left unchanged.
	 * @return this observation set to allow chaining
	 */
	public final synchronized ObservationSet add(Observation observation) {
		// A null observation is ignored. An observation with a null type is filed under the null
		// key, which HashMap allows.
		if (observation != null) {
			ObservationType type = observation.getType();
			if (!observationsByType.containsKey(type)) {
				observationsByType.put(type, new HashSet<>());
			}
			// If an equal observation (by Observation.equals) is already present, the existing
			// element stays in place.
			observationsByType.get(type).add(observation);
		}
		return this;
	}

	/**
	 * Merge an observation set with current one.
	 *
	 * @param sets the observation set to add into the observation set, 
	 *             observations already present are kept.
	 * @return this observation set to allow chaining
	 */
	public final synchronized ObservationSet merge(ObservationSet sets) {
		if (sets != null) {
			for (ObservationType type : sets.observationsByType.keySet()) {
				if (!observationsByType.containsKey(type)) {
					observationsByType.put(type, new HashSet<>());
				}
				// The same Observation instances end up in both sets; nothing is copied.
				// Observations already present here are kept in place of equal incoming ones.
				observationsByType.get(type).addAll(sets.observationsByType.get(type));
			}
		}
		return this;
	}

	/**
	 * Get the observations of the first given type, sorted in a new list that can be
	 * modified outside of {@link ObservationSet}
	 *
	 * @param observationTypes the type of observation
	 * @return the list of all observation of a specified type
	 */
	public final synchronized List<Observation> getByType(ObservationType... observationTypes) {
		List<Observation> sorted = new ArrayList<>();
		// Only index 0 is read. Further types are ignored, and an empty argument list throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i <= 0; i++) {
			ObservationType type = observationTypes[i];
			if (type != null && observationsByType.containsKey(type)) {
				sorted.addAll(observationsByType.get(type));
			}
		}
		// Sorted newest first, per Observation.compareTo. The list is new, so callers may change
		// it.
		Collections.sort(sorted);
		return sorted;
	}

	/**
	 * Remove all observations of a given type.
	 *
	 * @param type the type of message to remove.
	 */
	public final synchronized void removeByType(ObservationType type) {
		if (type != null) {
			// The whole key is dropped, so isEmpty turns true once the last type is removed.
			observationsByType.remove(type);
		}
	}

	/**
	 * Test if measure set contains any measurement.
	 *
	 * @return true if no measurement are in the set
	 */
	public final synchronized boolean isEmpty() {
		// True only when no type key exists; add and addAll create a key only together with an
		// observation.
		return observationsByType.isEmpty();
	}

	/**
	 * Store a list of observation to the sorted set
	 *
	 * @param observations the list of observation to add to the set, observations equal to one
	 *                     already present are not added again.
	 * @return this observation set to allow chaining
	 */
	public final synchronized ObservationSet addAll(List<Observation> observations) {
		// Files each observation the same way as add, in one locked pass. Duplicates inside the
		// list collapse into one.
		if (observations != null && !observations.isEmpty()) {
			for (Observation observation : observations) {
				if (observation != null) {
					ObservationType type = observation.getType();
					if (!observationsByType.containsKey(type)) {
						observationsByType.put(type, new HashSet<>());
					}
					observationsByType.get(type).add(observation);
				}
			}
		}
		return this;
	}

	/**
	 * Clear all the observations set stored.
	 */
	public final synchronized void clear() {
		observationsByType.clear();
	}

	/**
	 * Return all the type contained inside the Set.
	 *
	 * @return a copy of the set of observation types
	 */
	public final synchronized Set<ObservationType> getTypes() {
		// Returns a copy, so callers cannot change the map's keys through it.
		return new HashSet<>(observationsByType.keySet());
	}

	/**
	 * Return all the observation contained inside the Set.
	 *
	 * @return the sorted list of all observation
	 */
	public final synchronized List<Observation> getAll() {
		// Observations of all types are merged into one new list, then sorted newest first by
		// timestamp.
		List<Observation> set = new ArrayList<>();
		for (HashSet<Observation> types : observationsByType.values()) {
			set.addAll(types);
		}
		Collections.sort(set);
		return set;
	}

	/**
	 * Group messages by subject. (ex: all messages for one tyre) and per type.
	 *
	 * @return all subject type and messages by type, for each subject.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public final Map<Class<? extends Observation>, Map<Object, ObservationSet>> groupBySubject() {
		Map<Class<? extends Observation>, Map<Object, ObservationSet>> filtered = new HashMap<>();
		for (Observation observation : getAll()) {
			if (observation != null) {
				Object toPut = null;
				if (observation instanceof EventBase) {
					toPut = EventBase.class;
				} else if (observation instanceof BaseEvent) {
					toPut = BaseEvent.class;
				} else if (observation instanceof BaseEventConverter) {
					toPut = BaseEventConverter.class;
				}
				if (toPut != null) {
					// create the subject map
					if (!filtered.containsKey(toPut)) {
						filtered.put((Class<? extends Observation>) toPut, new HashMap<>());
					}
					// create map
					if (!filtered.get(toPut).containsKey(observation.getSubject())) {
						filtered.get(toPut).put(observation.getSubject(), new ObservationSet());
					}
					// add event
					filtered.get(toPut).get(observation.getSubject()).add(observation);
				}
			}
		}
		return filtered;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ObservationSet that = (ObservationSet) o;

		// Compares the whole map, so two sets are equal when each type holds observations that are
		// equal by Observation.equals.
		if (observationsByType != null ? !observationsByType.equals(that.observationsByType) : that.observationsByType != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = (observationsByType != null ? observationsByType.hashCode() : 0);
		return result;
	}
}
