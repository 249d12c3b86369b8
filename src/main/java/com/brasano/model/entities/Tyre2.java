/*
 * Abstract tyre whose subclasses supply identifiers, product, brand, position, tread data and
 * readings, while this class fixes ordering and equality. compareTo sorts by brand, then product,
 * then axle position, consulting each key only when the earlier ones tie, and a present value
 * sorts before a missing one. equals requires the five identifier strings plus product, brand and
 * position to match exactly, with null matching only null. Tread data and readings take no part in
 * ordering, equality or hashing.
 */
package com.brasano.model.entities;

import com.brasano.model.Reading;

import java.util.List;

public abstract class Tyre2 implements Comparable<Tyre2>{

	public abstract Tyre getProduct();

	/** RFID */
	public abstract String getRfid();

	/** TPMS id */
	public abstract String getTpms();

	/** TMS id */
	public abstract String getTms();

	public abstract String getSerialNumber();

	/** Tyre Identification Number */
	public abstract String getTin();

	public abstract Reading getLastTreadDepth(int position);
	
	public abstract boolean isRegrooved();
	
	public abstract Tread2 getTread();
	
	public abstract List<Tread2> getTreadHistory();

	public abstract Organization getBrand();


	public abstract AxlePosition getPosition();


	@Override
	public int compareTo(Tyre2 other) {
		// A null argument yields -1, so this tyre sorts before it.
		if(other==null)return -1;

		int cmp=0;

		// Example: this tyre has a brand and the other has none, so cmp becomes -1 and this tyre
		// comes first; if both lack a brand, cmp stays 0 and the product decides.
		if(	getBrand()!=null){
			if(other.getBrand()!=null){
				cmp=getBrand().compareTo(other.getBrand());
			}
			else cmp=-1;
		}	
		else if(other.getBrand()!=null)cmp=1;

		if(cmp==0){
			if(getProduct()!=null){
				if(other.getProduct()!=null){
					cmp=getProduct().compareTo(other.getProduct());
				}
				else cmp=-1;
			}
			else if(other.getProduct()!=null)cmp=1;
		}


		if(cmp==0){
			if(getPosition()!=null){
				if(other.getPosition()!=null){
					cmp=getPosition().compareTo(other.getPosition());
				}
				else cmp=-1;
			}
			else if(other.getPosition()!=null)cmp=1;
		}

		return cmp;
	}



	@Override
	public int hashCode() {
		// The five identifier strings are lowercased before hashing while equals compares them
		// exactly; tyres equal under equals still hash alike, since identical strings lowercase
		// identically.
		int hash = 0;

		hash = 31 * hash + (getRfid()!=null? getRfid().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getTpms()!=null? getTpms().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getTms()!=null? getTms().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getSerialNumber()!=null? getSerialNumber().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getTin()!=null? getTin().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getProduct()!=null? getProduct().hashCode() : 0);
		hash = 31 * hash + (getBrand()!=null? getBrand().hashCode() : 0);
		hash = 31 * hash + (getPosition()!=null? getPosition().hashCode() : 0);

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || !(obj instanceof Tyre2))
			return false;

		Tyre2 that = (Tyre2) obj;

		if(getRfid()!=null){
			if(!getRfid().equals(that.getRfid()))return false;
		}
		else if(that.getRfid()!=null)return false;

		if(getTpms()!=null){
			if(!getTpms().equals(that.getTpms()))return false;
		}
		else if(that.getTpms()!=null)return false;

		if(getTms()!=null){
			if(!getTms().equals(that.getTms()))return false;
		}
		else if(that.getTms()!=null)return false;

		if(getSerialNumber()!=null){
			if(!getSerialNumber().equals(that.getSerialNumber()))return false;
		}
		else if(that.getSerialNumber()!=null)return false;

		if(getTin()!=null){
			if(!getTin().equals(that.getTin()))return false;
		}
		else if(that.getTin()!=null)return false;

		if(getProduct()!=null){
			if(!getProduct().equals(that.getProduct()))return false;
		}
		else if(that.getProduct()!=null)return false;

		if(getBrand()!=null){
			if(!getBrand().equals(that.getBrand()))return false;
		}
		else if(that.getBrand()!=null)return false;

		if(getPosition()!=null){
			if(!getPosition().equals(that.getPosition()))return false;
		}
		else if(that.getPosition()!=null)return false;

		return true;
	}



}
