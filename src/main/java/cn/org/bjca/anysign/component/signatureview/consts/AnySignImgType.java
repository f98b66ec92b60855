/*
 * Names how a character image is cut; only the margin-trimming kind exists.
 */
package cn.org.bjca.anysign.component.signatureview.consts;

/** 字图的取法：SIGN_LR_CUTOUT_IMG 按笔迹裁去四周空白 */
public enum AnySignImgType {
	SIGN_LR_CUTOUT_IMG
}
