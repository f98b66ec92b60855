/*
 * Adds board settings to a signature position: pen, board type, title highlight, character size,
 * row length, recognition, and camera and video options. getEviIndex hands out increasing evidence
 * numbers. addBioEvidence files each piece of evidence as photo, sound or video according to its
 * data type.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;

import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/** 签名对象：签名位置及签名板的设置 */
public class SignatureObj extends Signature {
	public BJCAAnySignAbsSingleInputApi customSignature;
	/**
	 * Characters per row when the double board joins them into one image.
	 */
	public int lineMax = 4;
	public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignSingleViewType;
	public String title = "";
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public float doubleViewScale = 1.0f;
	public int penColor = Color.BLACK;
	public int penSize = 8;
	public String agentName = "";
	public String distinguishErrorText = "";
	public boolean isdistinguish;
	public int ocrErrorTime = 3;
	/**
	 * Size of one character box in the joined image. It is cast to int there, so fractions are
	 * dropped.
	 */
	public float single_width = 120;
	public float single_height = 120;
	public boolean isNoBrushes;
	public boolean openCamera;
	public boolean openFaceDetection;
	public String checkfaceMarkedwords = "";
	public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
	public int cameraPreviewWidth;
	public int cameraPreview_X;
	public int cameraPreview_Y;
	public String VideoMsg = "";
	public int VideoTime;
	public boolean isAddEvidence;
	private int eviIndex;

	/** 下一个证据序号，从1开始 */
	public int getEviIndex() {
		// Pre-increments, so the first call returns 1 and the next 2. Each call uses up a number,
		// so call it once per piece of evidence.
		return ++eviIndex;
	}

	/** 按媒体类型把证据加入签名的照片、声音或录像证据 */
	public void addBioEvidence(Signature sig, int index, String evidence, BioType bioType, DataType dataType) {
		// A null dataType throws NullPointerException here. Every type not listed, i.e. the MP4
		// and 3GP kinds, falls to video. All three branches record SHA1 as the hash algorithm.
		switch (dataType) {
			case IMAGE_PNG:
			case IMAGE_JPEG:
			case IMAGE_GIF:
				sig.Points.BioFeature.addPhotoEvidence(index, evidence, bioType, Constants.SealSign_Default_Point_HashAlg_SHA1);
				break;
			case MEDIA_AU:
			case MEDIA_AIFF:
			case MEDIA_WAVE:
			case MEDIA_MIDI:
				sig.Points.BioFeature.addSoundEvidence(index, evidence, bioType, Constants.SealSign_Default_Point_HashAlg_SHA1);
				break;
			default:
				sig.Points.BioFeature.addVideoEvidence(index, evidence, bioType, Constants.SealSign_Default_Point_HashAlg_SHA1);
		}
	}
}
