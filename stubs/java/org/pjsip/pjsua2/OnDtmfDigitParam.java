/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * The parameter of Call.onDtmfDigit: the digit the far end sent.
 */
package org.pjsip.pjsua2;

public class OnDtmfDigitParam {
	private final String digit;

	OnDtmfDigitParam(String digit) {
		this.digit = digit;
	}

	public String getDigit() {
		return digit;
	}
}
