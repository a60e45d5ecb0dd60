/*
 * Samples a DeleteAnimation at the start, middle and end of a one-second linear run by asking for
 * its Transformation at those times. From each frame it reads the matrix translation and the
 * alpha, showing the row moves along x while y stays put and the alpha falls in step with the
 * distance moved.
 */
package com.talrivex.yunhai.animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DeleteAnimation slides a row sideways and fades it with the distance. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAnimationTest {

    /** Frame at the given share of the animation: {x translation, y translation, alpha}. */
    private static float[] frame(DeleteAnimation animation, float time) {
        Transformation t = new Transformation();
        // With the start time at 0 and a 1000 ms duration, the share times 1000 is the absolute
        // time; 0.5 gives 500 ms.
        animation.getTransformation((long) (time * 1000), t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        // MTRANS_X and MTRANS_Y are the translation entries of the 3x3 matrix that getValues
        // fills.
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], t.getAlpha()};
    }

    @Test
    public void slidesTheRowAndFadesItLinearly() {
        // Expected frames: x moves from 0 to 200 and alpha follows 1 - x/200, so at the midpoint x
        // is 100 and alpha is 0.5.
        DeleteAnimation animation = new DeleteAnimation(0f, 200f, 100f, 20f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // Animation.initialize takes width, height, parent width and parent height.
        animation.initialize(200, 40, 200, 400);  // a 200 x 40 row
        // A fixed start time means the first getTransformation call does not become the start, so
        // the sample times line up with the expected values.
        animation.setStartTime(0);

        float[] start = frame(animation, 0f);
        assertEquals(0f, start[0], 1e-4);
        assertEquals(1f, start[2], 1e-4);
        float[] half = frame(animation, 0.5f);
        assertEquals(100f, half[0], 1e-4);
        assertEquals(0f, half[1], 1e-4);
        assertEquals(0.5f, half[2], 1e-4);
        float[] end = frame(animation, 1f);
        assertEquals(200f, end[0], 1e-4);
        assertEquals(0f, end[2], 1e-4);
    }
}
