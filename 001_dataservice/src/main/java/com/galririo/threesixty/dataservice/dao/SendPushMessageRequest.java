/*
 * Gathers what a push send needs: the message, the target device keys, an all-devices flag and the
 * app key. Every member is a bare accessor with no checks between the fields.
 */
package com.galririo.threesixty.dataservice.dao;

public class SendPushMessageRequest {
	private PushMessageDTO message;
	/**
	 * The array is stored and returned as the same reference, so changes made by a caller show
	 * through here.
	 */
	private String[] deviceKeys;
	/**
	 * Starts false, so only the listed device keys apply unless a caller sets it.
	 */
	private boolean allDevices = false;
	private String appKey;
	public PushMessageDTO getMessage() {
		return message;
	}
	public void setMessage(PushMessageDTO message) {
		this.message = message;
	}
	public String[] getDeviceKeys() {
		return deviceKeys;
	}
	public void setDeviceKeys(String[] deviceKeys) {
		this.deviceKeys = deviceKeys;
	}
	public boolean getAllDevices() {
		return allDevices;
	}
	public void setAllDevices(boolean allDevices) {
		this.allDevices = allDevices;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
