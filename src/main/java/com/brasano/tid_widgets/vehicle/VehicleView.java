/*
 * Lays out a vehicle as a four-column grid with one row per axle, putting a horizontal axle bar
 * and four cells, each a tyre spot or an empty Space, on every row. A VehicleAdapter supplies the
 * axle count and the tyres on each axle. rebuild() creates all views from it and fills spotGrid,
 * then refresh() asks the adapter to bind every axle and spot. The adapter comes from XML
 * attributes, which build one that binds nothing, or from the adapter constructor or setAdapter.
 * Size and margin setters rebuild every view, while animateSwap and setBlinking act on the spots
 * already built, looked up through 1-based axle positions.
 */
package com.brasano.tid_widgets.vehicle;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.brasano.model.entities.AxlePosition;
import com.brasano.tid_widgets.Resource;
import com.brasano.tid_widgets.Resource.ColorRes2;
import com.brasano.tid_widgets.Resource.LayoutRes2;
import com.brasano.tid_widgets.Resource.StyleableRes;
import com.brasano.tid_widgets.ViewTransitions;
import com.brasano.tid_widgets.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

/** A layout that displays a vehicle with tyre spots */
public class VehicleView extends GridLayout {
  private static final String TAG = "VehicleView";

  /** Vehicle data and change listener */
  public static abstract class VehicleAdapter {
    /** Get the axle count on this vehicle */
    public abstract int getAxleCount();

    /** Get the tyre number for the specified axle */
    public abstract int getAxleConfig(int axle);

    /** Called when an axle has to be bound with the data */
    public abstract void bindAxle(View viewAxle, int axle);

    /** Called when a spot has to be bound with the data. */
    public abstract void bindSpot(TyreSpotView spotView);

    /** Called when a spot is moved to another position. */
    protected void onSpotMoved(AxlePosition from, AxlePosition to) {}

    /** Called when a spot is swapped with another spot. Both positions are given. */
    protected void onSpotSwapped(AxlePosition tyreFrom, AxlePosition tyreTo) {}
  }

  /**
   * Position given to each spot. Both indexes are 1-based: the axle counts rows from the top, and
   * the index counts columns from the left, except that the outer spot of a two-tyre axle reports
   * 2 instead of its column 4.
   */
  private final class SpotPosition extends com.brasano.model.entities.AxlePosition {
    final int axleIndex;
    final int indexOnAxle;

    public SpotPosition(int axleIndex, int indexOnAxle) {
      this.axleIndex = axleIndex;
      this.indexOnAxle = indexOnAxle;
    }

    @Override
    public int getAxleIndex() {
      return axleIndex;
    }

    @Override
    public int getIndexOnAxle() {
      return indexOnAxle;
    }
  }

  /**
   * Field initializers run before either constructor body, so these resource dimensions are the
   * defaults that the XML constructor's attributes may override; the float dimensions are
   * truncated to whole pixels.
   */
  private int tyreSize = (int) getResources().getDimension(Resource.DimenRes.tyre_spot_size);
  private int tyreInfoIconSize =
      (int) getResources().getDimension(Resource.DimenRes.tyre_spot_info_size);
  private int tyreInfoIconMarginBottom =
      (int) getResources().getDimension(Resource.DimenRes.tyre_spot_info_margin_bottom);
  private int tyreMargin =
      (int) getResources().getDimension(Resource.DimenRes.vehicle_shape_spot_margin);
  private int axleMarginBottom =
      (int) getResources().getDimension(Resource.DimenRes.vehicle_shape_axle_margin);
  private int halfAxleMargin =
      (int) getResources().getDimension(Resource.DimenRes.vehicle_shape_half_axle_margin);
  private int defaultColor = ContextCompat.getColor(getContext(), ColorRes2.tyre_spot_default_color);
  /**
   * Stays null until an adapter is built or set; while it is null, rebuild() only clears the
   * layout and refresh() does nothing.
   */
  VehicleAdapter adapter;
  private OnClickListener clickListener;
  /**
   * Indexed by axle - 1, in the order the adapter's axles were built.
   */
  private View[] axleViews;
  /**
   * Indexed [axle - 1][indexOnAxle - 1] with four slots per axle; slots with no spot stay null, so
   * every loop over it skips nulls.
   */
  private TyreSpotView[][] spotGrid;
  /** Spot numbering counters, used for drawing only */
  private int spotCount=0, spotNumber=0;
  private OnLongClickListener longClickListener;

  public VehicleView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The attributes are read inside try so that recycle() in finally always returns the
    // TypedArray, even when parsing fails.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.vehicle_shape, 0, 0);
    try {
      // Axle count defaults to 0 when the attribute is absent.
      final int axleCount = a.getInteger(StyleableRes.vehicle_shape_vhs_axle_count, 0);
      final String axleConfigString = a.getString(StyleableRes.vehicle_shape_vhs_axle_conf);
      final List<Integer> axleConfig = new ArrayList<>();
      tyreSize = (int) a.getDimension(StyleableRes.vehicle_shape_vhs_tyre_size, tyreSize);
      tyreInfoIconSize = (int) a.getDimension(StyleableRes.vehicle_shape_vhs_tyre_info_icon_size, tyreInfoIconSize);
      tyreInfoIconMarginBottom = (int) a.getDimension(StyleableRes.vehicle_shape_vhs_tyre_info_margin_bottom, tyreInfoIconMarginBottom);
      tyreMargin = (int) a.getDimension(StyleableRes.vehicle_shape_vhs_tyre_margin, tyreMargin);
      axleMarginBottom = (int) a.getDimension(StyleableRes.vehicle_shape_vhs_axle_margin, axleMarginBottom);
      halfAxleMargin = (int) a.getDimension(StyleableRes.vehicle_shape_vhs_half_axle_margin, halfAxleMargin);

      // Without a configuration string no adapter is created, and the rebuild() below leaves the
      // view empty.
      if (axleConfigString != null) {
        // Splits on single spaces, so axleCount 3 with "2 4 4" gives three entries; doubled spaces
        // yield empty tokens, and Integer.valueOf then throws.
        final String[] axleConfigValues = axleConfigString.split(" ");
        if (axleConfigValues.length == axleCount) {
          for (String i : axleConfigValues) {
            axleConfig.add(Integer.valueOf(i));
          }
          validateAxleConfig(axleCount, axleConfig);
          this.adapter = new VehicleAdapter() {
            @Override
            public int getAxleCount() {
              return axleCount;
            }

            @Override
            public int getAxleConfig(int position) {
              // Axles are numbered from 1 by rebuild() and refresh(), so axle 1 reads list entry
              // 0.
              return axleConfig.get(position - 1);
            }

            @Override
            public void bindAxle(View view, int axle) {
              // Nothing
            }

            @Override
            public void bindSpot(TyreSpotView spotView) {
              // Nothing
            }
          };
        } else {
          // The axle configuration isn't compatible with axle count
          throw new IllegalArgumentException(
              "The axle configuration must have the same size as the axle count");
        }
      }
    } catch (Exception e1) {
      // Both the mismatch exception above and any parse or validation failure end here and are
      // only logged, leaving the adapter null.
      Log.e(TAG, "An error occur", e1);
    } finally {
      a.recycle();
    }
    // Runs even when the attributes built no adapter, in which case it only removes views.
    rebuild();
  }

  /** Build the user interface. The number of rows is based on the number of {@code axleCount} */
  private void rebuild() {
    // Every call discards the previous views, so running animations, blinking and old spot
    // instances are lost and new ones are created.
    removeAllViews();
    if (this.adapter != null) {
      final int axleCount = adapter.getAxleCount();
      axleViews = new View[axleCount];
      // Always four slots per axle, one per grid column, whatever the axle's tyre count.
      spotGrid = new TyreSpotView[axleCount][4];
      // With zero axles the view stays empty while both arrays become empty.
      if (axleCount != 0) {
        setColumnCount(4);
        setRowCount(adapter.getAxleCount());
        setClipChildren(false);

        // Create each axle and its tyre spot
        spotNumber = 0;
        // Axles are numbered from 1, matching VehicleAdapter.getAxleConfig and bindAxle.
        for (int axle = 1; axle <= axleCount; axle++) {
          final int axleConfig = adapter.getAxleConfig(axle);
          // Create the axle
          View viewAxle = inflate(getContext(), LayoutRes2.widmod_axle, null);
          final GridLayout.LayoutParams axleLayoutParam = new GridLayout.LayoutParams();
          axleLayoutParam.rowSpec = GridLayout.spec(axle - 1, BOTTOM);
          axleLayoutParam.columnSpec = GridLayout.spec(0, 4, CENTER);
          // Spans all four columns, so its width adds four tyres, the four outer tyre margins and
          // the two half-axle margins of the middle columns; tyreSize 40, tyreMargin 8 and
          // halfAxleMargin 12 give 160 + 32 + 24 = 216 px.
          axleLayoutParam.width = (tyreSize * 4) + (tyreMargin * 4) + (halfAxleMargin * 2);
          axleLayoutParam.height = WidgetUtils.dpToPx(getContext(), 3);
          // The bar sits at the row's bottom; this margin lifts it by half a tyre plus the spots'
          // own bottom margin, less the info icon margin, e.g. 20 + 16 - 4 = 32 px.
          axleLayoutParam.bottomMargin =
              (tyreSize / 2)
                  + axleMarginBottom
                  - tyreInfoIconMarginBottom;
          axleViews[axle - 1] = viewAxle;
          addView(viewAxle, axleLayoutParam);

          // Create each spot
          for (int indexOnAxle = 1; indexOnAxle <= 4; indexOnAxle++) {
            View viewSpot;
            // Add only 2 spots in case of single tyre
            if (axleConfig == 2 && (indexOnAxle == 2 || indexOnAxle == 3)) {
              // Only a configuration of exactly 2 puts Spaces in the two middle columns, and they
              // get tyreSize width and height so the outer spots keep their places at the axle
              // ends.
              viewSpot = new Space(getContext());
            } else {
              final TyreSpotView tyreSpotView =
                  new TyreSpotView(getContext(), tyreSize, tyreInfoIconSize, tyreInfoIconMarginBottom);
              // The pre-increment numbers spots from 1 across all axles in build order, so
              // configurations 2 then 4 label spots 1 and 2, then 3 to 6.
              tyreSpotView.setText(String.valueOf(++spotNumber));
              viewSpot = tyreSpotView;
              // Spot index on axle
              final int index = axleConfig == 2 && indexOnAxle == 4 ? 1 : indexOnAxle - 1;
              // On a two-tyre axle, column 4 is stored at index 1 beside column 1 at index 0,
              // matching the indexOnAxle 2 given to its SpotPosition, so lookups by position find
              // it.
              spotGrid[axle - 1][index] = tyreSpotView;
            }
            final GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(axle - 1, GridLayout.CENTER);
            params.columnSpec = GridLayout.spec(indexOnAxle - 1, GridLayout.CENTER);
            params.bottomMargin = axleMarginBottom;
            // Set tyre margin between spots, plus half axle margin in the middle
            params.rightMargin =
                indexOnAxle == 1 || indexOnAxle == 2
                    ? (tyreMargin + (indexOnAxle == 2 ? halfAxleMargin : 0))
                    : 0;
            params.leftMargin =
                indexOnAxle == 3 || indexOnAxle == 4
                    ? (tyreMargin + (indexOnAxle == 3 ? halfAxleMargin : 0))
                    : 0;
            // A Space has no content to measure, so it receives explicit tyre dimensions, while a
            // real spot sizes itself.
            params.width = viewSpot instanceof Space ? tyreSize : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = viewSpot instanceof Space ? tyreSize : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(viewSpot, params);
            if (viewSpot instanceof TyreSpotView) {
              final TyreSpotView tyreSpotView = (TyreSpotView) viewSpot;
              tyreSpotView.setPosition(
                  new SpotPosition(
                      axle,
                      axleConfig == 2 && indexOnAxle == 4
                          ? 2 // set the last (and single) spot to 'right'
                          : indexOnAxle));
              // The listeners may still be null at build time; the overridden setters apply later
              // values to the spots built here.
              tyreSpotView.setOnClickListener(clickListener);
              tyreSpotView.setOnLongClickListener(longClickListener);
            }
          }
        }
      }
      // Bind axles and spots with the adapter data
      refresh();
    }
  }

  private static void validateAxleConfig(int axleCount, List<Integer> axleConfig) throws IllegalArgumentException {
    if (axleCount > 20) throw new IllegalArgumentException(String.format("The axle count is greater than the max value (%s)", 20));
    // A count above 20, or a list whose size differs from the count, is rejected before any entry
    // is checked.
    if (axleConfig.isEmpty() && axleCount != 0 || axleConfig.size() != axleCount) throw new IllegalArgumentException("The axle configuration must have the same size as the axle count");

    for (Integer i : axleConfig) {
      // Every entry must lie in 1 to 4, so a configuration like "2 5" fails on the 5.
      if (i == null || i > 4 || i <= 0) throw new IllegalArgumentException(String.format("An axle configuration must be in the following range [1-4]. Found %s", i));
    }
  }

  /** Get a {@link TyreSpotView} hosted by this view, or null if there is none. */
  public final TyreSpotView getSpotView(AxlePosition axlePosition) {
    try {
      // Both indexes are 1-based; an index outside the grid, or a call before any grid exists,
      // throws inside this try and the method returns null.
      if (axlePosition != null)
        return spotGrid[axlePosition.getAxleIndex() - 1][axlePosition.getIndexOnAxle() - 1];
    } catch (Exception e) {
      String.format(
          "axle %d  index %d not exist",
          axlePosition.getAxleIndex(), axlePosition.getIndexOnAxle());
    }
    return null;
  }

  /** Rebind all spots with their data. Do nothing if the adapter is null. */
  public final void refresh() {
    if (this.adapter != null) {
      // Bind axle
      if (axleViews != null) {
        // Axles are bound first, in row order, before any spot.
        for (int axle = 1; axle <= axleViews.length; axle++) {
          adapter.bindAxle(axleViews[axle - 1], axle);
        }
      }
      // Bind spots
      if (spotGrid != null) {
        // Null slots, including the Space columns of two-tyre axles, are skipped, so bindSpot only
        // sees real spots.
        for (TyreSpotView[] spotViews : spotGrid) {
          for (TyreSpotView spotView : spotViews) {
            if (spotView != null) {
              adapter.bindSpot(spotView);
            }
          }
        }
      }
    }
  }

  /** Run an animation to swap two tyres on this view, or to move one when {@code swapped} is false. Do nothing if one of {@code from} or {@code to} is null. */
  public final void animateSwap(final AxlePosition from, final AxlePosition to, final boolean swapped) {
    if (from != null && to != null) {
      // Unlike getSpotView, no exception is caught here, so both positions must fall inside the
      // grid built by rebuild().
      TyreSpotView fromView = spotGrid[from.getAxleIndex() - 1][from.getIndexOnAxle() - 1];
      TyreSpotView toView = spotGrid[to.getAxleIndex() - 1][to.getIndexOnAxle() - 1];
      // Each spot must expose at least four child views, since indexes 0 to 3 are used; each child
      // slides from the from spot toward the matching child of the to spot.
      if (fromView != null && toView != null) {
        // Create a slide animation for each sub view of the from spot
        final Animation anim1 =
            ViewTransitions.createSlideAnimation(
                fromView.getViews()[0], toView.getViews()[0], 0, false);
        final Animation anim2 =
            ViewTransitions.createSlideAnimation(
                fromView.getViews()[1], toView.getViews()[1], 0, false);
        final Animation anim3 =
            ViewTransitions.createSlideAnimation(
                fromView.getViews()[2], toView.getViews()[2], 0, false);
        final Animation anim4 =
            ViewTransitions.createSlideAnimation(
                fromView.getViews()[3], toView.getViews()[3], 0, false);
        // Listen for the end of the first animation
        anim1.setAnimationListener(
            new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {
                // Empty
              }

              @Override
              public void onAnimationRepeat(Animation animation) {
                // Empty
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                // Only the first slide carries this listener, so the adapter is told once;
                // refresh() then rebinds every axle and spot so the views show the data after the
                // move or swap.
                if (adapter != null) {
                  if (swapped) {
                    adapter.onSpotSwapped(from, to);
                  } else {
                    adapter.onSpotMoved(from, to);
                  }
                  refresh();
                }
              }
            });

        // Bring animated view in front of others
        fromView.getViews()[0].bringToFront();
        fromView.getViews()[1].bringToFront();
        fromView.getViews()[2].bringToFront();
        fromView.getViews()[3].bringToFront();
        // Start animations
        fromView.getViews()[0].startAnimation(anim1);
        fromView.getViews()[1].startAnimation(anim2);
        fromView.getViews()[2].startAnimation(anim3);
        fromView.getViews()[3].startAnimation(anim4);
      }
    }
  }

  /** Start or stop the blinking of the given spots, or of all spots if none is given */
  public final void setBlinking(boolean blinking, AxlePosition... axlePositions) {
    final List<TyreSpotView> spots = new ArrayList<>();
    // An empty argument list, like a null array, selects all spots; unknown positions come back
    // null from getSpotView and are dropped.
    if (axlePositions != null && axlePositions.length > 0) {
      for (AxlePosition position : axlePositions) {
        final TyreSpotView spot = getSpotView(position);
        if (spot != null) {
          spots.add(spot);
        }
      }
    } else if (spotGrid != null) {
      // Does nothing before an adapter has built the grid; spotGrid is null before that.
      for (TyreSpotView[] spotViews : spotGrid) {
        for (TyreSpotView spotView : spotViews) {
          if (spotView != null) {
            spots.add(spotView);
          }
        }
      }
    }
    for (TyreSpotView spotView : spots) {
      if (blinking) {
        // Fades to 20 % opacity in 500 ms, then reverses back, forever: one full blink per second,
        // replacing any animation already on the spot.
        final Animation anim = new AlphaAnimation(1.0f, 0.2f);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        // Start/update animation
        spotView.startAnimation(anim);
      } else {
        // Clears any animation on the spot, including a slide started by animateSwap.
        spotView.clearAnimation(); // Cancel all animations
      }
    }
  }

  /**
   * Programmatic constructor: the dimensions keep their resource defaults and the views are built
   * at once from the given adapter, which may be null.
   */
  public VehicleView(Context context, final VehicleAdapter adapter) {
    super(context);
    this.adapter = adapter;
    rebuild();
  }

  public VehicleAdapter getAdapter() {
    return adapter;
  }

  /**
   * Replaces the adapter and rebuilds all views; passing null empties the layout.
   */
  public void setAdapter(VehicleAdapter adapter) {
    this.adapter = adapter;
    rebuild();
  }

  /**
   * Like the other size and margin setters, this rebuilds every view, so the spot instances
   * returned earlier by getSpotView no longer belong to the layout.
   */
  public void setAxleMarginBottom(int axleMarginBottom) {
    this.axleMarginBottom = axleMarginBottom;
    rebuild();
  }

  public void setDefaultColor(int defaultColor) {
    this.defaultColor = defaultColor;
    rebuild();
  }

  public void setHalfAxleMargin(int halfAxleMargin) {
    this.halfAxleMargin = halfAxleMargin;
    rebuild();
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // The listener is kept for spots built by later rebuilds and applied to current spots; super
    // is not called, so clicks go to the spots and not to this layout itself.
    clickListener = l;
    if (spotGrid != null) {
      for (TyreSpotView[] spotViews : spotGrid) {
        for (TyreSpotView spotView : spotViews) {
          if (spotView != null) {
            spotView.setOnClickListener(l);
          }
        }
      }
    }
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    // Stored and applied like the click listener, reaching spots only.
    this.longClickListener = l;
    if (spotGrid != null) {
      for (TyreSpotView[] spotViews : spotGrid) {
        for (TyreSpotView spotView : spotViews) {
          if (spotView != null) {
            spotView.setOnLongClickListener(l);
          }
        }
      }
    }
  }

  public void setTyreInfoIconMarginBottom(int tyreInfoIconMarginBottom) {
    this.tyreInfoIconMarginBottom = tyreInfoIconMarginBottom;
    rebuild();
  }

  public void setTyreInfoIconSize(int tyreInfoIconSize) {
    this.tyreInfoIconSize = tyreInfoIconSize;
    rebuild();
  }

  public void setTyreMargin(int tyreMargin) {
    this.tyreMargin = tyreMargin;
    rebuild();
  }

  /**
   * Sets the width and height for the next build, including the axle width and the size given to
   * each Space.
   */
  public void setTyreSize(int tyreSize) {
    this.tyreSize = tyreSize;
    rebuild();
  }
}
