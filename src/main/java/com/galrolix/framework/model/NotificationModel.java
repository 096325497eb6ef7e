/*
 * Turns notification ROs from the service into Notification VOs, copying each field and formatting
 * the date as a string through DateModel. Access is through a lazily created singleton.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.model.vo.Notification;
import com.galrolix.framework.service.ro.NotificationRO;

import java.util.ArrayList;
import java.util.List;

public class NotificationModel {
	
	private static final String TAG = "NotificationModel";
	
	private static NotificationModel _instance = null;
	
	/**
	 * Static, and set to an empty list each time an instance is built; conversion fills its own
	 * local list instead.
	 */
	private static List<Notification> notifications; 
	

	private NotificationModel(){
		notifications = new ArrayList<Notification>();
	}

	public static synchronized NotificationModel getInstance() {
		if(_instance == null) {
			_instance = new NotificationModel();
		}

		return _instance;
	}
	
	/**
	 * Returns null for null input and otherwise a new list, empty for empty input, logging its
	 * size and each content at debug level.
	 */
	public List<Notification> getNotificationsFromNotificationsRO(List<NotificationRO> notificationsRO){

		if (notificationsRO == null){
			Log.d(TAG, "noficationROs null");
			return null;
		} else {
			Log.d(TAG, "nofication list size : " + notificationsRO.size());
			List<Notification> notifications = new ArrayList<Notification>();
			
			for(NotificationRO notificationRO : notificationsRO){
				Notification notification = new Notification();
				Log.d(TAG, "nofication : " + notificationRO.getContent());
				notification.setAction(notificationRO.getAction());
				notification.setContent(notificationRO.getContent());
				notification.setNotificationId(notificationRO.getNotificationId());
				notification.setProfileType(notificationRO.getProfileType());
				notification.setRead(notificationRO.isRead());
				notification.setThumbnailUrl(notificationRO.getThumbnailUrl());
				notification.setType(notificationRO.getType());
				
				// The date is turned into display text here, so the VO stores a string, not a
				// date.
				String dateStr = DateModel.getInstance().getFullStringFromDate(notificationRO.getDate());
				
				notification.setDate(dateStr);
				
				notifications.add(notification);
			}
			
			return notifications;
		}
	}
}
