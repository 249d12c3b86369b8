/*
 * Collects the sorted, distinct values of one tyre attribute across a held tyre collection, after
 * filtering the tyres by brand, pattern and retread code. setItems replaces the collection,
 * turning null into an empty list, and distinctValues then walks it, skipping null tyres and null
 * values. Brand and pattern filters match case-insensitive substrings, while the retread-code
 * filter needs an exact, case-sensitive match. A null or empty filter lets every tyre through.
 */
package com.brasano.tyre.model.search;

import com.brasano.model.entities.Tyre;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public final class DistinctValueFinder{

	protected Collection<? extends Tyre> items;
	
	public static enum Attribute{
		BRAND,
		PATTERN,
		WIDTH,
		RETREAD_CODE
	}

	public DistinctValueFinder(){
		this(new ArrayList<Tyre>());
	}
	
	private DistinctValueFinder(List<? extends Tyre> items){
		this.items=items;
	}
	
	private static boolean matches(String value,String filter){
		return filter==null || filter.isEmpty() ||
				(value!=null && value.toLowerCase().contains(filter.toLowerCase()));
	}


	public final TreeSet<String> distinctValues(
			String filterText, String patternFilterText, 
			String retreadCodeFilterText, 
			Attribute attribute){

		TreeSet<String> dv;
		if(!Attribute.BRAND.equals(attribute)) 
			dv=new TreeSet<String>();
		else{
			//Brand names sort alphabetically, with the preferred brand first
			dv=new TreeSet<String>(new Comparator<String>() {
				public int compare(String s1,String s2){
					boolean c = s1.equalsIgnoreCase(s2);
					if(s1.equalsIgnoreCase("michelin") && !c)return -1;
					if(s2.equalsIgnoreCase("michelin") && !c)return 1;
					return s1.compareTo(s2);
				};
			});
		}

		// Widths print with at most three fraction digits and no trailing zeros, so 315.0 becomes
		// "315" and 12.5 stays "12.5".
		DecimalFormat df = new DecimalFormat("###.###");

		final Iterator<? extends Tyre> i=items.iterator();
		while(i.hasNext()){
			Tyre tyre=i.next();
			if(tyre==null)continue;

			//Brand name, or null for a tyre without brand
			String brandName=tyre.getBrand()!=null?tyre.getBrand().getName():null;
			
			if(matches(brandName,filterText)
					&& matches(tyre.getTreadPattern(), patternFilterText)
					) {

				tyre.getWidth();
				String retreadCode=tyre.getRetreadCode();
				
				//Without a retreadCode filter every tyre matches:
				boolean matches=retreadCodeFilterText==null || retreadCodeFilterText.isEmpty();
				
				//If a retreadCode filter was specified, test it:
				if(!matches && retreadCode!=null && retreadCode.equals(retreadCodeFilterText)){
					matches=true;
				}

				if(matches){
					String value=null;
					switch(attribute){
					case BRAND:
						value=brandName;
						break;
					case PATTERN:
						value=tyre.getTreadPattern();
						break;
					case WIDTH:
						value=tyre.getWidth()!=null?df.format(tyre.getWidth()):null;
						break;
					case RETREAD_CODE:
						value=tyre.getRetreadCode();
						break;
					}
					if(value!=null)	dv.add(value);
				}
			}

		}

		return dv;

	}

	public final void setItems(Collection<? extends Tyre> items){
		this. items=items==null?new ArrayList<Tyre>():items;
	}

	



}
