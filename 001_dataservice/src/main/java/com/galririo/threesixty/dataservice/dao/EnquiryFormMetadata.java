/*
 * Settings for an enquiry form: four flags for showing the name, email, mobile and enquiry-type
 * inputs, the list of enquiry types, an acknowledgement message and an email address to forward
 * to. Every value is a plain property with no checks between them, so showEnquiryType can be true
 * while enquiryTypes is null or empty.
 */
package com.galririo.threesixty.dataservice.dao;

import java.util.List;

public class EnquiryFormMetadata {
	private boolean showName;
	private boolean showEmail;
	private boolean showMobile;
	private boolean showEnquiryType;

	/**
	 * Held by reference; the constructor and setter keep the caller's list without copying it.
	 */
	private List<String> enquiryTypes;
	private String acknowledgementMessage;
	private String forwardEmail;
	
	/**
	 * Assigns all seven values in one step, in the same order as the fields.
	 */
	public EnquiryFormMetadata(boolean showName, boolean showEmail, boolean showMobile, boolean showEnquiryType, List<String> enquiryTypes, String acknowledgementMessage, String forwardEmail) {
		super();
		this.showName = showName;
		this.showEmail = showEmail;
		this.showMobile = showMobile;
		this.showEnquiryType = showEnquiryType;
		this.enquiryTypes = enquiryTypes;
		this.acknowledgementMessage = acknowledgementMessage;
		this.forwardEmail = forwardEmail;
	}
	
	/**
	 * Leaves all four flags false and the list and strings null.
	 */
	public EnquiryFormMetadata() {
		super();
	}

	public boolean isShowName() {
		return showName;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public boolean isShowEmail() {
		return showEmail;
	}

	public void setShowEmail(boolean showEmail) {
		this.showEmail = showEmail;
	}

	public boolean isShowMobile() {
		return showMobile;
	}

	public void setShowMobile(boolean showMobile) {
		this.showMobile = showMobile;
	}

	public boolean isShowEnquiryType() {
		return showEnquiryType;
	}

	public void setShowEnquiryType(boolean showEnquiryType) {
		this.showEnquiryType = showEnquiryType;
	}

	public List<String> getEnquiryTypes() {
		return enquiryTypes;
	}

	public void setEnquiryTypes(List<String> enquiryTypes) {
		this.enquiryTypes = enquiryTypes;
	}

	public String getAcknowledgementMessage() {
		return acknowledgementMessage;
	}

	public void setAcknowledgementMessage(String acknowledgementMessage) {
		this.acknowledgementMessage = acknowledgementMessage;
	}

	public String getForwardEmail() {
		return forwardEmail;
	}

	public void setForwardEmail(String forwardEmail) {
		this.forwardEmail = forwardEmail;
	}
}
