/*
 * Abstract tread description whose subclasses supply five attributes, while this class fixes value
 * equality over them. Two treads are equal when rib count, pattern, brand, width and depth all
 * match, with null matching only null and the pattern compared ignoring case.
 */
package com.brasano.model.entities;

public abstract class Tread2{

	public abstract Integer getRibCount();
	
	/** Named tread pattern. */
	public abstract String getPattern();

	/** Tyre brand. */
	public abstract Organization getBrand();

	/** Tread width. */
	public abstract Double getWidth();

	public abstract Double getDepth();
	
	@Override
	public int hashCode() {
		int hash = 0;

		hash = 31 * hash + (getRibCount()!=null? getRibCount().hashCode() : 0);
		// Lowercased so that patterns such as "Rib" and "RIB", which equals treats as the same,
		// also hash alike.
		hash = 31 * hash + (getPattern()!=null? getPattern().toLowerCase().hashCode() : 0);
		hash = 31 * hash + (getBrand()!=null? getBrand().hashCode() : 0);
		hash = 31 * hash + (getWidth()!=null? getWidth().hashCode() : 0);
		hash = 31 * hash + (getDepth()!=null? getDepth().hashCode() : 0);

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || !(obj instanceof Tread2))
			return false;

		Tread2 that = (Tread2) obj;

		if(getRibCount()!=null){
			if(!getRibCount().equals(that.getRibCount()))return false;
		}
		else if(that.getRibCount()!=null)return false;
		
		if(getPattern()!=null){
			// The null check on the other side avoids calling toLowerCase on a missing pattern.
			if(that.getPattern()==null || !getPattern().toLowerCase().equals(that.getPattern().toLowerCase()))return false;
		}
		else if(that.getPattern()!=null)return false;
		
		if(getBrand()!=null){
			if(!getBrand().equals(that.getBrand()))return false;
		}
		else if(that.getBrand()!=null)return false;
		
		if(getWidth()!=null){
			if(!getWidth().equals(that.getWidth()))return false;
		}
		else if(that.getWidth()!=null)return false;
		
		if(getDepth()!=null){
			if(!getDepth().equals(that.getDepth()))return false;
		}
		else if(that.getDepth()!=null)return false;

		return true;
	}


}
