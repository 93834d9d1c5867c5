/*
 * A serializable value holding an order id and an execute URL string. It is built either empty,
 * for mapping, or with both fields set at once.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

public final class RESTPayPalPayment extends BaseDAO implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering it makes
	 * earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = -1765946464150110317L;

	private String orderId;
	private String executeUrl;

	public RESTPayPalPayment() {
	}

	public RESTPayPalPayment(String orderId, String executeUrl) {
		this.orderId = orderId;
		this.executeUrl = executeUrl;

	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExecuteUrl() {
		return executeUrl;
	}

	public void setExecuteUrl(String executeUrl) {
		this.executeUrl = executeUrl;
	}

	/**
	 * A static accessor that only returns the constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
