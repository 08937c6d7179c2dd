/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * The parameter of Call.onCallState; the new state is read with getInfo().
 */
package org.pjsip.pjsua2;

/**
 * Empty here, unlike pjsua2's, which carries the SipEvent behind the change.
 */
public class OnCallStateParam {
}
