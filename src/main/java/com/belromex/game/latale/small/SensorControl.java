/*
 * Turns device tilt into up, down, left and right answers. init registers two listeners, and these
 * overwrite fields with the latest accelerometer components and orientation angles on each event.
 * The query methods need a tilt angle outside a dead band, and the sign of an accelerometer
 * component then picks the direction. Until init runs and events arrive, every field is 0, so
 * every direction query returns false.
 */
package com.belromex.game.latale.small;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorControl {
	
	
	/**
	 * Private and never changed in this class, so each direction method takes its landscape
	 * branch.
	 */
	private boolean isLandspace = true;
    private SensorManager sensorManager;
    private float x = 0;
    private float y = 0;
    private float z = 0;
    
    /**
     * yAngle holds orientation values[1] and xAngle holds values[2].
     */
    private float yAngle = 0;
    private float xAngle = 0;
	
    
   
    /**水平方向过滤角度*/
    public static final float MIN_INVALID_X_ANGLE = -9f;
    public static final float MAX_INVALID_X_ANGLE = 9f;
    
    /**竖屏：向上方向过滤角度*/
    public static final  float MIN_INVALID_Y_ANGLE = 0;
    /**
     * Below the minimum, so the portrait dead band used below is the open interval (-33, 0).
     */
    public static final  float MAX_INVALID_Y_ANGLE = -33;
    
    /**横屏：向上方向过滤角度*/
    public static final  float MIN_LANDSPACE_INVALID_Y_ANGLE = 0f;
    public static final  float MAX_LANDSPACE_INVALID_Y_ANGLE = 33;
    
    
    private Sensor sensorAcceler;
	private Sensor sensorOrientation;
	
    
    private SensorEventListener listenerAcceler;
    private SensorEventListener listenerOrientation;
	
    
    /**
     * Must be called before any reading is meaningful; both listeners are registered at game rate,
     * and nothing here unregisters them.
     */
    public void init(SensorManager sm) {
    	
    	sensorManager = sm;
    	sensorAcceler = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度传感器
		sensorOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION); // 方向传感器
		
		
		listenerAcceler = new SensorEventListener(){
			
			@Override  
		    public void onSensorChanged(SensorEvent event) {
				
		        x = event.values[0];
		        y = event.values[1];
		        z = event.values[2];
		    }  
		  
		    @Override  
		    public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		    	//empty
		    }  
		};
		
		listenerOrientation = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				//empty
			}

			@Override
			public void onSensorChanged(SensorEvent event) {

				yAngle = event.values[1];
				xAngle = event.values[2];
			}

		};
		
		//注册加速度传感器和方向传感器的监听
		sm.registerListener(listenerAcceler, sensorAcceler,SensorManager.SENSOR_DELAY_GAME);
		sm.registerListener(listenerOrientation, sensorOrientation,SensorManager.SENSOR_DELAY_GAME);
    }

    public float getX() {
    	return x;
    }
    
    public float getY() {
    	return y;
    }
    
    public float getZ() {
    	return z;
    }
    
    
	public boolean isEffectiveAngleX() {
		// True when xAngle lies outside [-9, 9]; for example, 12 gives true and 5 gives false.
		return xAngle < SensorControl.MIN_INVALID_X_ANGLE || xAngle > SensorControl.MAX_INVALID_X_ANGLE;
	}
	
	public boolean isEffectiveAngleY() {
		// By De Morgan this is false only when yAngle is strictly between -33 and 0: -10 gives
		// false, while 5 and -40 give true.
		return !(yAngle < MIN_INVALID_Y_ANGLE) || !(yAngle > MAX_INVALID_Y_ANGLE);
	}
    public boolean isLeft() {
    	if (isLandspace) {
    		// Landscape left needs yAngle beyond ±9 and a negative y; for example, yAngle 15 with
    		// y -3 gives true.
    		return (yAngle < MIN_INVALID_X_ANGLE || yAngle > MAX_INVALID_X_ANGLE) && y < 0;
    	} else {
    		return (xAngle < MIN_INVALID_X_ANGLE || xAngle > MAX_INVALID_X_ANGLE) && x > 0;
    	}
    }
    
    public boolean isRight() {
    	if (isLandspace) {
    		// Same dead band as isLeft; only the required sign of y flips.
    		return (yAngle < MIN_INVALID_X_ANGLE || yAngle > MAX_INVALID_X_ANGLE) && y > 0;
    	} else {
    		return (xAngle < MIN_INVALID_X_ANGLE || xAngle > MAX_INVALID_X_ANGLE) && x < 0;
    	}
    }
    
    /**
     * Landscape counts down when xAngle is below 0 or above 33 and x is negative, so xAngle -5
     * with x -2 gives true. Portrait uses yAngle outside (-33, 0) with a negative y.
     */
    public boolean isDown() {
    	if (isLandspace) {
    		//横屏：x-向下
    		return (xAngle < MIN_LANDSPACE_INVALID_Y_ANGLE || xAngle > MAX_LANDSPACE_INVALID_Y_ANGLE) && x < 0;
    	} else {
    		//竖屏：y-向下
    		return (yAngle > MIN_INVALID_Y_ANGLE || yAngle < MAX_INVALID_Y_ANGLE) && y < 0;
    	}
    }
    
    /**
     * Mirrors isDown with the accelerometer sign reversed, so for the same angle exactly one of up
     * and down can hold.
     */
    public boolean isUp() {
    	if (isLandspace) {
    		//横屏：x+向上
    		return (xAngle < MIN_LANDSPACE_INVALID_Y_ANGLE || xAngle > MAX_LANDSPACE_INVALID_Y_ANGLE) && x > 0;
    	} else {
    		//竖屏：y+向上
    		return (yAngle > MIN_INVALID_Y_ANGLE || yAngle < MAX_INVALID_Y_ANGLE) && y > 0;
    	}
    }
}
