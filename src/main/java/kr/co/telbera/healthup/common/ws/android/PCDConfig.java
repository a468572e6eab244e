/*
 * Holds the fixed endpoint URLs, SSL context, STS credentials, sender identity and patient fields
 * for sending PCD messages, plus mutable secure, Rm, token-type and sequence-SSL flags. The
 * constructor sets the secure flag when an SSLContext is given, but setSecure can override it
 * later. The URL getters rewrite the stored URLs on each call while TEST_REPLACE_NEW is non-null.
 * Callback defines start, fail and success hooks, with success receiving the HL7MessageResponse.
 */
package kr.co.telbera.healthup.common.ws.android;

import javax.net.ssl.SSLContext;

import kr.co.telbera.healthup.common.hl7.HL7MessageResponse;

public class PCDConfig {

	/**
	 * requestSecurityTokenType is expected to hold one of these two values, but its setter stores
	 * any int unchecked.
	 */
	public static final int SECURITY_TOKEN_TYPE_USERNAME = 1;
	public static final int SECURITY_TOKEN_TYPE_S509 = 2;

	public static final String HTTP_METHOD_POST = "POST";

	/**
	 * The SOAP 1.2 media type with UTF-8, to pair with HTTP_METHOD_POST.
	 */
	public static final String HTTP_CONTENT_TYPE = "application/soap+xml; charset=UTF-8;";
	private final String pcdUrl;
	private final SSLContext sslContext;
	private final String stsUrl;
	private final String stsUsername;
	private final String stsPassword;
	private final String sendingApplication;
	private final String orgName;
	private final String userId;
	private final String firstName;
	private final String lastName;
	private final String gender;
	private final String dateOfBirth;

	/**
	 * Starts false and is switched on by the constructor only when sslContext is non-null.
	 */
	private boolean isSecure = false;
	private boolean isRm = false;

	/**
	 * define SSO security token type. default type is username.
	 */
	private int requestSecurityTokenType = SECURITY_TOKEN_TYPE_USERNAME;

	/**
	 * When TEST_REPLACE_NEW is set, TEST_REPLACE_OLD in the PCD and STS URLs is
	 * replaced by it.
	 */
	public String TEST_REPLACE_OLD = "WanReceiver";
	public String TEST_REPLACE_NEW = null;

	/**
	 * Passing null restores the unmodified URLs from getPcdUrl and getStsUrl.
	 */
	public void testSetContext(
			String pTEST_REPLACE_NEW) {
		TEST_REPLACE_NEW = pTEST_REPLACE_NEW;
	}

	/**
	 * Public and also writable directly, and this class only stores it.
	 */
	public boolean isUsesSequenceSSL = false;
	public void setUsesSequenceSSL(boolean pIsUsesSequenceSSL) {
		isUsesSequenceSSL = pIsUsesSequenceSSL;
	}

	public interface Callback {
		void start();

		void fail();

		void success(HL7MessageResponse response);
	}

	public PCDConfig(String pcdUrl, SSLContext sslContext, String stsUrl, String stsUsername, String stsPassword,
					 String sendingApplication, String orgName, String userId, String firstName, String lastName,
					 String dateOfBirth, String gender) {
		super();
		this.pcdUrl = pcdUrl;
		this.sslContext = sslContext;
		this.stsUrl = stsUrl;
		this.stsUsername = stsUsername;
		this.stsPassword = stsPassword;
		this.sendingApplication = sendingApplication;
		this.orgName = orgName;
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.dateOfBirth = dateOfBirth;
		// Gender is required: a null value throws NullPointerException here. Otherwise it is
		// stored uppercased, so "m" becomes "M".
		this.gender = gender.toUpperCase();

		if (sslContext != null) {
			isSecure = true;
		}
	}

	public boolean isSecure() {
		return isSecure;
	}

	public void setSecure(boolean secure) {
		isSecure = secure;
	}

	public boolean isRm() {
		return isRm;
	}

	public void setRm(boolean rm) {
		isRm = rm;
	}

	public int getRequestSecurityTokenType() {
		return requestSecurityTokenType;
	}

	public void setRequestSecurityTokenType(int requestSecurityTokenType) {
		this.requestSecurityTokenType = requestSecurityTokenType;
	}

	public String getPcdUrl() {
		if (TEST_REPLACE_NEW != null) {
			// String.replace swaps every occurrence, so ".../WanReceiver/..." with a new value of
			// "X" becomes ".../X/...". The stored field itself is never changed.
			return pcdUrl.replace(TEST_REPLACE_OLD, TEST_REPLACE_NEW);
		}
		return pcdUrl;
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	public String getStsUrl() {
		if (TEST_REPLACE_NEW != null) {
			// Uses the same replacement pair as getPcdUrl, so one testSetContext call redirects
			// both endpoints together.
			return stsUrl.replace(TEST_REPLACE_OLD, TEST_REPLACE_NEW);
		}
		return stsUrl;
	}

	public String getStsUsername() {
		return stsUsername;
	}

	public String getStsPassword() {
		return stsPassword;
	}

	public String getSendingApplication() {
		return sendingApplication;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGender() {
		return gender;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}
}
