/*
 * Hosts one signing session on screen, either a handwritten signature ("sps") or a seal signature
 * ("sds"), chosen by the intent extras read in onCreate. onCreate loads the shared AnySignMemcache
 * and AnySignSealMemcache singletons and their result listeners. ShowView or ShowSDSView then
 * finds the request whose id matches the index extra, builds either a landscape double-screen
 * board or a single-input board, and returns 0 or an error code. The built view becomes the
 * content only when that code is 0, and confirmation is handed to listener objects that receive
 * this activity. destroy nulls the two static caches, so the static getters return null
 * afterwards.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.CommonUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.SignTrack;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import java.util.ArrayList;

public class SignatureActivity extends Activity {

	/**
	 * 签名接口位标
	 */
	private int index = -1;

	/**
	 * 印章对象
	 */
	private SealSignObj sealSignObj;

	/**
	 * 签名对象
	 */
	private SignatureObj signatureObj;

	/**
	 * Static, so every instance and the static getMemcache see the same reference. onCreate and
	 * findSignatureObj fill it from the singleton, and destroy sets it to null.
	 */
	private static AnySignMemcache memcache = null;

	/** 签名内存数据结构 **/
	private static AnySignSealMemcache sealMemcache = null;

	/*** 主界面显示的view ***/
	private View view = null;

	/** 接口回调对象 ***/
	private BJCAAnySignAbsSingleInputApi singleInputApi;

	/*** demo 接口回调类，用于返回签名结果 ***/
	private cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener signatureResultListener;

	/*** demo 接口回调类，用于返回签名结果 ***/
	private cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener sealSignResultListener;

	/*** 签名结果 ***/
	private SignResult signResult;

	/** 配置文件管理类 ***/
	private ConfigManager configManager;
	/*** Demo签名对象 ***/
	private BJCAAnySignSignatureObj anySignSignatureObj;
	/*** 印章签名结果 ***/
	private SealSignResult sealSignResult;

	/**
	 * Rebuilt for each settings dialog. alertDialog keeps the last dialog shown so that the next
	 * call can dismiss it first.
	 */
	private AlertDialog.Builder alertDialogBuilder;

	private AlertDialog alertDialog;

	/**
	 * True until the first permission result arrives. onRequestPermissionsResult ignores that
	 * first result and only clears the flag, so only later results are acted on.
	 */
	private boolean needCheckPermission = true;

	/**
	 * onRequestPermissionsResult answers this request code with message 1 to the permission
	 * handler; code 202 is answered with message 2.
	 */
	private static final int permissionRequestCode = 201;

	/*** 双屏签名的笔迹，优先于单屏签名板上的笔迹 ***/
	private SignTrack pendingTrack;

	/**
	 * Static accessors like this one reach a given activity's private state through an explicit
	 * argument, so code holding the activity can read or write it without instance methods.
	 */
	public static SignTrack getPendingTrack(SignatureActivity signatureActivity) {
		return signatureActivity.pendingTrack;
	}

	public static void setPendingTrack(SignatureActivity signatureActivity, SignTrack track) {
		signatureActivity.pendingTrack = track;
	}

	public static AnySignMemcache getMemcache() {
		return memcache;
	}

	public static ConfigManager getConfigManager(
			SignatureActivity signatureActivity) {
		return signatureActivity.configManager;
	}

	public static int getIndex(SignatureActivity signatureActivity) {
		return signatureActivity.index;
	}

	/**
	 * Returns true when no request is found, which is the inverse of what the name suggests. Only
	 * while signatureObj is still null does it refetch the memcache singleton, take its listener
	 * if none is held, and pick the first object whose Cid equals index. For example, index 203
	 * picks the object with Cid 203. A signatureObj that is already set is kept without being
	 * checked again.
	 */
	private boolean findSignatureObj() {
		if (signatureObj == null) {
			memcache = AnySignMemcache.getInstance();
			if (signatureResultListener == null) {
				signatureResultListener = memcache
						.getOnSignatureResultListener();
			}
			ArrayList<SignatureObj> signatureObjs = memcache.getSignatureObjs();
			for (SignatureObj obj : signatureObjs) {
				if (obj.Cid == index) {
					signatureObj = obj;
					break;
				}
			}
		}

		return signatureObj == null;
	}

	public static SignatureObj getSignatureObj(
			SignatureActivity signatureActivity) {
		return signatureActivity.signatureObj;
	}

	public static AnySignSealMemcache getSealMemcache() {
		return sealMemcache;
	}

	public static OnSignatureResultListener getSignatureResultListener(
			SignatureActivity signatureActivity) {
		return signatureActivity.signatureResultListener;
	}

	public static SignResult getSignResult(SignatureActivity signatureActivity) {
		return signatureActivity.signResult;
	}

	public static BJCAAnySignAbsSingleInputApi getSingleInputApi(
			SignatureActivity signatureActivity) {
		return signatureActivity.singleInputApi;
	}

	/**
	 * True means the request is missing, exactly as findSignatureObj returns.
	 */
	public static boolean checkSignatureObj(
			SignatureActivity signatureActivity) {
		return signatureActivity.findSignatureObj();
	}

	public static BJCAAnySignSignatureObj getAnySignSignatureObj(
			SignatureActivity signatureActivity) {
		return signatureActivity.anySignSignatureObj;
	}

	public static SealSignObj getSealSignObj(SignatureActivity signatureActivity) {
		return signatureActivity.sealSignObj;
	}

	public static OnSealSignResultListener getSealSignResultListener(
			SignatureActivity signatureActivity) {
		return signatureActivity.sealSignResultListener;
	}

	public static SealSignResult getSealSignResult(
			SignatureActivity signatureActivity) {
		return signatureActivity.sealSignResult;
	}

	/**
	 * Returns its argument so that a caller can assign and use the value in one expression; the
	 * two setters below work the same way.
	 */
	public static SealSignResult setSealSignResult(
			SignatureActivity signatureActivity, SealSignResult sealSignResult) {
		signatureActivity.sealSignResult = sealSignResult;
		return sealSignResult;
	}

	public static SignResult setSignResult(
			SignatureActivity signatureActivity, SignResult signResult) {
		signatureActivity.signResult = signResult;
		return signResult;
	}

	public static BJCAAnySignAbsSingleInputApi setSingleInputApi(
			SignatureActivity signatureActivity,
			BJCAAnySignAbsSingleInputApi bjcaAnySignAbsSingleInputApi) {
		signatureActivity.singleInputApi = bjcaAnySignAbsSingleInputApi;
		return bjcaAnySignAbsSingleInputApi;
	}

	/**
	 * Any dialog still showing is dismissed first, so at most one of these is on screen. The
	 * dialog cannot be cancelled, which leaves only its cancel and settings buttons to close it.
	 */
	private void showSettingsDialog(String dialogString){
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(dialogString);
		alertDialogBuilder.setNegativeButton("取消", new CancelClickListener(this));
		alertDialogBuilder.setPositiveButton("设置", new SettingsClickListener(this));
		alertDialog = alertDialogBuilder.show();
		alertDialog.setCancelable(false);
	}

	/**
	 * Seal counterpart of ShowView: returns 0 when a board is ready, and otherwise an error code.
	 * It scans the seal cache for the first object whose signIndex equals index, rather than Cid
	 * as the signature path does. The same split between the double-screen board and the
	 * single-input board follows.
	 */
	public int ShowSDSView() {

		ArrayList<SealSignObj> sealSignObjs = sealMemcache.getSealSignObjs();

		for (SealSignObj obj : sealSignObjs) {
			if (obj.signIndex == index) {
				sealSignObj = obj;
				break;
			}

		}
		// No seal object with this index: the same as the signature path's 31000412.
		if (sealSignObj == null) {
			return 31010412;
		}
		// Double-screen board: full screen, forced to landscape and made translucent. The board's
		// layout is centred on a grey LinearLayout that becomes the content view, and
		// SealConfirmListener takes the confirmation.
		if (sealSignObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			CommonUtils.makeActivityTranslucent(this);

			view = new LinearLayout(this);
			view.setBackgroundColor(Color.GRAY);
			((LinearLayout) view).setGravity(Gravity.CENTER);
			if (sealSignObj != null) {
				// An empty title is replaced by a default heading, since the double board always
				// shows one.
				if (sealSignObj.title.equals("")) {// 双屏模式下如果没有增加提示信息
					sealSignObj.title = "姓名签署";
				}
			}
			BJCADoubleSignatureView dv = new BJCADoubleSignatureView(this, sealSignObj.doubleViewScale, sealSignObj.title);
			dv.setActivity(this);
			dv.setBackgroundColor(Color.WHITE);
			dv.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
			dv.setPenColor(sealSignObj.penColor);
			dv.setPenSize(sealSignObj.penSize);
			LinearLayout doubleLayout = dv.getDoubleSignLinearLayout();
			((LinearLayout) view).addView(doubleLayout);

			dv.setDoubleListener(new SealConfirmListener(this));
			return 0;
		} else {
			// A caller-supplied input object is reused. It is rebound to this activity, its doodle
			// view is refreshed and cleared of earlier strokes, and the static custom-signature
			// flag is set.
			if(sealSignObj.customSignature!=null)
			{
				singleInputApi=sealSignObj.customSignature;
				singleInputApi.setMyActivity(this);
				BJCAAnySignCmd526TouchViewForApi doodleView=singleInputApi.getDoodleView();
				doodleView.refreshView(this);
				doodleView.setIsCustomSignature(true);
				doodleView.clearDrawing();
				BJCAAnySignAbsSingleInputApi.setHasCustomSignature(true);
			}
			else
			{
				// Otherwise a new core signature object is filled field by field from the seal
				// request and handed to a new input object.
				anySignSignatureObj = new BJCAAnySignSignatureObj();
				anySignSignatureObj.signName = sealSignObj.Signer.UName;
				anySignSignatureObj.penColor = sealSignObj.penColor;
				anySignSignatureObj.distinguishErrorText = sealSignObj.distinguishErrorText;
				anySignSignatureObj.isdistinguish = sealSignObj.isdistinguish;
				anySignSignatureObj.ocrErrorTime = sealSignObj.ocrErrorTime;
				anySignSignatureObj.single_width = sealSignObj.single_width;
				anySignSignatureObj.single_height = sealSignObj.single_height;
				anySignSignatureObj.penSize = sealSignObj.penSize;
				anySignSignatureObj.isNoBrushes = sealSignObj.isNoBrushes;

				// The title is copied only when it is non-empty, and the span offsets only when
				// the end offset is positive; otherwise the core object keeps its own defaults.
				if (!"".equals(sealSignObj.title)&&sealSignObj.title!=null) {
					anySignSignatureObj.title = sealSignObj.title;
				}
				if (sealSignObj.titleSpanToOffset>0) {
					anySignSignatureObj.titleSpanFromOffset = sealSignObj.titleSpanFromOffset;
					anySignSignatureObj.titleSpanToOffset = sealSignObj.titleSpanToOffset;
				}
				anySignSignatureObj.openCamera = sealSignObj.openCamera;
				anySignSignatureObj.openFaceDetection = sealSignObj.openFaceDetection;
				anySignSignatureObj.checkfaceMarkedwords  = sealSignObj.checkfaceMarkedwords;
				anySignSignatureObj.signatureBoardType = sealSignObj.signatureBoardType;
				// Maps the api enum onto the core enum. PHOTO stays PHOTO, and every other value,
				// null included, becomes VIDEO.
				if(sealSignObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO){
					anySignSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
				}else{
					anySignSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
				}
				anySignSignatureObj.cameraPreviewWidth = sealSignObj.cameraPreviewWidth;
				anySignSignatureObj.cameraPreview_X = sealSignObj.cameraPreview_X;
				anySignSignatureObj.cameraPreview_Y = sealSignObj.cameraPreview_Y;
				anySignSignatureObj.VideoMsg = sealSignObj.VideoMsg;
				anySignSignatureObj.VideoTime = sealSignObj.VideoTime;
				anySignSignatureObj.isAddEvidence = sealSignObj.isAddEvidence;
				singleInputApi = new BJCAAnySignAbsSingleInputApi(this,
						anySignSignatureObj);
			}
		}// 单屏模式


		// Created before the board is shown so that the failure branch has an object to fill.
		sealSignResult = new SealSignResult();
		try {
			// Any Throwable is caught, not only exceptions, so linkage errors raised while
			// building the board also end in the failure branch.
			singleInputApi.showSignatureDialog();
			view = singleInputApi.getMySingleView();
		} catch (Throwable e) {
			if (e.getMessage() != null) {
				AnySignLogger.w_full(e.getMessage());
			}

			// Any throwable leaves no board: the listener gets 31010404, and the code returned keeps
			// onCreate from setting a view that is not there.
			if (sealSignResultListener != null) {
				ArrayList<IdentifyRecord> identifyRecords = sealMemcache.getIdenfityObjs();
				String transId = "";
				String bjcaIdentityResult = "";
				String bjcaIdentityResultMsg = "";
				// There is no break: if several records share the index, the last one supplies
				// transId and the identity fields. With no match, all three stay empty strings.
				for (IdentifyRecord obj : identifyRecords) {
					if (obj.index == index) {
						transId = obj.transId;
						bjcaIdentityResult = obj.identityResult;
						bjcaIdentityResultMsg = obj.identityResultMsg;
					}
				}
				sealSignResult.signIndex = index;
				sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
				sealSignResult.resultCode = 31010404;
				sealSignResult.transId = transId;
				sealSignResult.bjcaIdentityResult = bjcaIdentityResult;
				sealSignResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
				// destroy runs before the callback, so the listener sees cleared static caches and
				// index reset to -1, while sealSignResult still carries the index it was given.
				destroy();
				sealSignResultListener.onSignResult(sealSignResult);
			}
			return 31010404;
		}

		// Reached only on success. SealSignConfirmListener receives this activity in order to
		// collect the result.
		singleInputApi.setOnConfirmListener(new SealSignConfirmListener(this));
		return 0;
	}

	/**
	 * Signature counterpart of ShowSDSView. It returns 0 when a board is ready, 31000412 when no
	 * SignatureObj has a Cid equal to index, and 31000404 when the board fails to show.
	 */
	public int ShowView() {
		// 获取签名对象
		ArrayList<SignatureObj> signatureObjs = memcache.getSignatureObjs();
		// This scan fills signatureObj first, so the findSignatureObj call below searches again,
		// after refetching the memcache, only when nothing matched here.
		for (SignatureObj obj : signatureObjs) {
			if (obj.Cid == index) {
				signatureObj = obj;
				break;
			}
		}

		if (findSignatureObj()) {
			return 31000412;
		}
		// Double-screen board, laid out as in the seal path. Here signResult is created before
		// SignatureDoubleListener takes over.
		if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType ) {// 双屏界面类型
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			CommonUtils.makeActivityTranslucent(this);
			view = new LinearLayout(this);
			view.setBackgroundColor(Color.GRAY);
			((LinearLayout) view).setGravity(Gravity.CENTER);
			if (signatureObj != null) {
				if (signatureObj.title.equals("")) {// 双屏模式下如果没有增加提示信息
					signatureObj.title = "姓名签署";
				}
			}
			BJCADoubleSignatureView dv = new BJCADoubleSignatureView(this, signatureObj.doubleViewScale, signatureObj.title);
			dv.setActivity(this);
			dv.setBackgroundColor(Color.WHITE);
			dv.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
			dv.setPenColor(signatureObj.penColor);
			dv.setPenSize(signatureObj.penSize);
			LinearLayout doubleLayout = dv.getDoubleSignLinearLayout();
			((LinearLayout) view).addView(doubleLayout);

			signResult = new SignResult();
			dv.setDoubleListener(new SignatureDoubleListener(this));
			return 0;
		} else
		{

			if(signatureObj.customSignature!=null)
			{
				singleInputApi=signatureObj.customSignature;
				singleInputApi.setMyActivity(this);
				BJCAAnySignCmd526TouchViewForApi doodleView=singleInputApi.getDoodleView();
				doodleView.refreshView(this);
				doodleView.setIsCustomSignature(true);
				doodleView.clearDrawing();
				BJCAAnySignAbsSingleInputApi.setHasCustomSignature(true);
			}
			else
			{
				anySignSignatureObj = new BJCAAnySignSignatureObj();
				// Name shown on the board: the agent name when recognition is on and agentName is
				// non-empty. Otherwise it is the signer's UName, if a signer exists and that name
				// is non-empty. Failing both, the core object's own default is kept.
				if (signatureObj.isdistinguish
						&& !signatureObj.agentName.equals("")) {
					anySignSignatureObj.signName = signatureObj.agentName;
				} else if (signatureObj.Signer != null) {
					if (!signatureObj.Signer.UName.equals("")) {
						anySignSignatureObj.signName = signatureObj.Signer.UName;
					}
				}
				anySignSignatureObj.penColor = signatureObj.penColor;
				if (!"".equals(signatureObj.title) && signatureObj.title != null) {
					anySignSignatureObj.title = signatureObj.title;
				}
				if (signatureObj.titleSpanToOffset > 0) {
					anySignSignatureObj.titleSpanFromOffset = signatureObj.titleSpanFromOffset;
					anySignSignatureObj.titleSpanToOffset = signatureObj.titleSpanToOffset;
				}
				anySignSignatureObj.penSize = signatureObj.penSize;
				anySignSignatureObj.distinguishErrorText = signatureObj.distinguishErrorText;
				anySignSignatureObj.isdistinguish = signatureObj.isdistinguish;
				anySignSignatureObj.ocrErrorTime = signatureObj.ocrErrorTime;

				anySignSignatureObj.isNoBrushes = signatureObj.isNoBrushes;
				anySignSignatureObj.single_height = signatureObj.single_height;
				anySignSignatureObj.single_width = signatureObj.single_width;
				anySignSignatureObj.openCamera = signatureObj.openCamera;
				anySignSignatureObj.openFaceDetection = signatureObj.openFaceDetection;
				anySignSignatureObj.checkfaceMarkedwords  = signatureObj.checkfaceMarkedwords;
				anySignSignatureObj.signatureBoardType = signatureObj.signatureBoardType;
				if(signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO){
					anySignSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
				}else{
					anySignSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
				}

				anySignSignatureObj.cameraPreviewWidth = signatureObj.cameraPreviewWidth;
				anySignSignatureObj.cameraPreview_X = signatureObj.cameraPreview_X;
				anySignSignatureObj.cameraPreview_Y = signatureObj.cameraPreview_Y;
				anySignSignatureObj.VideoMsg = signatureObj.VideoMsg;
				anySignSignatureObj.VideoTime = signatureObj.VideoTime;
				anySignSignatureObj.isAddEvidence = signatureObj.isAddEvidence;

				singleInputApi = new BJCAAnySignAbsSingleInputApi(this,
						anySignSignatureObj);
			}
		}

		// A fresh result is made for each attempt so that the failure branch can fill it.
		signResult = new SignResult();
		try {
			singleInputApi.showSignatureDialog();
			view = singleInputApi.getMySingleView();
		} catch (Throwable e) {
			if (e.getMessage() != null) {
				AnySignLogger.w_full(e.getMessage());
			}
			// A missing class also shows a toast.
			if (e instanceof NoClassDefFoundError) {
				// The toast text reports that the plugin package used for photo signing was not
				// found.
				Toast toast = Toast.makeText(SignatureActivity.this,"没有检测到拍照签名所用的插件包",Toast.LENGTH_SHORT);
				//显示toast信息
				toast.setGravity(Gravity.CENTER,0,0);

				toast.show();
			}
			// Any throwable leaves no board: the listener gets 31000404, and the code returned keeps
			// onCreate from setting a view that is not there.
			if (signatureResultListener != null) {
				ArrayList<IdentifyRecord> identifyRecords = memcache
						.getIdenfityObjs();
				String transId = "";
				String bjcaIdentityResult = "";
				String bjcaIdentityResultMsg = "";
				for (IdentifyRecord obj : identifyRecords) {
					// On this path identity records are keyed by index minus 200. For example,
					// index 203 looks up record 3 and reports signIndex 3. As in the seal path,
					// the last matching record wins.
					if (obj.index == index - 200) {
						transId = obj.transId;
						bjcaIdentityResult = obj.identityResult;
						bjcaIdentityResultMsg = obj.identityResultMsg;
					}
				}
				signResult.signIndex = index
						- 200;
				signResult.signType = SignatureType.SIGN_TYPE_SIGN;
				signResult.resultCode = 31000404;
				signResult.transId = transId;
				signResult.bjcaIdentityResult = bjcaIdentityResult;
				signResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
				// destroy runs before the callback, so the listener sees the caches already nulled
				// and index reset to -1.
				destroy();
				signatureResultListener.onSignResult(signResult);
			}
			return 31000404;
		}

		singleInputApi.setOnConfirmListener(new SignatureConfirmListener(this));
		return 0;
	}

	/**
	 * Drops the view and request references and nulls both static caches, so getMemcache and
	 * getSealMemcache return null afterwards. singleInputApi, the listeners and the results are
	 * left as they were.
	 */
	public void destroy() {
		view = null;
		memcache = null;

		sealMemcache = null;
		signatureObj = null;
		sealSignObj = null;
		index = -1;
		configManager = null;
	}

	/**
	 * Rebinds the input object to this activity whenever a view exists; the double board has none.
	 */
	public View getSignatureView() {
		if (view != null && singleInputApi != null) {
			singleInputApi.setMyActivity(this);
		}
		return view;
	}

	/**
	 * The window is made title-less and full screen before any content is set, because
	 * requestWindowFeature has to be called before setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示

		int errorcode = 0;

		// Failures while loading the caches or the config are only logged. ShowView or ShowSDSView
		// then runs with whatever was loaded before the failure.
		try {
			memcache = AnySignMemcache.getInstance();
			sealMemcache = AnySignSealMemcache.getInstance();

			configManager = ConfigManager.getInstance(this);
			configManager.clearBuffer();

			if (memcache != null) {
				signatureResultListener = memcache
						.getOnSignatureResultListener();
			}
			if (sealMemcache != null) {

				sealSignResultListener = sealMemcache
						.getOnSignatureResultListener();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				AnySignLogger.w_full(e.getMessage());
			}
		}

		// The launching intent must carry extras: an int "index" and a String "type", either "sps"
		// for a signature or "sds" for a seal. Any other type runs neither path and leaves
		// errorcode at 0.
		index = getIntent().getExtras().getInt("index");
		String type = getIntent().getExtras().getString("type");

		if ("sps".equals(type)) {
			errorcode = ShowView();
		} else if ("sds".equals(type)) {
			errorcode = ShowSDSView();
		}

		// A nonzero code is only logged and no content view is set. If a listener was held,
		// ShowView or ShowSDSView has already reported the failure to it.
		if (errorcode != 0) {

			Log.e("info", errorcode + "");
		} else {

			setContentView(getSignatureView());
		}
		// Rebinds the input object whenever one was built, even after a failure.
		if (singleInputApi != null) singleInputApi.setMyActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The back key is consumed, so it never closes this activity. Every other key returns false
	 * without reaching super, so the activity's default key handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return false;
	}

	/**
	 * The camera dialog is dismissed here and shown again in onResume, but only for a signature
	 * request that is not custom and has openCamera set. Seal requests leave signatureObj null, so
	 * they are not affected.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (singleInputApi != null) {
			if (signatureObj != null && signatureObj.customSignature==null)
			{
				if (signatureObj.openCamera) {
					singleInputApi.dissDialog();
				}
			}
		}
	}

	/**
	 * The first result after creation only clears needCheckPermission and is otherwise ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (needCheckPermission) {
			needCheckPermission = false;
			return;
		}
		// Every entry must be granted. The first denial opens the settings dialog asking for
		// camera, microphone and storage and stops there; otherwise message 1 goes to the input
		// object's permission handler.
		if(requestCode == permissionRequestCode){
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					showSettingsDialog("请打开相机、麦克风和存储权限");
					return;
				}
			}
			Message message = new Message();
			message.what = 1;
			singleInputApi.permissionHandler.sendMessage(message);
		}
		// Code 202 works the same way, with a camera-only prompt and message 2.
		if(requestCode == 202){
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					showSettingsDialog("请打开相机权限");
					return;
				}
			}
			Message message = new Message();
			message.what = 2;
			singleInputApi.permissionHandler.sendMessage(message);
		}
	}

	/**
	 * Mirrors onPause: the camera dialog reappears only under the same three conditions.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (singleInputApi != null) {
			if (signatureObj != null && signatureObj.customSignature==null)
			{
				if (signatureObj.openCamera) {
					singleInputApi.showDialog();
				}
			}
		}
	}
}
