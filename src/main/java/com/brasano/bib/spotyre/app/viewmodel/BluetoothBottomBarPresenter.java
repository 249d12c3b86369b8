/*
 * Drives a bottom status bar that mirrors the Bluetooth connection: a grey "searching" bar with a
 * reset button, or a primary-coloured bar naming the connected device with a power button.
 * refresh(), which reads BluetoothManager's current state, and the EventBus handlers all funnel
 * into updateBarForState, which restyles the bar and slides it in or out. The @Subscribe methods
 * fire only once this object is registered with an EventBus, and they run on the main thread. When
 * several devices are listed, a BthDeviceChoiceFragment dialog is opened instead.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.BtEvent;
import com.brasano.bib.spotyre.app.views.BluetoothBottomBar;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.management.BluetoothManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BluetoothBottomBarPresenter {
    /**
     * Used for colour lookups and for the fragment manager that hosts the device-choice dialog.
     */
    private AppCompatActivity activity;

    BluetoothBottomBar bottomBar;

    public BluetoothBottomBarPresenter(@NonNull AppCompatActivity activity, @NonNull BluetoothBottomBar bottomBar) {
        super();
        this.activity = activity;
        this.bottomBar = bottomBar;
    }

    /**
     * Shared by both bar states as the end-icon action (reset icon while searching, power icon
     * when connected): it drops the current session and then starts a fresh discovery.
     */
    private final View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BluetoothManager manager = BluetoothManager.getInstance();
            manager.stop();
            manager.startDiscovery();
        }
    };

    /**
     * Updates the bar: state 1 shows the device search, state 3 the connected device.
     */
    private void updateBarForState(int state) {
        // Guards against a missing bar so callers may invoke this before the bar exists.
        if (null == bottomBar) {
            return;
        }

        // Only 1 (searching) and 3 (connected) are handled; any other value leaves the bar
        // unchanged.
        switch (state) {
            case 1:
                // Update UI
                final String title = ApplicationSpotyre.getInstance().getString(R.string.home_bluetooth_card_searching_devices);

                // Bottom Bar-Widget
                bottomBar.setStartIcon(R.drawable.ic_bluetooth_search_white_24dp, null)
                        .setLabel(title)
                        .setEndIcon(R.drawable.ic_reset_black_24dp, Color.WHITE, this.disconnectClickListener)
                        .setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_dark));

                // A slide-in runs only when the bar is not already on screen, so repeated search
                // updates do not replay the animation.
                if (!bottomBar.isShown()) {
                    // Slide the bar in from the bottom
                    final View view = bottomBar;
                    // API 14 and up animate the translation property; older versions fall back to
                    // the view Animation below.
                    if (Build.VERSION.SDK_INT >= 14) {
                        // Starts the bar one full height below its resting place, then animates to
                        // 0, so it enters from the bottom edge. It becomes VISIBLE only when the
                        // animation starts.
                        ViewCompat.setTranslationY(view, view.getHeight());
                        ViewCompat.animate(view).translationY(0.0F).setInterpolator(new FastOutSlowInInterpolator())
                                .setDuration(250L).setListener(new ViewPropertyAnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(View animatedView) {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }).start();
                        // Leaves the switch so the legacy animation path below is skipped.
                        break;
                    }
                    // Legacy path: reuses the design library's snackbar-in animation with the same
                    // interpolator and 250 ms duration.
                    Animation animation = AnimationUtils.loadAnimation(view.getContext(),
                            android.support.design.R.anim.design_snackbar_in);
                    animation.setInterpolator(new FastOutSlowInInterpolator());
                    animation.setDuration(250L);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }
                    });
                    view.startAnimation(animation);
                }
                break;

            case 3:
                // With no connected device, nothing is restyled and no hide is scheduled.
                Device2 device = BluetoothManager.getInstance().connectedDevice;
                // Bottom Bar-Widget
                if (null != device) {
                    bottomBar.setStartIcon(device.getType(), null)
                            .setLabel(device.getName())
                            .setEndIcon(R.drawable.ic_power_black_24dp, null, this.disconnectClickListener)
                            .setBackgroundColor(ContextCompat.getColor(ApplicationSpotyre.getInstance(), R.color.colorPrimary));
                    // The auto-hide is scheduled only if the bar is currently visible on screen. A
                    // bar hidden by refresh() is therefore not animated again.
                    if (bottomBar.isShown()) {
                        // Waits 5000 ms and then re-checks the state. If the connection dropped
                        // during that delay, the bar stays up and is not slid away.
                        bottomBar.postDelayed(() -> {
                            if (ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState())) {
                                // Slide the bar out to the bottom
                                final View bar = bottomBar;
                                if (Build.VERSION.SDK_INT >= 14) {
                                    // Slides the bar down by its own height and sets it to GONE at
                                    // the end, so it stops taking layout space.
                                    ViewCompat.animate(bar).translationY(bar.getHeight())
                                            .setInterpolator(new FastOutSlowInInterpolator()).setDuration(250L)
                                            .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(View animatedView) {
                                                    bar.setVisibility(View.GONE);
                                                }
                                            }).start();
                                    // Ends the runnable so the legacy animation is not also
                                    // started.
                                    return;
                                }
                                Animation outAnimation = AnimationUtils.loadAnimation(bar.getContext(),
                                        android.support.design.R.anim.design_snackbar_out);
                                outAnimation.setInterpolator(new FastOutSlowInInterpolator());
                                outAnimation.setDuration(250L);
                                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation anim) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation anim) {
                                        bar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation anim) {
                                    }
                                });
                                bar.startAnimation(outAnimation);
                            }
                        }, 5000L);
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the UI according to the current connection state.
     */
    public final void refresh() {
        // Puts the bar in a known position before restyling. When connected, it is hidden at once,
        // so updateBarForState(3) only updates its content and skips the delayed slide-out.
        // Otherwise it is made visible with its translation reset to 0, which undoes any earlier
        // slide-out offset. Because the bar is then already shown (when its ancestors are visible
        // too), state 1 skips the slide-in.
        ConnectionState state = BluetoothManager.getInstance().getState();
        switch (state) {
            case STATE_CONNECTED:
                bottomBar.setVisibility(View.GONE);
                updateBarForState(3);
                break;

            default:
                bottomBar.setVisibility(View.VISIBLE);
                ViewCompat.setTranslationY(bottomBar, 0.0F);
                updateBarForState(1);
                break;
        }
    }

    /**
     * Restyles the bar for a device that was found: white search icon, the device's name as the
     * label, and the reset action. Visibility and position are left untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onConnectAttempt(BtEvent.DeviceFound attempt) {
        // Update UI
        final String title = attempt.device.name;
        bottomBar.setStartIcon(R.drawable.ic_bluetooth_search_48dp, Color.WHITE)
                .setLabel(title)
                .setEndIcon(R.drawable.ic_reset_black_24dp, Color.WHITE, this.disconnectClickListener)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_dark));
    }

    /**
     * A Stopped event returns the bar to the searching layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onConnectAttemptFailed(BtEvent.Stopped attempt) {
        updateBarForState(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onConnectionChange(BtEvent.Enabled event) {
        // Maps the event flag to the bar states: true gives 3 (connected layout), false gives 1
        // (searching layout).
        int state = event.enabled ? 3 : 1;
        updateBarForState(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMultipleDeviceFound(BtEvent.DevicesListed result) {
            // Lets the user pick among several listed devices. The tag string identifies the
            // dialog in the activity's fragment manager.
            BthDeviceChoiceFragment popup = BthDeviceChoiceFragment.newInstance(result.devices);
            popup.show(activity.getSupportFragmentManager(), "iManage_fragSelectBthDevice");
    }
}
