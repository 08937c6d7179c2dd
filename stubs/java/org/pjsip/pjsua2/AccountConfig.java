/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * An account's settings: its SIP URI.
 */
package org.pjsip.pjsua2;

/**
 * Holds only the URI, unlike pjsua2's AccountConfig, which also has registration, SIP, call and
 * media settings.
 */
public class AccountConfig {
	String idUri;

	public void setIdUri(String idUri) {
		this.idUri = idUri;
	}
}
