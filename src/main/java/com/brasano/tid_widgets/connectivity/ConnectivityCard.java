/*
 * Builds a card widget from an inflated layout holding an icon, title, subtitle, progress bar,
 * action area, secondary icon and device list, each looked up by id and mostly null-checked before
 * use. The client sets text and icons through setters and plugs in a ModeMaskResolver that turns a
 * mode string into a bit mask of CardPart values. setMode then shows or hides the masked parts.
 * setBackgroundColor recolours text and auto-tinted icons against the new background and refreshes
 * the list adapter. Title, subtitle, mode, icons and tint settings are saved in SavedState, and
 * restoring replays them through the same setters.
 */
package com.brasano.tid_widgets.connectivity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasano.tid_widgets.Resource;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.components.ListDividerDecoration;

/**
 * A card implementing a common material pattern that can be used for any mixture of the
 * described behaviors. The supported variations include:
 * --- Primary iconography
 * --- Title & Subtitle
 * --- List data elements
 * --- Connect action bar
 * --- Progress Indicator
 * --- Secondary icon location in the connect action bar.
 */
public class ConnectivityCard extends FrameLayout
{
  private CardView cardView;

  private ImageView primaryIcon;
  private ImageView secondaryIcon;

  private TextView titleView;
  private TextView subtitleView;

  private ProgressBar progressBar;
  private FrameLayout actionsContainer;
  private RecyclerView devicesList;

  /**
   * Last mode passed to setMode, kept even when no resolver is set so it can be saved and
   * reapplied.
   */
  private String mode;
  /**
   * Turns a mode into a CardPart mask; without it setMode changes no visibility.
   */
  private ModeMaskResolver modeChangeListener;

  /**
   * Icon resources start at -1 and become null only through the setters; onSaveInstanceState
   * stores null as -1, and restore maps -1 back to null, which hides the icon.
   */
  @DrawableRes private Integer primaryIconRes = -1;
  @DrawableRes private Integer secondaryIconRes = -1;
  /**
   * Null when no action layout attribute was given.
   */
  @LayoutRes private Integer actionLayoutRes;

  /**
   * Whether setBackgroundColor tints the icon with the contrast colour; when false it clears any
   * colour filter on the ImageView instead.
   */
  private boolean primaryTinted;
  private boolean secondaryTinted;
  /**
   * Tint built into the icon drawable by applyIcon, separate from the view-level filter that
   * setBackgroundColor sets.
   */
  private Integer primaryTint;
  private Integer secondaryTint;

  private View actionView;

  /**
   * The shared type for RecyclerView.Adapter implementations when defining
   * a DeviceAdapter implementation.
   */
  public abstract static class DeviceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> { }

  /**
   * The supported permutations of parts that can be turned on/off in any given mode strategy.
   * These values are consumed in setting mode strats which define what part should be visible
   * or not.
   */
  public enum CardPart
  {
    /**
     * Each part is its own bit, so masks combine with OR; for example 2 | 8 = 10 shows the
     * progress bar and actions and hides the secondary icon and list. The primary icon, title and
     * subtitle are not governed by the mask.
     */
    PROGRESS(2),
    ICON_SECONDARY(4),
    ACTIONS(8),
    LIST(16);

    /** The part's internal designator */
    public final int mask;

    CardPart(int mask)
    { this.mask = mask; }
  }

  /**
   * Implementation for custom mode strategies. The current object state is explicitly
   * not passed in any way, allowing for this to be implemented once and generically
   * consumed.
   */
  public interface ModeMaskResolver
  { int maskForMode(String mode); }

  public ConnectivityCard(Context context)
  { this(context, null); }

  public ConnectivityCard(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    primaryTinted = true;
    secondaryTinted = true;

    if (attrs != null)
    {
      // The styleable array is recycled in finally whether or not reading it throws.
      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Resource.StyleableRes.connectivityCard, 0, 0);

      try
      {
        // Load the action layout resource if defined.
        actionLayoutRes = ta.getResourceId(Resource.StyleableRes.connectivityCard_cnt_actionLayout, -1);
        // getResourceId returns the -1 default when the attribute is missing; this is turned into
        // null so later code only has to test for null.
        actionLayoutRes = actionLayoutRes == -1 ? null : actionLayoutRes;
      }
      catch (Exception e)
      { Log.e(ConnectivityCard.class.getSimpleName(), "an error occur", e); }
      finally
      { ta.recycle(); }
    }

    // Add the hierarchy.
    final View root = inflate(getContext(), Resource.LayoutRes2.widmod_connectivity_device_card, null);
    // Inflated without a parent and then added, so the layout becomes this FrameLayout's child and
    // the findViewById lookups below can reach its views.
    addView(root);

    // Bind the hierarchy.
    cardView = (CardView)findViewById(Resource.IdRes2.card_connectivity_device_card_root);
    // Any lookup returns null when the layout lacks that id.
    primaryIcon = (ImageView)findViewById(Resource.IdRes2.imgvw_connectivity_card_icon);
    secondaryIcon = (ImageView)findViewById(Resource.IdRes2.imgvw_connectivity_card_icon_secondary);
    titleView = (TextView)findViewById(Resource.IdRes2.txtvw_connectivity_card_title);
    subtitleView = (TextView)findViewById(Resource.IdRes2.txtvw_connectivity_card_subtitle);
    progressBar = (ProgressBar)findViewById(Resource.IdRes2.progressbar_connectivity_card_discovery);
    actionsContainer = (FrameLayout)findViewById(Resource.IdRes2.layout_connectivity_card_actions);
    // The views must be bound before the steps below, because the progress tint, setActionLayout
    // and the list decoration all use them.
    devicesList = (RecyclerView)findViewById(Resource.IdRes2.recyclervw_connectivity_card_devices);

    // Prepare certain state.
    if (progressBar != null)
    { progressBar.getIndeterminateDrawable().mutate().setColorFilter(WidgetUtils.getThemeColor(getContext(), Resource.attr.colorAccent, ContextCompat.getColor(getContext(), Resource.ColorRes2.default_progress_bar_color)), PorterDuff.Mode.SRC_IN); }

    // Bind and view the provided action layout if one exists.
    if (actionLayoutRes != null && actionsContainer != null)
    { setActionLayout(inflate(getContext(), actionLayoutRes, null)); }

    // Finally initialize the devices list widget if data is injected by the client.
    if (devicesList != null)
    { devicesList.addItemDecoration(new ListDividerDecoration(getContext())); }
  }

  /**
   * Does nothing when the view is missing. A null iconRes hides the view; otherwise the view is
   * shown with the plain resource when iconTint is null, or with a mutated copy filtered with
   * SRC_IN to iconTint so the tint does not leak to other users of the same drawable.
   */
  private void applyIcon(ImageView iconView, @DrawableRes Integer iconRes, @Nullable Integer iconTint)
  {
    if (iconView != null)
    {
      if (iconRes == null)
      { iconView.setVisibility(GONE); }
      else
      {
        if (iconTint == null)
        { iconView.setImageResource(iconRes); }
        else
        {
          final Drawable icon = ContextCompat.getDrawable(getContext(), iconRes).mutate();
          icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
          iconView.setImageDrawable(icon);
        }

        iconView.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * Collects the information of the SavedState for implementing the saving of the card's information.
   */
  protected static class SavedState extends BaseSavedState
  {
    protected String title;
    protected String subtitle;

    protected String mode;

    /**
     * Stored as int with -1 meaning no icon, because writeInt cannot hold null.
     */
    @DrawableRes protected int primaryIconRes;
    @DrawableRes protected int secondaryIconRes;

    protected boolean primaryTinted;
    protected boolean secondaryTinted;

    /**
     * Kept as Integer so a null tint survives, which is why writeToParcel uses writeValue.
     */
    protected Integer primaryTint;
    protected Integer secondaryTint;

    public SavedState(Parcelable superState)
    { super(superState); }

    /**
     * Write order must match the read order in SavedState(Parcel) exactly, because a Parcel is
     * read sequentially. Tints are written as nullable values and booleans as 1/0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);
      dest.writeString(title);
      dest.writeString(subtitle);
      dest.writeString(mode);
      dest.writeInt(primaryIconRes);
      dest.writeInt(secondaryIconRes);
      dest.writeInt(primaryTinted ? 1 : 0);
      dest.writeInt(secondaryTinted ? 1 : 0);
      dest.writeValue(primaryTint);
      dest.writeValue(secondaryTint);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any nonzero int becomes true, and
     * readValue gives back null for a tint that was written as null.
     */
    public SavedState(Parcel source)
    {
      super(source);
      title = source.readString();
      subtitle = source.readString();
      mode = source.readString();
      primaryIconRes = source.readInt();
      secondaryIconRes = source.readInt();
      primaryTinted = source.readInt() == 0 ? false : true;
      secondaryTinted = source.readInt() == 0 ? false : true;
      primaryTint = (Integer) source.readValue(Integer.class.getClassLoader());
      secondaryTint = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /**
     * Used by the framework to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
    {
      @Override
      public SavedState createFromParcel(Parcel parcel)
      { return new SavedState(parcel); }

      @Override
      public SavedState[] newArray(int size)
      { return new SavedState[size]; }
    };
  }

  /**
   * Stores the resource and tint and applies them at once, then records autoTint; autoTint only
   * affects the icon at the next setBackgroundColor call.
   */
  public final void setPrimaryIcon(@DrawableRes Integer iconRes, @Nullable Integer iconTint, boolean autoTint)
  {
    primaryIconRes = iconRes;
    applyIcon(primaryIcon, primaryIconRes, primaryTint = iconTint);
    primaryTinted = autoTint;
  }

  /**
   * Same as setPrimaryIcon for the secondary icon; a later setMode can still hide it through the
   * mask.
   */
  public final void setSecondaryIcon(@DrawableRes Integer iconRes, @Nullable Integer iconTint, boolean autoTint)
  {
    secondaryIconRes = iconRes;
    applyIcon(secondaryIcon, secondaryIconRes, secondaryTint = iconTint);
    secondaryTinted = autoTint;
  }

  @Nullable
  public View getActionLayout()
  { return actionView; }

  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    // States not created by this class go to the superclass unchanged.
    if (!(state instanceof SavedState))
    {
      super.onRestoreInstanceState(state);
      return;
    }

    ConnectivityCard.SavedState savedState = (ConnectivityCard.SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());

    setTitle(savedState.title);
    setSubtitle(savedState.subtitle);

    // -1 is turned back into null so that applyIcon hides icons that were unset when saved.
    setPrimaryIcon(
            savedState.primaryIconRes == -1 ? null : savedState.primaryIconRes,
            savedState.primaryTint,
            savedState.primaryTinted);

    setSecondaryIcon(
            savedState.secondaryIconRes == -1 ? null : savedState.secondaryIconRes,
            savedState.secondaryTint,
            savedState.secondaryTinted);

    // The mode is applied last because setSecondaryIcon makes the icon visible, and setMode must
    // then hide it again if the mask excludes ICON_SECONDARY; this only takes effect when a
    // resolver is already registered.
    setMode(savedState.mode);
  }

  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    SavedState savedState = new SavedState(superState);

    // Reads titleView and subtitleView without null checks, so the layout must contain both; text
    // is stored as a plain String, so any spans are lost.
    savedState.title = titleView.getText().toString();
    savedState.subtitle = subtitleView.getText().toString();
    savedState.mode = mode;

    // Null icon fields are saved as -1.
    savedState.primaryIconRes = primaryIconRes != null ? primaryIconRes : -1;
    savedState.secondaryIconRes = secondaryIconRes != null ? secondaryIconRes : -1;
    savedState.primaryTinted = primaryTinted;
    savedState.secondaryTinted = secondaryTinted;
    savedState.primaryTint = primaryTint;
    savedState.secondaryTint = secondaryTint;

    return savedState;
  }

  /**
   * Adds the view without removing earlier ones, so repeated calls stack views in the container
   * and getActionLayout returns the last one; a null layout or a missing container is ignored.
   */
  public void setActionLayout(View layout)
  {
    if (actionsContainer != null && layout != null)
    {
      actionView = layout;
      actionsContainer.addView(layout);
    }
  }

  @Override
  public void setBackgroundColor(@ColorInt int color)
  {
    // Computed once from the new colour and reused for the icons, title and subtitle.
    final int contrastColor = WidgetUtils.pickContrastColor(color, Color.BLACK);

    if (cardView != null)
    { cardView.setCardBackgroundColor(color); }

    // Tint the card elements if automatic tinting of elements is requested.
    if (primaryIcon != null)
    {
      if (primaryTinted)
      { primaryIcon.setColorFilter(contrastColor, PorterDuff.Mode.SRC_IN); }
      else
      { primaryIcon.clearColorFilter(); }
    }

    if (secondaryIcon != null)
    {
      if (secondaryTinted)
      { secondaryIcon.setColorFilter(contrastColor, PorterDuff.Mode.SRC_IN); }
      else
      { secondaryIcon.clearColorFilter(); }
    }

    if (titleView != null)
    { titleView.setTextColor(contrastColor); }

    if (subtitleView != null)
    {
      // When the contrast colour is black, the subtitle uses the default grey instead so it
      // differs from the title; any other contrast colour is used as is.
      final int fallbackColor = contrastColor == Color.BLACK ? ContextCompat.getColor(getContext(), Resource.ColorRes2.default_text_grey)
              : contrastColor;
      subtitleView.setTextColor(fallbackColor);
    }

    // If data is bound at the time that the color changes reload the list to update the
    // name color of the elements to update the appearance of the data.
    if (devicesList != null && devicesList.getAdapter() != null)
    { ((DeviceAdapter) devicesList.getAdapter()).notifyDataSetChanged(); }
  }

  /**
   * Accepts only DeviceAdapter subclasses, which setBackgroundColor casts back to in order to call
   * notifyDataSetChanged.
   */
  public void setListAdapter(DeviceAdapter deviceListAdapter)
  {
    if (devicesList != null)
    { devicesList.setAdapter(deviceListAdapter); }
  }

  public void setMode(String mode)
  {
    // The mode is stored before resolving, so it is saved even without a resolver.
    this.mode = mode;

    if (modeChangeListener != null)
    {
      // A part is shown when all its bits are set in the mask and set to GONE otherwise; with mask
      // 20 (4 | 16) the secondary icon and list show, while the progress bar and actions are
      // hidden.
      final int mask = modeChangeListener.maskForMode(mode);

      if (secondaryIcon != null)
      { secondaryIcon.setVisibility((mask & CardPart.ICON_SECONDARY.mask) == CardPart.ICON_SECONDARY.mask ? View.VISIBLE : View.GONE); }

      if (progressBar != null)
      { progressBar.setVisibility((mask & CardPart.PROGRESS.mask) == CardPart.PROGRESS.mask ? View.VISIBLE : View.GONE); }

      if (actionsContainer != null)
      { actionsContainer.setVisibility((mask & CardPart.ACTIONS.mask) == CardPart.ACTIONS.mask ? View.VISIBLE : View.GONE); }

      if (devicesList != null)
      { devicesList.setVisibility((mask & CardPart.LIST.mask) == CardPart.LIST.mask ? View.VISIBLE : View.GONE); }
    }
  }

  @Override
  public void setOnClickListener(final OnClickListener listener)
  {
    if (cardView != null)
    {
      // Wraps the listener so it receives this card rather than the inner CardView that takes the
      // touch; null clears it. Without a CardView the listener is dropped.
      cardView.setOnClickListener(listener == null ? null : new OnClickListener()
      {
        @Override
        public final void onClick(View v)
        { listener.onClick(ConnectivityCard.this); }
      });
    }
  }

  /**
   * Does not reapply the current mode; call setMode after setting the resolver.
   */
  public void setOnModeChangeListener(ModeMaskResolver listener)
  { this.modeChangeListener = listener; }

  public void setSubtitle(String subtitle)
  { applyText(subtitleView, subtitle); }

  public void setTitle(String title)
  { applyText(titleView, title); }

  /**
   * Null or empty text hides the view, and any other text shows it.
   */
  private static void applyText(TextView textView, String data)
  {
    if (textView != null)
    {
      textView.setText(data);
      textView.setVisibility(data == null || data.isEmpty() ? GONE : VISIBLE);
    }
  }
}
