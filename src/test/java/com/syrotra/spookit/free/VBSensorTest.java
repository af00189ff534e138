/*
 * Sends 35 accelerometer readings to VBSensor and inspects its GraphView through the private vals
 * and shift fields and through a drawn bitmap. The first sample must plot 0. The second must plot
 * the change in x divided by the time between the samples, bounded by System.nanoTime readings
 * taken around both sends. After all 35 sends the window must hold 30 positive values with shift
 * wrapped to 5. Drawing must leave grey at (6, 100) and more than 100 pixels of line red.
 */
package com.syrotra.spookit.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

import com.syrotra.spookit.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VBSensorTest {

    private static Object field(GraphView graph, String name) throws Exception {
        Field f = GraphView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(graph);
    }

    @Test
    public void graphPlotsChangeOfAccelerationPerSecondInAWrappingWindow() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        VBSensor sensor = Robolectric.buildActivity(VBSensor.class).setup().get();
        // The graph is found as the frame's first child.
        GraphView graph = (GraphView) ((FrameLayout) sensor.findViewById(R.id.graphframe)).getChildAt(0);

        // VBSensor times samples by System.nanoTime, so the second one's rate is bounded by the
        // times taken around the two sends.
        long firstBefore = 0, firstAfter = 0;
        for (int i = 0; i < 35; i++) {
            // The 50 ms pause makes the gap between the first two samples long compared with timer
            // jitter, which keeps the rate bounds narrow.
            if (i == 1) Thread.sleep(50);
            long before = System.nanoTime();
            // x = 0.1·i², so successive changes are 0.1·(2i − 1): 0.1 for the first pair, then
            // growing. No change is zero, so every plotted value is positive.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.1f * i * i, 0, 9.8f}).build());
            long after = System.nanoTime();
            float[] vals = (float[]) field(graph, "vals");
            if (i == 0) {
                assertEquals(0, vals[0], 0);
                firstBefore = before;
                firstAfter = after;
            } else if (i == 1) {
                // The true gap lies between before1 − after0 and after1 − before0, so a change of
                // 0.1 (0.0999–0.1001 for float error) sets the rate bounds. For example, a 50 ms
                // gap gives about 2 per second.
                assertTrue(vals[1] >= 0.0999 / ((after - firstBefore) / 1e9));
                assertTrue(vals[1] <= 0.1001 / ((before - firstAfter) / 1e9));
            }
        }
        float[] vals = (float[]) field(graph, "vals");
        // 35 samples written into 30 slots wrap around and leave shift at 35 − 30 = 5.
        assertEquals(30, vals.length);
        assertEquals(5, field(graph, "shift"));
        for (float v : vals) assertTrue(v > 0);

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        graph.layout(0, 0, 200, 200);
        graph.draw(new Canvas(bitmap));
        assertEquals(Color.rgb(97, 97, 97), bitmap.getPixel(6, 100));
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        int line = 0;
        // Only exact red pixels are counted; more than 100 shows a drawn line rather than a few
        // stray points.
        for (int p : pixels) if (p == Color.rgb(244, 67, 55)) line++;
        assertTrue(line > 100);
    }
}
