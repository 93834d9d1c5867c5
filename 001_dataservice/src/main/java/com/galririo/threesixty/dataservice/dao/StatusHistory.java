/*
 * A serializable entry in a status history. It holds an int status, a timestamp, a PSP status, a
 * note and a PSP IP address. All fields are set and read through plain accessors, with no parsing
 * or checking.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

public class StatusHistory implements Serializable {

	/**
	 * The fixed version id keeps earlier serialized entries readable; changing it makes them fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -7916502665340820626L;
	private int status;
	/**
	 * Kept as text and never parsed here, so its format and any ordering by time depend on whoever
	 * sets it.
	 */
	private String timeStamp;
	private String pspStatus;
	private String note;
	private String pspIpAddress;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPspStatus() {
		return pspStatus;
	}

	public void setPspStatus(String pspStatus) {
		this.pspStatus = pspStatus;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPspIpAddress() {
		return pspIpAddress;
	}

	public void setPspIpAddress(String pspIpAddress) {
		this.pspIpAddress = pspIpAddress;
	}
}
