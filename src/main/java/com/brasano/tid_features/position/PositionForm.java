/*
 * Holds the editable state of one axle position: the position itself, the sets of CKM devices to
 * associate and dissociate, and a Values record of tyre data. Package-level setters write into the
 * current Values and keep brand and product mutually exclusive. The copy constructors let a caller
 * snapshot a form and later compare it with equals to detect edits. Equality and hash cover the
 * values and both device sets, but not the position.
 */
package com.brasano.tid_features.position;

import android.support.annotation.NonNull;

import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Device2;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;

import java.util.HashSet;
import java.util.Set;

/**
 * Information about current state of a position that can be edit.
 */
public final class PositionForm 
{
	/**
	 * Possible tyre values on a position.
	 */
	public static final class Values
	{
		/**
		 * Is the tyre should be created ?
		 */
		public boolean create;
		
		/**
		 * Brand of the tyre.
		 */
        public Organization brand;
        
		/**
		 * Product of the tyre.
		 */
		public Tyre product;
		
		/**
		 * Serial number of this tyre.
		 */
		public String serialNumber;
		/**
		 * TIN of this tyre.
		 */
		public String tin;
		
		/**
		 * Has the tyre been regrooved ?
		 */
		public Boolean regrooved;
		
		/**
		 * TPMS to associate on this tyre.
		 */
		public String tpmsToAssociate;
		
		/**
		 * TPMS to dissociate on this tyre.
		 */
		public String tpmsToDissociate;
		
		/**
		 * Creates empty values.
		 */
		Values()
		{
			
		}
		
		/**
		 * Creates a copy of the given values.
		 * 
		 * @param values values to copy
		 */
		Values(final Values values)
		{
			// A null source leaves every field at its default, so the copy equals a newly created
			// empty Values. Fields are copied by reference, so the brand and product objects are
			// shared with the source.
			if (values != null)
            {
				this.create = values.create;
			    this.brand = values.brand;
                this.product = values.product;
				this.serialNumber = values.serialNumber;
				this.tin = values.tin;
				this.regrooved = values.regrooved;
				this.tpmsToAssociate = values.tpmsToAssociate;
				this.tpmsToDissociate = values.tpmsToDissociate;
            }
		}
		
		public final boolean isEmpty()
		{
            // The create flag takes no part here, so a Values with create true and every other
            // field null still counts as empty.
            return this.product == null && this.brand == null && this.serialNumber == null &&
                   this.tin == null && this.regrooved == null && this.tpmsToAssociate == null &&
                   this.tpmsToDissociate == null; 
		}
		
		@Override
		public final boolean equals(final Object o)
		{
			// Compares create first, then each nullable field in turn, treating two nulls as equal
			// and skipping the remaining comparisons once a field differs. It covers the same
			// fields as hashCode.
			boolean ok = this == o;
			
			if (!ok && o instanceof Values)
			{
				final Values values = (Values)o;
				
				ok = this.create == values.create;
                
				if (ok)
				{
                    if (this.product != null)
                        ok = this.product.equals(values.product);
                    else
                        ok = values.product == null;								
				}
				
				if (ok)
				{
                    if (this.brand != null)
                        ok = this.brand.equals(values.brand);
                    else
                        ok = values.brand == null;								
				}

                if (ok)
                {
                    if (this.serialNumber != null)
                        ok = this.serialNumber.equals(values.serialNumber);
                    else
                        ok = values.serialNumber == null;
                }
				
				if (ok)
				{
					if (this.tpmsToAssociate != null)
						ok = this.tpmsToAssociate.equals(values.tpmsToAssociate);
					else
						ok = values.tpmsToAssociate == null;
				}
				
				if (ok)
				{
					if (this.tpmsToDissociate != null)
						ok = this.tpmsToDissociate.equals(values.tpmsToDissociate);
					else
						ok = values.tpmsToDissociate == null;
				}
				
				if (ok)
                {
                    if (this.tin != null)
                        ok = this.tin.equals(values.tin);
                    else
                        ok = values.tin == null;
                }
				
				if (ok)
                {
                    if (this.regrooved != null)
                        ok = this.regrooved.equals(values.regrooved);
                    else
                        ok = values.regrooved == null;
                }
			}		
			return ok;
		}
		
		@Override
		public final int hashCode() 
		{
			// Starts from 1 or 0 for create, then folds in each field's hash with the
			// multiply-by-31 step, a null field adding 0. A Values with create false and all
			// fields null hashes to 0. The arithmetic wraps on int overflow.
			int result = this.create ? 1 : 0;
			result = 31 * result + (this.product != null ? this.product.hashCode() : 0);
            result = 31 * result + (this.brand != null ? this.brand.hashCode() : 0);
			result = 31 * result + (this.serialNumber != null ? this.serialNumber.hashCode() : 0);
			result = 31 * result + (this.tpmsToAssociate != null ? this.tpmsToAssociate.hashCode() : 0);
			result = 31 * result + (this.tpmsToDissociate != null ? this.tpmsToDissociate.hashCode() : 0);
			result = 31 * result + (this.tin != null ? this.tin.hashCode() : 0);
			result = 31 * result + (this.regrooved != null ? this.regrooved.hashCode() : 0);
			return result;
		}
		
		@Override
		public final String toString()
		{
			final StringBuilder stb = new StringBuilder();
			stb.append("  - Create : ");
			stb.append(this.create);
			stb.append("\n  - Product : ");
			// A product prints as its brand name and tread pattern separated by a space. The TPMS
			// fields below are appended directly, so a null one prints as the text null.
			stb.append(this.product != null ? String.format("%s %s", this.product.getBrand().getName(), this.product.getTreadPattern()) : "null");
			stb.append("\n  - Brand : ");
            stb.append(this.brand != null ? this.brand.getName() : "null");
			stb.append("\n  - Serial Number : ");
			stb.append(this.serialNumber != null ? this.serialNumber : "null");
			stb.append("\n  - Tin : ");
			stb.append(this.tin != null ? this.tin : "null");
			stb.append("\n  - Regrooved : ");
			stb.append(this.regrooved != null ? this.regrooved.toString() : "null");
			stb.append("\n  - Tpms to associate : ");
			stb.append(this.tpmsToAssociate);
			stb.append("\n  - Tpms to dissociate : ");
			stb.append(this.tpmsToDissociate);
			return stb.toString();
		}
		
	}
	
	/**
	 * Axle position about this result.
	 */
	public AxlePosition position;
	/**
	 * All CKM to associate on this axle.
	 */
    public Set<Device2> ckmToAssociate;
	/**
	 * All CKM to dissociate on this axle.
	 */
    public Set<Device2> ckmToDissociate;
	/**
	 * Tyre values on this position.
	 */
	public Values values;
	
	/**
	 * Creates the result 
	 */
	private PositionForm()
	{
        // Both sets and the Values start empty and non-null, so callers can add devices or set
        // tyre data without null checks.
        this.ckmToAssociate = new HashSet<Device2>();
        this.ckmToDissociate = new HashSet<Device2>();
        this.values = new Values();		
	}
	
	/**
	 * Create a default PositionForm.
	 * 
	 * @param position axle position managed here.
	 */
	PositionForm(@NonNull final AxlePosition position)
    {
	    // Chains to the private constructor so the sets and Values exist before the position is
	    // stored.
	    this();
	    this.position = position;
    }
	
	/**
	 * Creates a copy of the given result.
	 * 
	 * @param positionForm result to copy
	 */
	PositionForm(final PositionForm positionForm)
	{
		// Calling this() first means that a null source, or null sets in the source, still leave
		// empty non-null sets here.
		this();
		
		if (positionForm != null)
		{
	        this.position = positionForm.position;
	        
	        // New HashSets make this copy's sets independent of the source's, so adding or
	        // removing devices on one form does not affect the other. The Device2 elements
	        // themselves are shared.
	        if (positionForm.ckmToAssociate != null)
	            this.ckmToAssociate = new HashSet<Device2>(positionForm.ckmToAssociate);
	        if (positionForm.ckmToDissociate != null)
                this.ckmToDissociate = new HashSet<Device2>(positionForm.ckmToDissociate);
	        
	        // Values gets its own field-by-field copy, so the setters on this form do not change
	        // the source's tyre values.
	        this.values = new Values(positionForm.values);
		}
		
	}	

   /**
    * Choosing a brand clears any product, and setTyre clears the brand, so at most one of the two
    * is set after either call. Passing null clears only the field being set.
    */
   final void setBrand(final Organization brand)
    {
        this.values.brand = brand;

        if (brand != null)
            this.values.product = null;
    }
	
	final void setTyre(final Tyre tyre)
	{
		this.values.product = tyre;
		
		if (tyre != null)
			this.values.brand = null;
	}
	
	final void setRegrooved(final Boolean regrooved)
	{
		this.values.regrooved = regrooved;
	}
	
	final void setSerialNumber(final String serialNumber)
	{
		this.values.serialNumber = serialNumber;
	}
	
	final void setCreate(final boolean create)
	{
		this.values.create = create;
	}
	
	final void setTin(final String tin)
	{
		this.values.tin = tin;
	}
	
	@Override
	public final boolean equals(final Object o)
	{
		boolean ok = this == o;
		
		// Compares values first, then ckmToAssociate, then ckmToDissociate, where a null field
		// matches only null. Position is not compared, so forms for different positions holding
		// identical data are equal.
		if (!ok && o != null && getClass() == o.getClass())
		{
			final PositionForm positionForm = (PositionForm)o;
			
			if (this.values != null)
				ok = this.values.equals(positionForm.values);
			else
				ok = positionForm.values == null;				
			
			if (ok)
			{
				if (this.ckmToAssociate != null)
					ok = this.ckmToAssociate.equals(positionForm.ckmToAssociate);
				else 
					ok = positionForm.ckmToAssociate == null;
			}
			
			if (ok)
			{
                if (this.ckmToDissociate != null)
                {
                    ok = this.ckmToDissociate.equals(positionForm.ckmToDissociate);
                }
                else 
                {
                    ok = positionForm.ckmToDissociate == null;
                }
			}
		}
		
		return ok;
	}
	
	@Override
	public final int hashCode() 
	{
		// Combines the same three fields that equals compares, in the same order, so equal forms
		// get equal hashes.
		int result = this.values != null ? this.values.hashCode() : 0;
		result = 31 * result + (this.ckmToAssociate != null ? this.ckmToAssociate.hashCode() : 0);
		result = 31 * result + (this.ckmToDissociate != null ? this.ckmToDissociate.hashCode() : 0);
		return result;
	}
	
	@Override
	public final String toString()
	{
		final StringBuilder stb = new StringBuilder();
		stb.append("Position form result\n");
		stb.append("- CKM to associate : ");
		stb.append(this.ckmToAssociate != null ? this.ckmToAssociate.size() : "0 (null)");
		stb.append("\n- CKM to dissociate : ");
		stb.append(this.ckmToDissociate != null ? this.ckmToDissociate.size() : "0 (null)");
		
		// Relies on Values.isEmpty, so a form whose only tyre data is the create flag prints
		// "empty".
		final String tyreResultAsString = !this.values.isEmpty() ? String.format("\n%s", this.values.toString()) : "empty";
		
		stb.append("\n- Tyre result : ");
		stb.append(tyreResultAsString);
		return stb.toString();
	}
	
}
