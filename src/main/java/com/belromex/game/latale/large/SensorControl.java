/*
 * Tracks device tilt for game input by registering listeners for the accelerometer and the
 * orientation sensor, which store the latest readings in instance fields. Each direction query
 * pairs an orientation angle outside a dead band with the sign of one accelerometer axis, and
 * isLandspace, which starts true, picks the axes. init must be called first, and every reading is
 * 0 until events arrive.
 */
package com.belromex.game.latale.large;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorControl
{
	public static final float MAX_INVALID_Y_ANGLE	= -33.0f;
	public static final float MIN_INVALID_Y_ANGLE	= 0.0f;
	
	// x less -9 and x greater 9
	public static final float MAX_INVALID_X_ANGLE = 9.0f;
	public static final float MIN_INVALID_X_ANGLE = -9.0f;
	
	public static final float MAX_LANDSPACE_INVALID_Y_ANGLE = 33.0f;
	public static final float MIN_LANDSPACE_INVALID_Y_ANGLE = 0.0f;

	private SensorManager		sensorManager;
	private Sensor				sensorAcceler;
	private SensorEventListener	listenerAcceler;

	private Sensor				sensorOrientation;
	private SensorEventListener	listenerOrientation;
	
	private boolean isLandspace = true;

	private float				x				= 0.0f;
	private float				y				= 0.0f;
	private float				z				= 0.0f;

	private float				yAngle			= 0.0f;
	private float				xAngle			= 0.0f;

	public void init(SensorManager sensorManager)
	{
		this.sensorManager = sensorManager;
		// Sensor:
		sensorAcceler = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度
		sensorOrientation = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION); // 方向

		listenerAcceler = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent event)
			{
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
		};

		// Keeps values[1] (pitch) and values[2] (roll) from TYPE_ORIENTATION, in degrees; the
		// azimuth in values[0] is ignored.
		listenerOrientation = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent event)
			{
				yAngle = event.values[1];
				xAngle = event.values[2];
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
		};

		this.sensorManager.registerListener(listenerAcceler, sensorAcceler,
				SensorManager.SENSOR_DELAY_GAME);
		this.sensorManager.registerListener(listenerOrientation,
				sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getZ()
	{
		return z;
	}

	public boolean isEffectiveAngleX()
	{
		// True only when roll is below -9 or above 9, so 5 is ignored and 12 counts.
		return xAngle < MIN_INVALID_X_ANGLE || xAngle > MAX_INVALID_X_ANGLE;
	}

	public boolean isEffectiveAngleY()
	{
		// False only for pitch strictly between -33 and 0; for example -10 gives false, while -40
		// or 5 give true.
		return !(yAngle < MIN_INVALID_Y_ANGLE && yAngle > MAX_INVALID_Y_ANGLE);
	}

	/**
	 * 横屏时通过yAngle和y判断，竖屏时通过xAngle和x判断是否向左倾斜。
	 * 
	 * @return 是否向左倾斜
	 */
	public boolean isLeft()
	{
		if(isLandspace){
			// In landscape the ±9 limits are applied to pitch, and left needs a negative
			// accelerometer y; yAngle 15 with y -2 gives true.
			return (yAngle < MIN_INVALID_X_ANGLE || yAngle > MAX_INVALID_X_ANGLE) && y < 0;
		}
		else
		{
			return (xAngle < MIN_INVALID_X_ANGLE || xAngle > MAX_INVALID_X_ANGLE) && x > 0;
		}
	}

	/**
	 * 同上
	 * 
	 * @return 是否向右倾斜
	 */
	public boolean isRight()
	{
		if(isLandspace)
		{
			return (yAngle < MIN_INVALID_X_ANGLE || yAngle > MAX_INVALID_X_ANGLE) && y > 0;
		}
		else
		{
			return (xAngle < MIN_INVALID_X_ANGLE || xAngle > MAX_INVALID_X_ANGLE) && x < 0;
		}
	}

	/**
	 * 横屏时通过xAngle和x判断，竖屏时通过yAngle和y判断是否向下倾斜。
	 */
	public boolean isDown()
	{
		if(isLandspace)
		{
			// Landscape uses roll outside 0 to 33 and the sign of accelerometer x: xAngle -5 with
			// x -3 returns true here.
			return (xAngle < MIN_LANDSPACE_INVALID_Y_ANGLE || xAngle > MAX_LANDSPACE_INVALID_Y_ANGLE) && x < 0;
		}
		else
		{
			// Portrait uses pitch above 0 or below -33 with the sign of y; pitch -20 falls in the
			// dead band and gives false.
			return (yAngle > MIN_INVALID_Y_ANGLE || yAngle < MAX_INVALID_Y_ANGLE) && y < 0;
		}
	}

	/**
	 * 同上
	 */
	public boolean isUp()
	{
		if(isLandspace)
		{
			return (xAngle < MIN_LANDSPACE_INVALID_Y_ANGLE || xAngle > MAX_LANDSPACE_INVALID_Y_ANGLE) && x > 0;
		}
		else
		{		
			return (yAngle > MIN_INVALID_Y_ANGLE || yAngle < MAX_INVALID_Y_ANGLE) && y > 0;
		}
	}
}
