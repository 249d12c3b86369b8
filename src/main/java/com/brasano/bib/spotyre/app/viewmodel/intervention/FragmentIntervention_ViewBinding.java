/*
 * Binds FragmentIntervention's view fields to the views of its inflated layout, wires its click
 * handlers, and undoes all of it on unbind. The constructor looks up each required view by id,
 * casts it to the field's type and stores it on the target. The vehicle view and the four action
 * buttons also get listeners that call back into the target. References to those five views are
 * kept so unbind can detach the listeners after nulling the target's fields. A binding can be
 * unbound once; a second call throws.
 */
package com.brasano.bib.spotyre.app.viewmodel.intervention;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_widgets.items.TyreInfoView;
import com.brasano.tid_widgets.vehicle.TyreSpotView;
import com.brasano.tid_widgets.vehicle.VehicleView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FragmentIntervention_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that was already unbound.
   */
  private FragmentIntervention target;

  /**
   * Kept only so unbind can remove the click and long-click listeners from the vehicle view.
   */
  private View vehicleTouchView;

  /**
   * Each button reference exists so unbind can remove that button's click listener.
   */
  private View mountButtonView;

  private View removeButtonView;

  private View moveButtonView;

  private View swapButtonView;

  @UiThread
  public FragmentIntervention_ViewBinding(final FragmentIntervention target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has another type. The
    // quoted string only names the field in that exception message.
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewswitcher_intervention, "field 'mViewSwitcher'", ViewSwitcher.class);
    target.mTyreInfoVw = Utils.findRequiredViewAsType(source, R.id.tyreinfovw_intervFrag, "field 'mTyreInfoVw'", TyreInfoView.class);
    target.mTxtvwInfos = Utils.findRequiredViewAsType(source, R.id.txtvw_intervFrag_infos, "field 'mTxtvwInfos'", TextView.class);
    target.mScrollvw = Utils.findRequiredViewAsType(source, R.id.scrollvw_intervFrag, "field 'mScrollvw'", NestedScrollView.class);
    // The vehicle view is looked up once and reused for the field and both listeners, so its
    // description names all three bindings.
    view = Utils.findRequiredView(source, R.id.vehvw_intervFrag, "field 'mVehVw', method 'onTyreSpotClicked', and method 'onTyreSpotLongClicked'");
    target.mVehVw = Utils.castView(view, R.id.vehvw_intervFrag, "field 'mVehVw'", VehicleView.class);
    vehicleTouchView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap does not run onTyreSpotClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        // castParam casts the clicked view to TyreSpotView and throws, naming the method and
        // parameter position, if it is of another type.
        target.onTyreSpotClicked(Utils.castParam(p0, "doClick", 0, "onTyreSpotClicked", 0, TyreSpotView.class));
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View p0) {
        // The handler's boolean is returned unchanged. True consumes the long press, so no click
        // follows it.
        return target.onTyreSpotLongClicked(Utils.castParam(p0, "onLongClick", 0, "onTyreSpotLongClicked", 0, TyreSpotView.class));
      }
    });
    // All four action buttons call the shared onActionClick with the raw clicked view, so that
    // method has to tell the buttons apart itself.
    view = Utils.findRequiredView(source, R.id.btn_intervFrag_mount, "field 'mBtnMount' and method 'onActionClick'");
    target.mBtnMount = Utils.castView(view, R.id.btn_intervFrag_mount, "field 'mBtnMount'", Button.class);
    mountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_intervFrag_unmount, "field 'mBtnRemove' and method 'onActionClick'");
    target.mBtnRemove = Utils.castView(view, R.id.btn_intervFrag_unmount, "field 'mBtnRemove'", Button.class);
    removeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_intervFrag_move, "field 'mBtnMove' and method 'onActionClick'");
    target.mBtnMove = Utils.castView(view, R.id.btn_intervFrag_move, "field 'mBtnMove'", Button.class);
    moveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_intervFrag_swap, "field 'mBtnSwap' and method 'onActionClick'");
    target.mBtnSwap = Utils.castView(view, R.id.btn_intervFrag_swap, "field 'mBtnSwap'", Button.class);
    swapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.mTxtvwBottomInstructions = Utils.findRequiredViewAsType(source, R.id.txtvw_intervFrag_bottomInstruction, "field 'mTxtvwBottomInstructions'", TextView.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progressBar_intervFrag_tyreLoading, "field 'mProgressWheel'", ProgressWheel.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FragmentIntervention target = this.target;
    // Reading and clearing target first makes a second unbind fail at once, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views. Fragment code must not
    // use these fields after unbind.
    target.mViewSwitcher = null;
    target.mTyreInfoVw = null;
    target.mTxtvwInfos = null;
    target.mScrollvw = null;
    target.mVehVw = null;
    target.mBtnMount = null;
    target.mBtnRemove = null;
    target.mBtnMove = null;
    target.mBtnSwap = null;
    target.mTxtvwBottomInstructions = null;
    target.mProgressWheel = null;

    // Each anonymous listener captures the target fragment, so the listeners are detached to keep
    // the views from holding it.
    vehicleTouchView.setOnClickListener(null);
    vehicleTouchView.setOnLongClickListener(null);
    vehicleTouchView = null;
    mountButtonView.setOnClickListener(null);
    mountButtonView = null;
    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
    moveButtonView.setOnClickListener(null);
    moveButtonView = null;
    swapButtonView.setOnClickListener(null);
    swapButtonView = null;
  }
}
