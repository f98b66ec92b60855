/*
 * Holds the signature board's settings as public mutable fields with defaults: a black pen of size
 * 8, the title 请签名, three OCR error tries, a 120 by 120 size and lineMax 4. Nothing here checks or
 * reads them.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Color;

import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/** 签名板的设置 */
public class BJCAAnySignSignatureObj {
	public String signName = "";
	public String title = "请签名";
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public int penColor = Color.BLACK;
	public int penSize = 8;
	public String distinguishErrorText = "";
	public boolean isdistinguish;
	public int ocrErrorTime = 3;
	public float single_width = 120;
	public float single_height = 120;
	public int lineMax = 4;
	public boolean isNoBrushes;
	public boolean openCamera;
	public boolean openFaceDetection;
	public String checkfaceMarkedwords = "";
	/**
	 * Both enum fields have no initializer, so they stay null until a caller sets them.
	 */
	public BJCASignatureBoardType signatureBoardType;
	public BJCAAnySignAVType bjcaAnySignAVType;
	public int cameraPreviewWidth;
	public int cameraPreview_X;
	public int cameraPreview_Y;
	public String VideoMsg = "";
	public int VideoTime;
	public boolean isAddEvidence;
}
