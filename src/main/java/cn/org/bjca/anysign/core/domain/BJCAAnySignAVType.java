/*
 * Two constants, photo or video; nothing shown here acts on them.
 */
package cn.org.bjca.anysign.core.domain;

public enum BJCAAnySignAVType {
	BJCAAnySign_AVType_PHOTO, BJCAAnySign_AVType_VIDEO
}
