/*
 * Two kinds of evidence to record; SignatureObj defaults to the photo kind.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/** 签名时留存的证据类型：拍照或录像 */
public enum BJCAAnySignAVType {
	BJCAAnySign_AVType_PHOTO, BJCAAnySign_AVType_VIDEO
}
