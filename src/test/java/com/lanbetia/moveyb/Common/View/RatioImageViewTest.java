/*
 * Measures a RatioImageView set to 800:480 under an at-most width of 1000 and an unspecified
 * height, expecting the full width and a height of 1000 × 480 / 800 = 600.
 */
package com.lanbetia.moveyb.Common.View;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.View.ImageView.RatioImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RatioImageViewTest extends AppTest {

    // A row image (5:3) in a list: width at most 1000, height unbounded
    @Test
    public void unboundedHeightFollowsTheWidth() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication());
        view.setRatio(800, 480);
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(600, view.getMeasuredHeight());
    }
}
