/*
 * Two constants with no fields or methods; their declared order fixes their ordinals.
 */
package cn.org.bjca.anysign.core.domain;

/** 签名板类型：单屏整签或双屏逐字 */
public enum BJCASignatureBoardType {
	BJCAAnySignSingleViewType, BJCAAnySignDoubleViewType
}
