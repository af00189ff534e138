/*
 * Sends magnetic field readings to Spookiometer through a shadow sensor and reads the gauge level
 * back from GaugeView's private needle angle. The sensor is registered in the setup method, before
 * any activity is built. One test checks the level for two field strengths, the pixels drawn under
 * native graphics, and that the sensitivity and threshold bars survive destroying and reopening
 * the activity and change the mapping. The other test checks that the level is clamped to the
 * range zero to one.
 */
package com.syrotra.spookit.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.SeekBar;

import com.syrotra.spookit.GaugeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpookiometerTest {
    private ShadowSensorManager sensors;
    private Sensor magnetic;

    /**
     * Runs before each test, so the magnetic sensor exists before the activity is set up.
     */
    @Before
    public void addMagneticSensor() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(magnetic);
    }

    /**
     * theta is private, so it is read by reflection.
     */
    private static double theta(GaugeView gauge) throws Exception {
        Field theta = GaugeView.class.getDeclaredField("theta");
        theta.setAccessible(true);
        return theta.getDouble(gauge);
    }

    /** The gauge's level, read back from its needle angle, which runs from alpha to PI - alpha. */
    private static double level(GaugeView gauge) throws Exception {
        // Maps theta from [alpha, PI - alpha] onto [0, 1]: theta = alpha gives 0 and PI - alpha
        // gives 1.
        double alpha = Math.toRadians(10);
        return (theta(gauge) - alpha) / (Math.PI - 2 * alpha);
    }

    private double levelAfter(Spookiometer meter, float x, float y, float z) throws Exception {
        // The level is read straight after the send, once the listeners have received the event.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {x, y, z}).build());
        return level(meter.gauge);
    }

    @Test
    public void gaugeFollowsFieldAndSettingsSurviveReopening() throws Exception {
        ActivityController<Spookiometer> first = Robolectric.buildActivity(Spookiometer.class).setup();
        Spookiometer meter = first.get();
        // A magnitude of 50 (3-4-5) gives 0.1 and a magnitude of 100 gives 0.6, so with default
        // settings both readings fit (|B| - 40) / 100.
        assertEquals(0.1, levelAfter(meter, 30, 40, 0), 1e-9);
        assertEquals(0.6, levelAfter(meter, 0, 60, 80), 1e-9);

        // Native graphics mode gives real pixel values here.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        meter.gauge.layout(0, 0, 400, 300);
        meter.gauge.draw(new Canvas(bitmap));
        // A 400x300 gauge has its hub at (200, 200): the needle at level 0.6 crosses the background.
        double theta = theta(meter.gauge);
        // At level 0.6 theta is 10° + 0.6 × 160° = 106°, so the pixel straight above the hub is
        // background, while the pixel 100 px along the needle, near (228, 104), is needle red.
        assertEquals(Color.rgb(245, 245, 245), bitmap.getPixel(200, 150));
        assertEquals(Color.rgb(244, 67, 55), bitmap.getPixel(200 - (int) Math.round(100 * Math.cos(theta)),
                200 - (int) Math.round(100 * Math.sin(theta))));

        ((SeekBar) meter.findViewById(R.id.sensitivity)).setProgress(0);
        ((SeekBar) meter.findViewById(R.id.threshold)).setProgress(20);
        // Destroying the first instance before building the second checks that the settings
        // persist beyond a single activity.
        first.pause().stop().destroy();

        Spookiometer reopened = Robolectric.buildActivity(Spookiometer.class).setup().get();
        assertEquals(0, ((SeekBar) reopened.findViewById(R.id.sensitivity)).getProgress());
        assertEquals(20, ((SeekBar) reopened.findViewById(R.id.threshold)).getProgress());
        // (100 - (40 + 20)) / (20 * 100 + 100)
        assertEquals(40.0 / 2100, levelAfter(reopened, 0, 60, 80), 1e-9);
    }

    @Test
    public void gaugeLevelIsClampedToZeroToOne() throws Exception {
        Spookiometer meter = Robolectric.buildActivity(Spookiometer.class).setup().get();
        // A magnitude of 10 maps below zero and 500 maps to 4.6, so the level is clamped to 0 and
        // 1.
        assertEquals(0, levelAfter(meter, 10, 0, 0), 1e-9);
        assertEquals(1, levelAfter(meter, 0, 300, 400), 1e-9);
    }
}
