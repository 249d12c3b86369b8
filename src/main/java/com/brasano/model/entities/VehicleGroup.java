/*
 * Abstract vehicle group identified only by its name: equals and hashCode ignore case, and
 * compareTo orders names case-sensitively with unnamed groups last.
 */
package com.brasano.model.entities;

public abstract class VehicleGroup implements Comparable<VehicleGroup>{

	public abstract String getId();
	
	public abstract String getName();
	
	public abstract String getDescription();

	/** Number of vehicles in this group. */
	public abstract Integer getVehicleCount();
	
			
	@Override
	public int compareTo(VehicleGroup other) {
		// Only names count here; id, description and vehicle count are ignored, and a group with a
		// name sorts before one without.
		String name = getName();
		String otherName = other.getName();
		if (name != null) {
			if (otherName != null) {
				return name.compareTo(otherName);
			} 
			else {
				return -1;
			}
		} 
		else {
			if (otherName != null) {
				return 1;
			} 
			else {
				return 0;
			}
		}
	}

	/** NON case sensitive hash. */
	@Override
	public int hashCode() {
		int hash = 0;
		if (getName() != null) {
			hash = getName().toLowerCase().hashCode();
		}
		return hash;
	}

	/** NON case sensitive equals. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || !(obj instanceof VehicleGroup))
			return false;

		VehicleGroup other = (VehicleGroup) obj;

		String name = getName();
		if (name != null) {
			// equalsIgnoreCase returns false for a null other name, so a named group never equals
			// an unnamed one.
			return name.equalsIgnoreCase(other.getName());
		} 
		else {
			if (other.getName() == null) {
				return true;
			} 
			else {
				return false;
			}
		}
	}
	
		
	
	
}
