/*
 * Abstract vehicle whose subclasses supply identity, type, axles, mounted tyres, groups, location
 * and devices, with this class fixing ordering and equality. compareTo sorts by custom code, then
 * license number, case-sensitively, placing vehicles that have a value before those that lack it.
 * equals and hashCode cover eight attributes, including the axle list, tyre map, group set and
 * location, so two vehicles differ whenever any mounted tyre or group membership differs. Devices
 * are left out of both.
 */
package com.brasano.model.entities;

import com.brasano.model.codes.VehicleType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Vehicle2 implements Comparable<Vehicle2>{

	/** Vehicle id */
	public abstract String getId();

	/** License number */
	public abstract String getImmat();


	public abstract String getCustomCode();

	/** Vehicle type */
	public abstract VehicleType getType();

		
	public abstract List<TirePosition> getAxles();

	public abstract Map<AxlePosition,Tyre2> getTyres();

	
	public abstract Set<VehicleGroup> getGroups();

	public abstract Location2 getLocations();

	public abstract Set<Device2> getDevices(AxlePosition position);

		
	@Override
	public int compareTo(Vehicle2 other) {
		// A null argument yields -1, placing this vehicle first.
		if(other==null)return -1;

		int cmp=0;	

		if(	getCustomCode()!=null){
			if(other.getCustomCode()!=null){
				cmp=getCustomCode().compareTo(other.getCustomCode());
			}
			else cmp=-1;
		}	
		else if(other.getCustomCode()!=null)cmp=1;

		// The license number is consulted only when custom codes tie, including when both are
		// null.
		if(cmp==0){

			if(	getImmat()!=null){
				if(other.getImmat()!=null){
					cmp=getImmat().compareTo(other.getImmat());
				}
				else cmp=-1;
			}	
			else if(other.getImmat()!=null)cmp=1;

		}	

		return cmp;
	}

	@Override
	public int hashCode() {

		// Hashes the same eight attributes that equals compares; immat and custom code are
		// lowercased, which still keeps equal vehicles hashing alike because equals matches those
		// strings exactly.
		int hash = 0;

		hash = 31 * hash + (getId()!=null? getId().hashCode() : 0);
		hash = 31 * hash + (getImmat()!=null? getImmat().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getCustomCode()!=null? getCustomCode().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getType()!=null? getType().hashCode() : 0);
		// Collection hashes follow their contents, so the hash changes when axles, tyres or groups
		// change; a vehicle stored in a hash set or used as a map key must not be modified while
		// stored there.
		hash = 31 * hash + (getAxles()!=null? getAxles().hashCode() : 0);
		hash = 31 * hash + (getTyres()!=null? getTyres().hashCode() : 0);
		hash = 31 * hash + (getGroups()!=null? getGroups().hashCode() : 0);
		hash = 31 * hash + (getLocations()!=null? getLocations().hashCode() : 0);

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || !(obj instanceof Vehicle2))
			return false;

		Vehicle2 that = (Vehicle2) obj;

		if(	getId()!=null){
			if(!getId().equals(that.getId())){
				return false;
			}
		}	
		else if(that.getId()!=null) return false;

		if(	getImmat()!=null){
			if(!getImmat().equals(that.getImmat())){
				return false;
			}
		}	
		else if(that.getImmat()!=null) return false;

		if(	getCustomCode()!=null){
			if(!getCustomCode().equals(that.getCustomCode())){
				return false;
			}
		}	
		else if(that.getCustomCode()!=null) return false;

		if(	getType()!=null){
			if(!getType().equals(that.getType())){
				return false;
			}
		}	
		else if(that.getType()!=null) return false;

		// List equality also requires the same axle order, and the tyre map is compared entry by
		// entry through Tyre2.equals.
		if(	getAxles()!=null){
			if(!getAxles().equals(that.getAxles())){
				return false;
			}
		}	
		else if(that.getAxles()!=null) return false;

		if(	getTyres()!=null){
			if(!getTyres().equals(that.getTyres())){
				return false;
			}
		}	
		else if(that.getTyres()!=null) return false;

		if(	getGroups()!=null){
			if(!getGroups().equals(that.getGroups())){
				return false;
			}
		}	
		else if(that.getGroups()!=null) return false;

		if(	getLocations()!=null){
			if(!getLocations().equals(that.getLocations())){
				return false;
			}
		}	
		else if(that.getLocations()!=null) return false;

		return true;
	}


}
