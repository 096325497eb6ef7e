/*
 * Android service that, when created, schedules two repeating tasks on a static Timer, both
 * starting at once: every 15 seconds it asks the application singleton to check the XMPP login,
 * and every 2 hours it only logs. start launches it from a non-null Context; onBind returns null,
 * so it cannot be bound.
 */
package com.galrolix.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service qui vérifie périodiquement la connexion XMPP.
 */
public class TimerService extends Service
{
	private static final String TAG = "TIMER_SERVICE";
	
	/**
	 * Static, so it outlives service instances, and each onCreate adds two more tasks to the same
	 * timer.
	 */
	private static Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(TAG, "TIMER XMPP Check");
		
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Log.d(TAG, "TIMER XMPP Check");
				GalrolixApp.getInstance().checkLoginXmpp();
			}
		}, 0L, 15000L);
		
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try
				{
					Log.d(TAG, "TIMER SYNCHRO");
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
			}
		}, 0L, 7200000L);
	}
	
	public static void start(Context ctx)
    {
		if (ctx != null)
		{
			Intent service = new Intent(ctx, TimerService.class);
            ctx.startService(service);
		}
    }

}
