/*
 * The single signature kind, reported with every result and cancel from the double board.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum SignatureType {
	SIGN_TYPE_SIGN
}
