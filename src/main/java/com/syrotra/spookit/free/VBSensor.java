/*
 * Plots how fast the acceleration vector changes, as a graph of the last 30 rates. Each
 * accelerometer sample is compared with the previous one. The size of the change, divided by the
 * elapsed time, goes into a ring buffer of npts values, which is passed to GraphView after every
 * write. The first sample only sets the previous values and records a rate of zero.
 */
package com.syrotra.spookit.free;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syrotra.spookit.GraphView;

public class VBSensor extends AppCompatActivity implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private GraphView graph;
    /**
     * These fields carry state from one sample to the next. last_t is a System.nanoTime value
     * taken when the event is handled, not the event's own timestamp.
     */
    boolean first_call=true;
    long last_t=0;
    float last_x=0,last_y=0,last_z=0;
    final int npts=30;
    float[] vals;
    /**
     * Stays true until the buffer has been written all the way round once; cur is the slot the
     * next rate goes into.
     */
    boolean nfull=true;
    int cur=0;

    public VBSensor() {
        this.vals = new float[npts];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbsensor);
        AdView mAdView = findViewById(R.id.vbsensorAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // setup stuff for sensors
        mSensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer=mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // instantiate graph view and add to layout
        graph= new GraphView(getApplicationContext());
        FrameLayout f=findViewById(R.id.graphframe);
        f.addView(graph);
        f.invalidate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this,
                mAccelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this,mAccelerometer);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long t;
        float x,y,z;
        double dt;
        double dx,dy,dz,vel2,vel,r;

        t=System.nanoTime();
        x=event.values[0];
        y=event.values[1];
        z=event.values[2];
        r=0.0;
        if(first_call){
            first_call=false;
        }
        else{
            // Converts elapsed nanoseconds to seconds. For example, a move from (0, 0, 9.8) to (0,
            // 0.3, 9.8) over 0.06 s is a change of 0.3 and gives a rate of 5.
            dt=(t-last_t)/1.e9;
            dx=x-last_x;
            dy=y-last_y;
            dz=z-last_z;
            vel2=dx*dx+dy*dy+dz*dz;
            vel=Math.sqrt(vel2);
            r=vel/dt;
        }

        if(nfull) {
            vals[cur++] = (float) r;
            if(cur==npts) {
                nfull=false;
                cur=0;
            }
            // While the buffer is filling, slots not yet written still hold the array's initial
            // zeros.
            graph.update(vals,0);
        } else{
            vals[cur++]= (float) r;
            // Wraps cur to 0 after slot 29, so cur points at the oldest rate, the next one to be
            // overwritten, and that index is passed to the graph.
            cur=cur%npts;
            graph.update(vals,cur);
        }

        last_t = t;
        last_x=x;
        last_y=y;
        last_z=z;

    }
}
