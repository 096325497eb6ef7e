/*
 * Receives the events CallLogListener reports: start, cancellation, and end with start date and
 * duration.
 */
package com.galrolix.framework.model.listener;

import java.util.Date;

public interface ICallLogListener {

    public void callStarted(String phoneNumber);

    public void callCancelled(String phoneNumber);

    public void callEnded(String phoneNumber, Date startDate, int duration);

}
