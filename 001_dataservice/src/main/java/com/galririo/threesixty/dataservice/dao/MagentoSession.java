/*
 * Final, serializable session record extending BaseDAO that keys a session key by one combined
 * base URL and username string. It also carries three version strings.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

public final class MagentoSession extends BaseDAO implements Serializable {

	private static final long serialVersionUID = -5078949466745522345L;

	private String baseUrl_Username;
	private String sessionKey;
	private String magentoVersion;
	private String magejamVersion;
	private String magejamVersionOrigin;

	/**
	 * Leaves every field null.
	 */
	public MagentoSession() {
		super();
	}

	/**
	 * Takes the key already combined; the three version strings stay null until set.
	 */
	public MagentoSession(String baseUrl_Username, String sessionKey) {
		this.baseUrl_Username = baseUrl_Username;
		this.sessionKey = sessionKey;
	}

	/**
	 * Joins the parts with an underscore, e.g. "base" and "user" give "base_user". A null part
	 * becomes the text "null" in the key.
	 */
	public MagentoSession(String baseUrl, String username, String sessionKey) {
		this(baseUrl + "_" + username, sessionKey);
	}

	public String getBaseUrl_Username() {
		return baseUrl_Username;
	}

	public void setBaseUrl_Username(String baseUrl_Username) {
		this.baseUrl_Username = baseUrl_Username;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getMagentoVersion() {
		return magentoVersion;
	}

	public void setMagentoVersion(String magentoVersion) {
		this.magentoVersion = magentoVersion;
	}

	public String getMagejamVersion() {
		return magejamVersion;
	}

	public void setMagejamVersion(String magejamVersion) {
		this.magejamVersion = magejamVersion;
	}

	public String getMagejamVersionOrigin() {
		return magejamVersionOrigin;
	}

	public void setMagejamVersionOrigin(String magejamVersionOrigin) {
		this.magejamVersionOrigin = magejamVersionOrigin;
	}
}
