/*
 * Holds one Friendship per profile id in a singleton map. Setting an id replaces its earlier
 * entry, and an unknown id returns null.
 */
package com.galrolix.framework.model;

import com.galrolix.framework.model.vo.Friendship;

import java.util.HashMap;

public class FriendshipModel {
	private static FriendshipModel _instance;
	HashMap<String, Friendship> friendships = new HashMap<String, Friendship>();
	
	private FriendshipModel() {

	}
	
	public synchronized static FriendshipModel getInstance() {
		if (_instance == null) {
			_instance = new FriendshipModel();
		}
		return _instance;
	}
	
	public void setFriendship(Friendship friendship, String profileId){
		friendships.put(profileId, friendship);
	}
	
	public Friendship getFriendship(String profileId){
		return friendships.get(profileId);
	}
	
	/**
	 * Replaces the singleton; any reference already held keeps the old map.
	 */
	public void resetModel(){
		_instance = null;
		_instance = new FriendshipModel();
	}
}
