/*
 * A single shared PhoneStateListener that follows one outgoing phone number and reports its calls
 * to an ICallLogListener. An OFFHOOK state reports a start. The next IDLE state reads the newest
 * outgoing call-log entry for that number. A zero duration is reported as a cancel, and any other
 * result as an end with the start date and duration. setPhoneListener must run before any event is
 * reported, and the offhook flag carries state from one call-state change to the next.
 */
package com.galrolix.framework.model.listener;

import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galrolix.framework.utils.Util;

import java.util.Date;

public class CallLogListener extends PhoneStateListener {

    private ICallLogListener listener;
    /**
     * Created by the first getInstance call and then shared by every caller.
     */
    private static CallLogListener _instance;
    private String phoneNumber;
    private Date startDate;
    private long duration;
    /**
     * Set on OFFHOOK and cleared on the IDLE that follows, so an IDLE with no OFFHOOK before it
     * triggers no query.
     */
    private boolean offhook;

    private CallLogListener() {
    }

    public static CallLogListener getInstance() {
        if(_instance == null) {
            _instance = new CallLogListener();
        }
        return _instance;

    }

    public void setPhoneListener(String phoneNumber, ICallLogListener listener) {
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }



    /**
     * Queries the call log for OUTGOING_TYPE rows whose number equals phoneNumber, newest first,
     * and reads only the first row. Column 0 is the duration and column 2 is the date.
     */
    public boolean checkCallsState(){
        boolean result = true;
        Cursor calls = Util.getAppContext().getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{
                        CallLog.Calls.DURATION,
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.DATE
                },
                CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.TYPE + " = ?",
                new String[] {phoneNumber, String.valueOf(CallLog.Calls.OUTGOING_TYPE)}, CallLog.Calls.DATE + " DESC");
        if(calls.moveToFirst()) {
            duration = calls.getLong(0);
            startDate = new Date(calls.getLong(2));
            calls.close();
            // A zero duration returns false, which onCallStateChanged reports as callCancelled.
            return duration != 0;
        }else {
            // With no matching row it returns true and leaves duration and startDate as they were.
            calls.close();
            return true;
        }

    }

    /**
     * OFFHOOK reports a start and IDLE after OFFHOOK reports an end or a cancel. Other states, and
     * every state while no listener is set, are ignored.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if(listener != null) {
            switch(state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    offhook = true;
                    listener.callStarted(phoneNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if(!offhook)
                        break;
                    offhook = false;
                    if(!checkCallsState())
                        listener.callCancelled(phoneNumber);
                    else
                        listener.callEnded(phoneNumber, startDate, (int) duration);
                    break;
            }
        }
    }
}
