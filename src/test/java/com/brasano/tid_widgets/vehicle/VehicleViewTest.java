/*
 * Builds a VehicleView directly with an inline adapter that describes two axles, 2 tyres on axle 1
 * and 4 on axle 2. The view is measured without constraints and laid out at its own size. The
 * first test then checks how many spots were bound, their numbering, lookup by position and where
 * the spots sit relative to each other. The second test passes no adapter and checks that
 * setBlinking adds no child views.
 */
package com.brasano.tid_widgets.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brasano.model.entities.AxlePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VehicleViewTest {

    @Test
    public void laysOutTheSpotsOfASingleAndATwinAxle() {
        // Collects every spot given to bindSpot; 2 + 4 = 6 are expected.
        final List<TyreSpotView> bound = new ArrayList<>();
        VehicleView view = new VehicleView(RuntimeEnvironment.getApplication(), new VehicleView.VehicleAdapter() {
            @Override
            public int getAxleCount() {
                return 2;
            }

            @Override
            public int getAxleConfig(int axle) {
                // Axle 1 returns 2, and every other axle index returns 4.
                return axle == 1 ? 2 : 4;
            }

            @Override
            public void bindAxle(View viewAxle, int axle) {
            }

            @Override
            public void bindSpot(TyreSpotView spotView) {
                bound.add(spotView);
            }
        });
        // UNSPECIFIED on both sides lets the view choose its own size from its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout at the measured size gives the spots the positions compared below.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        assertEquals(6, bound.size());
        // Each call builds a new AxlePosition, so getSpotView has to match positions by their
        // indices, not by object identity.
        TyreSpotView steerLeft = view.getSpotView(position(1, 1)), steerRight = view.getSpotView(position(1, 2));
        TyreSpotView twinOuterLeft = view.getSpotView(position(2, 1)), twinInnerLeft = view.getSpotView(position(2, 2));
        TyreSpotView twinInnerRight = view.getSpotView(position(2, 3)), twinOuterRight = view.getSpotView(position(2, 4));
        // Axle 1 has only two spots, so a third position finds none.
        assertNull(view.getSpotView(position(1, 3)));
        // Spots are numbered across the whole vehicle: (1,2) is "2", and (2,4) is 2 + 4 = "6".
        assertEquals("2", steerRight.getText());
        assertEquals("6", twinOuterRight.getText());
        assertEquals(2, steerRight.getPosition().getIndexOnAxle());
        // The single axle's tyres stand over the outer tyres of the twin axle, one row above.
        assertEquals(twinOuterLeft.getLeft(), steerLeft.getLeft());
        assertEquals(twinOuterRight.getLeft(), steerRight.getLeft());
        // A bottom at or above the top means the steer row sits entirely above the twin row.
        assertTrue(steerLeft.getBottom() <= twinOuterLeft.getTop());
        assertTrue(twinOuterLeft.getRight() <= twinInnerLeft.getLeft());
        // Strictly less than, so a gap is left between the two inner tyres of the twin axle.
        assertTrue(twinInnerLeft.getRight() < twinInnerRight.getLeft());
        assertTrue(twinInnerRight.getRight() <= twinOuterRight.getLeft());
    }

    @Test
    public void blinkingAllSpotsBeforeAnAdapterDoesNothing() {
        // The cast chooses the VehicleAdapter constructor, since a bare null would match more than
        // one overload.
        VehicleView view = new VehicleView(RuntimeEnvironment.getApplication(), (VehicleView.VehicleAdapter) null);
        view.setBlinking(false);
        // With no adapter, setBlinking returns without creating any spot views.
        assertEquals(0, view.getChildCount());
    }

    private static AxlePosition position(final int axle, final int index) {
        return new AxlePosition() {
            @Override
            public int getAxleIndex() {
                return axle;
            }

            @Override
            public int getIndexOnAxle() {
                return index;
            }
        };
    }
}
