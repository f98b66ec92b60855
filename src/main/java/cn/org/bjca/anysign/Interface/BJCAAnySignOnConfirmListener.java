/*
 * Signing dialog callback covering confirm, dismiss and cancel, plus results from photo and video
 * capture.
 */
package cn.org.bjca.anysign.Interface;

/** 单屏签名板的事件 */
public interface BJCAAnySignOnConfirmListener {
	void onConfirm();

	void onDismiss();

	void onCancel();

	void onCameraConfirm(byte[] pic);

	void onVideoConfirm(String content);
}
