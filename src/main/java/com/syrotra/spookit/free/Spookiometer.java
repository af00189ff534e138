/*
 * Shows the strength of the ambient magnetic field on a gauge. Two seek bars adjust how the
 * reading is scaled and offset. The bars write their progress into sens_val and thres_val, which
 * onSensorChanged reads on every sample. The values are restored from the activity's private
 * preferences in onCreate and saved back in onPause, and sensor updates arrive only between
 * onResume and onPause.
 */
package com.syrotra.spookit.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syrotra.spookit.GaugeView;

public class Spookiometer  extends AppCompatActivity implements SensorEventListener{
    public SensorManager mSensorManager=null;
    public Sensor mMagsensor=null;
    public GaugeView gauge;
    private SeekBar sens_bar,thres_bar;
    /**
     * These defaults match the fallbacks used when no saved preference exists: full sensitivity
     * and zero threshold.
     */
    private int sens_val=100,thres_val=0;

    BitmapFactory.Options mBitmapOptions;
    Bitmap mCurrentBitmap=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize Sensor stuff
            mSensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mMagsensor=mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Default UI Stuff
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spookiometer);
        AdView mAdView = findViewById(R.id.spookiometerAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        sens_bar=findViewById(R.id.sensitivity);
        // The listeners are attached before the saved values are restored below, so setProgress
        // reaches sens_val and thres_val through onProgressChanged whenever it changes a bar.
        sens_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sens_val=progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thres_bar=findViewById(R.id.threshold);
        thres_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                thres_val=progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Create gauge view
        gauge= new GaugeView(getApplicationContext());
        // fetch previous settings
        SharedPreferences sharedPref=getPreferences(MODE_PRIVATE);
        // These keys must match the ones written in onPause.
        sens_bar.setProgress(sharedPref.getInt("Sensitivity",100));
        thres_bar.setProgress(sharedPref.getInt("Threshold",0));

        FrameLayout f=findViewById(R.id.gframe);
        f.addView(gauge);
        f.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this,
                mMagsensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor delivery while the screen is not visible, then stores the current bar
        // values; commit writes them before it returns.
        mSensorManager.unregisterListener(this);
        SharedPreferences sharedPref=getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPref.edit();
        editor.putInt("Sensitivity",sens_val);
        editor.putInt("Threshold",thres_val);
        editor.commit();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float mx,my,mz;
        double mlevel;

        mx=event.values[0];
        my=event.values[1];
        mz=event.values[2];
        // Takes the field magnitude, in microtesla as the magnetic field sensor reports it, and
        // subtracts 40 plus the threshold. For example, a magnitude of 50 with threshold 0 gives
        // 10.
        mlevel=Math.sqrt((double) mx*mx + my*my + mz*mz)-(40+thres_val);
        // The divisor is 100 at sensitivity 100 and grows by 20 for each step below that, so lower
        // sensitivity shrinks the level. The 10 above becomes 0.1 at sensitivity 100, and 10/1100,
        // about 0.009, at sensitivity 50.
        gauge.setLevel(mlevel/(20.0*(100-sens_val) + 100.0));
    }
}
