/*
 * Holds one app key's push-notification settings: an enabled flag (false by default) and an id,
 * error and app id that start as null. Instances sort by appKey in natural string order, and a
 * null key or a null other object sorts last.
 */
package com.galririo.threesixty.dataservice.dao;

public class PushNotificationDetails implements Comparable<PushNotificationDetails> {
	private String appKey;
	private boolean pushNotificationEnabled = false;
	private String pushNotificationId = null;
	private String pushNotificationError = null;
	private String appId = null;
	
	@Override
	public int compareTo(PushNotificationDetails other){
		// A null argument sorts after this object, so this comes first.
		if (null == other) return -1;
		// Both keys null counts as equal; a non-null key here sorts before the other's null key.
		if (other.appKey == null) return (this.appKey == null) ? 0 : -1;
		// A null key on this side sorts after any non-null key, e.g. null vs "b" gives 1.
		if (this.appKey == null) return 1;
		// Plain String ordering is case-sensitive and compares UTF-16 code units, so "B" sorts
		// before "a".
		return this.appKey.compareTo(other.appKey);
	}
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public boolean getPushNotificationEnabled() {
		return pushNotificationEnabled;
	}
	public void setPushNotificationEnabled(boolean pushNotificationEnabled) {
		this.pushNotificationEnabled = pushNotificationEnabled;
	}
	public String getPushNotificationId() {
		return pushNotificationId;
	}
	public void setPushNotificationId(String pushNotificationId) {
		this.pushNotificationId = pushNotificationId;
	}
	public String getPushNotificationError() {
		return pushNotificationError;
	}
	public void setPushNotificationError(String pushNotificationError) {
		this.pushNotificationError = pushNotificationError;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}


}
