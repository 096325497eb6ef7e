/*
 * Keeps one process-wide binding to the radio service: the first getInstance call creates the
 * instance, builds an intent for RadioService and binds it with auto-create, and the connection
 * callback later stores the remote interface. Until that callback has run, the stored interface is
 * null, so callers of the getter must handle a null result.
 */
package com.galrolix.framework.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galrolix.framework.service.RadioService;
import com.galrolix.framework.service.RadioService_Connection;
import com.galrolix.framework.utils.Util;

public class RadioModel {
	
    private static RadioModel _instance;
    
	private Intent radioIntent;
	private RadioService_Connection mConnectionInterfaceServiceRadio;
	private boolean mServiceRadioBound = false;
	
	private ServiceConnection mServiceRadioConnection = new ServiceConnection() 
	{
		// Wraps the binder in the remote interface and sets the bound flag; the isPlaying and
		// isLoading results are discarded, and a RemoteException is only printed.
		public void onServiceConnected(ComponentName className, IBinder service) 
	    {
	        mConnectionInterfaceServiceRadio = RadioService_Connection.Stub.asInterface(service);
	        mServiceRadioBound = true;
	        try
	        {
	        	mConnectionInterfaceServiceRadio.isPlaying();
	        	mConnectionInterfaceServiceRadio.isLoading();
	        }
	        catch(RemoteException e)
	        {
	        	e.printStackTrace();
	        }
	        
	    }
	
	    public void onServiceDisconnected(ComponentName arg0) 
	    {
	    	mServiceRadioBound = false;
	    	// Clearing the reference on disconnect makes the getter return null instead of a proxy
	    	// to a gone service.
	    	mConnectionInterfaceServiceRadio = null;
	    }
	};
	
	public RadioService_Connection getmConnectionInterfaceServiceRadio()
	{
		// Reads through the static instance rather than this, so every reference gives the same
		// value.
		return _instance.mConnectionInterfaceServiceRadio;
	}
	
	
	public static synchronized RadioModel  getInstance()
	{
		// Binding sits inside this synchronized null check, so repeated calls never bind twice.
		if (_instance == null)
		{
			_instance  = new RadioModel();
			_instance.radioIntent = new Intent(Util.getAppContext(), RadioService.class);
			Util.getAppContext().bindService(_instance.radioIntent, _instance.mServiceRadioConnection, Context.BIND_AUTO_CREATE);
		
		}
        return _instance;
	}
}
