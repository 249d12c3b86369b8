package com.brasano.tid_widgets.components;

import android.content.Context;
import android.util.AttributeSet;

import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * A spinner with consistent onItemSelected coverage. The default Spinner will not
 * call onItemSelected when the already selected item is selected again.
 * This custom component notifies the listener in that case as well.
 */
public class VehicleGroupSpinner extends MaterialSpinner
{
  /**
   * Constructors only delegate; the listener behavior lives entirely in the two setSelection
   * overrides.
   */
  public VehicleGroupSpinner(Context context)
  {
    super(context);
  }

  public VehicleGroupSpinner(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VehicleGroupSpinner(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public void setSelection(int position)
  {
    // Captured before super.setSelection, because afterwards the positions always match. The base
    // Spinner skips the callback when the position is unchanged, so the listener is called
    // directly in that case.
    final boolean sameSelected = position == getSelectedItemPosition();
    super.setSelection(position);
    if (sameSelected && getOnItemSelectedListener() != null)
    {
      getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
  }

  @Override
  public void setSelection(int position, boolean animate)
  {
    // Same rule as the one-argument overload. Both are overridden so that callers get the callback
    // whichever overload they use.
    final boolean sameSelected = position == getSelectedItemPosition();
    super.setSelection(position, animate);
    if (sameSelected && getOnItemSelectedListener() != null)
    {
      getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
  }
  
}
