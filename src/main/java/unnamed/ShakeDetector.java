/*
 * Listens to the default accelerometer at game rate from construction and keeps the latest x, y
 * and z readings for the getters. With shake enabled, it also posts event 73 at most about once
 * every 100 ms. Separately, readings whose summed absolute axis values exceed 19.8 are counted and
 * added to a running total; once armed, event 71 is posted whenever that total is above 140. The
 * count and the total reset on every fifth strong reading.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ShakeDetector implements SensorEventListener {
  private SpratAndroidActivity activity;
  private SensorManager sensorManager;
  private int count;
  private int energy;
  private boolean armed;
  private Sensor sensor;
  private long lastShakeTime;
  private boolean shakeEnabled;
  private float accelX;
  private float accelY;
  private float accelZ;

  public ShakeDetector(SpratAndroidActivity activityArg) {
    this.activity = activityArg;
    count=0;
    energy=0;
    this.sensorManager = (SensorManager)this.activity.getSystemService( Context.SENSOR_SERVICE );
    this.sensor = this.sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
    // If registration fails, the listener is unregistered and the getters keep returning 0.
    if( !this.sensorManager.registerListener( this, this.sensor, SensorManager.SENSOR_DELAY_GAME ) ) {
      this.sensorManager.unregisterListener( this, sensor );
    }
  }

  public final void arm() {
    this.armed = true;
  }

  public final void setShakeEnabled(boolean enableShakeArg) {
    this.shakeEnabled = enableShakeArg;
  }

  public final float getX() {
    return this.accelX;
  }

  public final float getY() {
    return this.accelY;
  }

  public final float getZ() {
    return this.accelZ;
  }

  public final void onSensorChanged( SensorEvent event ) {
	float[] values =event.values;
    // A reading with null values is skipped entirely.
    if( values != null ) {
      this.accelX = values[ 0 ];
      this.accelY = values[ 1 ];
      this.accelZ = values[ 2 ];
      if ( this.shakeEnabled) {
    	  
	    	  // More than 99 ms means at least 100 ms must pass between posts.
	    	  if ( (System.currentTimeMillis() - this.lastShakeTime) > 99 ) {
	    	        this.lastShakeTime = System.currentTimeMillis();
	    	        activity.postEvent( 73, this.activity.sensorHandle );
	    	      }
      } 
        
        //Implementation of Shake Event
        float energy_yes = 19.8f;
        float x = 0;
        float y = 0;
        float z = 0;
        x = Math.abs( values[0] );
        y = Math.abs( values[1] );
        z = Math.abs( values[2] );
        // At rest, gravity alone gives about 9.8 on one axis, so crossing 19.8 takes extra motion.
        float totalEnergy = x + y + z;
        if( totalEnergy > energy_yes ) {
          this.count++;
          // Example: with four strong readings of 40, the total goes 40, 80, 120, 160, so only the
          // fourth posts event 71 when armed. The fifth resets both count and total to 0 before
          // the check, so it posts nothing.
          this.energy = ( int )( totalEnergy + this.energy );
          if( this.count >= 5 ) {
            this.count = 0;
            this.energy = 0;
          }
          // Nothing in this class clears armed, so once arm() is called every later qualifying
          // reading can post.
          if( energy > 140 && this.armed ) {
            this.activity.postEvent( 71, this.activity.sensorHandle );
          }
        }
      
      } 
      
    }


 public final void onAccuracyChanged(Sensor sensorArg, int accuracy) {
  }
 }
