/*
 * Hosts a WebView-based signing and certificate session that another app starts with a request
 * code and ids in its intent extras. onCreate stores those values in fields, shared preferences
 * and the static SessionData maps, builds the page view, then either starts CheckTask or runs a
 * direct request. Background tasks, page JavaScript and dialogs all report back by posting
 * numbered messages to the handler field, and each message case starts the next task, page or
 * dialog. SessionData.params carries PINs, user data and the final ERR_CODE/ERR_MSG. Message 2110
 * or 2111 is the exit: it fires the static signetCallBack and finishes the activity.
 */
package cn.org.bjca.amiibo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import cn.org.bjca.amiibo.adapter.SignetWebReqAdapter;
import cn.org.bjca.amiibo.b.Config;
import cn.org.bjca.amiibo.bean.AppPolicy;
import cn.org.bjca.amiibo.bean.CertPolicy;
import cn.org.bjca.amiibo.bean.ParamActiveUser;
import cn.org.bjca.amiibo.callback.SignetBaseCallBack;
import cn.org.bjca.amiibo.d.CertStore;
import cn.org.bjca.amiibo.d.SoftCertStore;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.enums.TipDialogType;
import cn.org.bjca.amiibo.f.Callbacks;
import cn.org.bjca.amiibo.f.SessionListener;
import cn.org.bjca.amiibo.g.ActivationTask;
import cn.org.bjca.amiibo.g.AuthTask;
import cn.org.bjca.amiibo.g.CertTask;
import cn.org.bjca.amiibo.g.CheckTask;
import cn.org.bjca.amiibo.g.DownloadTask;
import cn.org.bjca.amiibo.g.FaceTask;
import cn.org.bjca.amiibo.g.LogUtils;
import cn.org.bjca.amiibo.g.LoginTask;
import cn.org.bjca.amiibo.g.PinSubmitTask;
import cn.org.bjca.amiibo.g.PinTask;
import cn.org.bjca.amiibo.g.RegisterTask;
import cn.org.bjca.amiibo.g.SignTask;
import cn.org.bjca.amiibo.g.TraceEvent;
import cn.org.bjca.amiibo.g.s.SoftCertTask;
import cn.org.bjca.amiibo.g.s.SoftSignTask;
import cn.org.bjca.amiibo.h.DialogHelper;
import cn.org.bjca.amiibo.h.FileUtils;
import cn.org.bjca.amiibo.h.JsonUtils;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.h.SignetException;
import cn.org.bjca.amiibo.h.StringUtils;
import cn.org.bjca.amiibo.i.SignetView;
import cn.org.bjca.amiibo.protocols.AddSignDataJobResponse;
import cn.org.bjca.amiibo.protocols.RegWithAuthCodeResponse;
import cn.org.bjca.amiibo.protocols.UserSignDocuInitResponse;
import cn.org.bjca.amiibo.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.keyboard.activity.SignetKeyBoardApi;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity declares the listener interfaces, but the steps of a flow come back through the
 * handler field. The static accessors and proceed helpers below let the anonymous handler, dialog
 * and keyboard callbacks reach private fields and methods.
 */
public class SignetActivity extends AppCompatActivity implements Callbacks.PinListener,
        Callbacks.ProgressListener, Callbacks.TokenListener, Callbacks.ErrorListener,
        Callbacks.DialogListener, Callbacks.StepListener, Callbacks.ResultListener,
        Callbacks.CancelListener, Callbacks.RetryListener, Callbacks.TimeoutListener,
        Callbacks.ResumeListener, SessionListener {

    /**
     * Static, so it is shared by every instance and must be assigned before the activity starts.
     * Each exit path checks it for null before calling onSignetResult, so a missing callback only
     * skips the notification and still finishes.
     */
    public static SignetBaseCallBack signetCallBack;
    /**
     * Set by findWebView from the children of the SignetView. The methods that call it, such as
     * post, loadUrl and addJavascriptInterface, assume a WebView child was found.
     */
    private WebView webView;
    /**
     * The page's JavaScript reaches transmit through an object registered under this name.
     */
    private String interfaceName = "signet";
    /**
     * Comes from the BUNDLE_KEY_GEN_CERT_PIN extra or from message 2050. When it is non-empty,
     * startRequest and loadActivationPage skip the PIN entry page and startSignFlow submits it
     * without prompting.
     */
    private String genCertPin;

    public static WebView getWebView(SignetActivity signetActivity) {
        return signetActivity.webView;
    }

    /**
     * Soft-certificate serial from BUNDLE_KEY_SOFT_CERTSN. Only request codes 2002 (loadSoftCerts)
     * and 2003 (SoftCertTask) read it.
     */
    private String certSn;
    private String msspId;
    private Bundle extras;
    /**
     * Stays -1 until onCreate reads the extra. After that it selects the branch in every switch
     * and list check in this class.
     */
    private int reqCode = -1;
    /**
     * Computed by beginActivation just before startLiveCheck passes it to the plugin.
     */
    private int liveCheckCount = 0;
    /**
     * Built from the web view, the static callback and the handler. transmit forwards page calls
     * to it.
     */
    private SignetWebReqAdapter webReqAdapter;

    public static int getReqCode(SignetActivity signetActivity) {
        return signetActivity.reqCode;
    }

    public static String getGenCertPin(SignetActivity signetActivity) {
        return signetActivity.genCertPin;
    }

    public static String getMsspId(SignetActivity signetActivity) {
        return signetActivity.msspId;
    }

    /**
     * Returns the value it stores, so a caller can set and use the PIN in one expression.
     */
    public static String setGenCertPin(SignetActivity signetActivity, String genCertPin) {
        signetActivity.genCertPin = genCertPin;
        return genCertPin;
    }

    private void reserved() {

    }

    public static Bundle getExtras(SignetActivity signetActivity) {
        return signetActivity.extras;
    }

    /**
     * The proceed, dispatch and notify helpers from here down each forward to one private method,
     * so the inner classes can start a flow step from their callbacks.
     */
    public static void proceedRequest(SignetActivity signetActivity) {
        signetActivity.startRequest();
    }

    public static void proceedLiveCheck(SignetActivity signetActivity) {
        signetActivity.beginActivation();
    }

    public static void dispatchVerifyRequest(SignetActivity signetActivity) {
        signetActivity.handleVerifyRequest();
    }

    public static void proceedSignFlow(SignetActivity signetActivity) {
        signetActivity.startSignFlow();
    }

    public static void proceedWithPin(SignetActivity signetActivity, String bundleValue) {
        signetActivity.submitPin(bundleValue);
    }

    public static void notifyError(SignetActivity signetActivity, String errCode, String errMsg) {
        signetActivity.reportError(errCode, errMsg);
    }

    /**
     * Repeats the view setup from onCreate. loadActivationPage uses it only when webView is still
     * null. Assigning flags replaces every window flag already set, leaving keep-screen-on as the
     * only one.
     */
    private void initWebView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attributes.alpha = 1f;
        window.setAttributes(attributes);
        // A fresh SignetView replaces the whole content. findWebView must then run again so
        // webView points at the new child.
        SignetView signetView = new SignetView(this, reqCode);
        setContentView(signetView);
        findWebView(signetView);
        // The notifier is bound before the adapter is created and the JavaScript interface is
        // added, so page calls made after registration find their target in place.
        Notifier.bindWebView(webView, this);
        webReqAdapter = new SignetWebReqAdapter(this, webView, signetCallBack, handler);
        webView.addJavascriptInterface(this, interfaceName);
    }

    /**
     * Runs face liveness detection through an optional plugin. The plugin reports back on a local
     * handler: what 1 carries a base64 image, and the negative codes carry an error text.
     */
    private void startLiveCheck() {
        Handler cloudWalkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        String base64Pic = String.valueOf(msg.obj);
                        // For request 1064 the image itself is the result. It is put in params,
                        // and notifyError with empty code and message ends the session through
                        // 2110.
                        if (getReqCode(SignetActivity.this) == 1064) {
                            SessionData.params.put("LIVECHECK_BEST_FACE_IMAGE", base64Pic);
                            notifyError(SignetActivity.this, "", "");
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("");
                            // The image goes into a folder named after the formatted current time
                            // under filesDir/cloudwalk. It is created before the file is written.
                            String dirPath = SignetActivity.this.getFilesDir().getAbsolutePath()
                                    + File.separator + "cloudwalk"
                                    + File.separator + sdf.format(new Date());
                            FileUtils.mkdirs(dirPath);
                            String imgPath = dirPath + "/bestface.jpg";
                            try {
                                // If decoding or writing fails, the error is reported and the
                                // method returns. FaceTask therefore never starts without an image
                                // file on disk.
                                FileUtils.writeBytes(StringUtils.decodeBase64(base64Pic), imgPath);
                            } catch (Exception localException) {
                                Notifier.notify(new SignetException(localException.getMessage()), handler);
                                return;
                            }
                            // FaceTask is not given the path directly; it is handed over through
                            // TEMP_BESTFACE_PATH in tempParams.
                            SessionData.tempParams.put("TEMP_BESTFACE_PATH", imgPath);
                            FaceTask faceTask = new FaceTask(SignetActivity.this, handler);
                            new Thread(faceTask).start();
                        }
                        break;
                    // Each negative plugin code is handled the same way: the plugin's text becomes
                    // ERR_MSG with an empty ERR_CODE, and 2110 closes the session.
                    case -1:
                        SessionData.params.put("ERR_CODE", "");
                        SessionData.params.put("ERR_MSG", String.valueOf(msg.obj));
                        Notifier.notify(2110, null, handler);
                        break;
                    case -2:
                        SessionData.params.put("ERR_CODE", "");
                        SessionData.params.put("ERR_MSG", String.valueOf(msg.obj));
                        Notifier.notify(2110, null, handler);
                        break;
                    case -3:
                        SessionData.params.put("ERR_CODE", "");
                        SessionData.params.put("ERR_MSG", String.valueOf(msg.obj));
                        Notifier.notify(2110, null, handler);
                        break;
                    case -4:
                        SessionData.params.put("ERR_CODE", "");
                        SessionData.params.put("ERR_MSG", String.valueOf(msg.obj));
                        Notifier.notify(2110, null, handler);
                        break;
                }
            }
        };
        // Any exception in this block ends in the same not-supported error. That includes a
        // missing class, a method with a different signature, or a failure inside the invoked
        // method.
        try {
            // the live check plugin is optional and loaded by reflection
            Class<?> liveCheckApi = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object api = liveCheckApi.newInstance();
            // The lookup needs the exact parameter types (Context, int, Handler).
            // getDeclaredMethod plus setAccessible also finds a method that is not public.
            Method startInvoke = liveCheckApi.getDeclaredMethod("startLiveCheckInvoke", Context.class, int.class, Handler.class);
            startInvoke.setAccessible(true);
            startInvoke.invoke(api, SignetActivity.this, liveCheckCount, cloudWalkHandler);
        } catch (Exception localException) {
            Notifier.notify(new SignetException("暂不支持此功能"), handler);
        }
    }

    public static Handler getHandler(SignetActivity signetActivity) {
        return signetActivity.handler;
    }

    /**
     * Central dispatcher for every step's result. It is created during construction with the
     * no-argument Handler, so it is tied to the main thread's looper. Dialogs and WebView calls
     * made in its cases therefore run on the UI thread even when a worker thread posted the
     * message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // These codes end the session, with the message object's text as ERR_MSG.
                case 2020:
                case 2022:
                    notifyError(SignetActivity.this, "", String.valueOf(msg.obj));
                    break;
                // DialogHelper.hideLoading is called first, so a registration or error message
                // isn't shown behind the loading indicator. Registration runs only if CertStore
                // already holds an entry for the caller's mssp id; otherwise the session ends with
                // an empty error.
                case 2031:
                case 2033:
                    DialogHelper.hideLoading();
                    if (CertStore.getInstance(SignetActivity.this).contains(SignetActivity.getExtras(SignetActivity.this).getString("BUNDLE_KEY_MSSP_ID"))) {
                        RegisterTask registerTask = new RegisterTask(SignetActivity.this, handler);
                        new Thread(registerTask).start();
                    } else {
                        notifyError(SignetActivity.this, "", "");
                    }
                    break;
                // Raised when a user with an existing local certificate registers again. The
                // dialog asks whether to download again and overwrite.
                case 21140:
                    DialogHelper.hideLoading();
                    final RegWithAuthCodeResponse regResponse = (RegWithAuthCodeResponse) msg.obj;
                    AlertDialog dialog = new AlertDialog.Builder(SignetActivity.this)
                            .setTitle("")
                            .setMessage("本地已存在您的协同证书，需要重新下载证书、更新密码并覆盖原有证书吗")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The old entry is cleared before the new phone, name and
                                        // token are written, so no keys from the previous
                                        // certificate remain under that mssp id.
                                        CertStore.getInstance(SignetActivity.this).clear(regResponse.getMsspID());
                                        CertStore.getInstance(SignetActivity.this).put(regResponse.getMsspID(), "_USER_PHONE", regResponse.getMobile());
                                        CertStore.getInstance(SignetActivity.this).put(regResponse.getMsspID(), "_USER_NAME", regResponse.getName());
                                        CertStore.getInstance(SignetActivity.this).put(regResponse.getMsspID(), "_TOKEN", regResponse.getAccessToken());
                                        // The policy is saved under "APP_POLICY" plus the stored
                                        // APP_ID. beginActivation, loadActivationPage and
                                        // startSignFlow read it from that same composed key.
                                        PrefsUtils.put(SignetActivity.this, "APP_POLICY" + PrefsUtils.get(SignetActivity.this, "APP_ID"), regResponse.getAppPolicy());
                                        PrefsUtils.put(SignetActivity.this, "CURRENT_MSSP_ID", regResponse.getMsspID());
                                        SessionData.params.put("USER_MSSPID", regResponse.getMsspID());
                                        SessionData.params.put("USER_MOBILE", regResponse.getMobile());
                                        SessionData.params.put("USER_NAME", regResponse.getName());
                                        // Continues into beginActivation, which reads the policy
                                        // just saved to choose between live check and the
                                        // activation page.
                                        proceedLiveCheck(SignetActivity.this);
                                    } catch (SignetException e) {
                                        Notifier.notify(new SignetException(e.getMessage()), handler);
                                    }
                                }
                            })
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel path resets the self-register flag, records the
                                    // cancel message, notifies the callback and finishes. This
                                    // matches the cancel branches of message 2115.
                                    SessionData.params.put("USER_SELFREGISTER", "0");
                                    SessionData.params.put("ERR_CODE", "");
                                    SessionData.params.put("ERR_MSG", "用户取消操作");

                                    if (signetCallBack != null) {
                                        signetCallBack.onSignetResult();
                                    }
                                    finish();
                                }
                            }).create();
                    dialog.show();
                    break;
                case 2034:
                    // Runs LogUtils on a worker thread. Nothing else is done here.
                    new Thread(new LogUtils(SignetActivity.this, getHandler(SignetActivity.this))).start();
                    break;
                case 2035:
                    notifyError(SignetActivity.this, "", String.valueOf(msg.obj));
                    break;
                case 2036:
                    DialogHelper.hideLoading();
                    // Same check as 2031: log in only when the cert store knows the caller's mssp
                    // id, otherwise end with an empty error.
                    if (CertStore.getInstance(SignetActivity.this).contains(SignetActivity.getExtras(SignetActivity.this).getString("BUNDLE_KEY_MSSP_ID"))) {
                        LoginTask loginTask = new LoginTask(SignetActivity.this, handler, getExtras(SignetActivity.this));
                        new Thread(loginTask).start();
                    } else {
                        notifyError(SignetActivity.this, "", "");
                    }
                    break;
                case 2037:
                    // Messages 2037 to 2039 start the PIN, sign or cert task from the activity's
                    // current mssp id and extras. This matches the startRequest cases for 1083,
                    // 1084 and 1085.
                    PinTask pinTask = new PinTask(SignetActivity.this, handler, getMsspId(SignetActivity.this));
                    new Thread(pinTask).start();
                    break;
                case 2038:
                    SignTask signTask = new SignTask(SignetActivity.this, SignetActivity.getHandler(SignetActivity.this),
                            getMsspId(SignetActivity.this), getExtras(SignetActivity.this));
                    new Thread(signTask).start();
                    break;
                case 2039:
                    CertTask certTask = new CertTask(SignetActivity.this, SignetActivity.getHandler(SignetActivity.this),
                            getExtras(SignetActivity.this), getMsspId(SignetActivity.this));
                    new Thread(certTask).start();
                    break;
                // This is where the activity exits. reportError and notifyError reach it with
                // ERR_CODE and ERR_MSG already in SessionData.params, so those values are in place
                // before onSignetResult runs.
                case 2110:
                case 2111:
                    if (signetCallBack != null) {
                        signetCallBack.onSignetResult();
                    }
                    finish();
                    break;
                case 2112:
                    // The privacy dialog appears only when SHOW_PRIVACY_MODE is "0" and the
                    // request code is in either list. For example, mode "0" with a code in
                    // privacyReqCodes shows the dialog; mode "1" goes straight to startRequest.
                    if (PrefsUtils.get(SignetActivity.this, "SHOW_PRIVACY_MODE").equalsIgnoreCase("0")) {
                        if (Config.noPrivacyReqCodes.contains(getReqCode(SignetActivity.this))
                                || Config.privacyReqCodes.contains(getReqCode(SignetActivity.this))) {
                            DialogHelper.hideLoading();
                            DialogHelper.showMessage(SignetActivity.this, "",
                                    "感谢您使用云签名服务。以下政策将帮助您了解云签名收集、使用、保存、共享您的个人信息的情况，以及您所享有的相关权利。\n", "", "",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.dismissDialog();
                                            // Only codes in privacyReqCodes record the choice as
                                            // _PRIVACY_READ_STATUS under the mssp id. Codes in
                                            // noPrivacyReqCodes show the dialog without storing
                                            // anything. The request proceeds even if storing
                                            // fails, after that error has been reported.
                                            if (Config.privacyReqCodes.contains(getReqCode(SignetActivity.this))) {
                                                try {
                                                    CertStore.getInstance(SignetActivity.this).put(getMsspId(SignetActivity.this), "_PRIVACY_READ_STATUS", "true");
                                                } catch (Exception ex) {
                                                    notifyError(SignetActivity.this, "", "" + ex.getMessage());
                                                }
                                            }
                                            proceedRequest(SignetActivity.this);
                                        }
                                    },
                                    "", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.dismissDialog();
                                            if (Config.privacyReqCodes.contains(getReqCode(SignetActivity.this))) {
                                                try {
                                                    CertStore.getInstance(SignetActivity.this).put(getMsspId(SignetActivity.this), "_PRIVACY_READ_STATUS", "false");
                                                } catch (Exception ex) {
                                                    notifyError(SignetActivity.this, "", "" + ex.getMessage());
                                                }
                                            }
                                            // Declining ends the session with an error message,
                                            // whatever the list membership.
                                            notifyError(SignetActivity.this, "", "用户不接受隐私协议，功能无法正常执行");
                                        }
                                    });

                        } else {
                            proceedRequest(SignetActivity.this);
                        }
                    } else {
                        proceedRequest(SignetActivity.this);
                    }
                    break;
                case 2114:
                    DialogHelper.hideLoading();
                    // Hides the loading indicator, then beginActivation chooses between the
                    // live-check plugin and the activation page.
                    proceedLiveCheck(SignetActivity.this);
                    break;
                case 2115:
                    // Reached from the back key. During self-registration on either activation
                    // page, back returns to the phone-number page instead of ending. In every
                    // other case it cancels with the user-cancel message and finishes.
                    if ("1".equals(SessionData.params.get("USER_SELFREGISTER"))) {
                        if (getWebView(SignetActivity.this).getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
                                || getWebView(SignetActivity.this).getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html")) {
                            // The URL load is posted to the WebView so it runs through the view's
                            // own queue.
                            getWebView(SignetActivity.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    getWebView(SignetActivity.this).loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                                }
                            });
                        } else {
                            SessionData.params.put("USER_SELFREGISTER", "0");
                            SessionData.params.put("ERR_CODE", "");
                            SessionData.params.put("ERR_MSG", "用户取消操作");

                            if (signetCallBack != null) {
                                signetCallBack.onSignetResult();
                            }
                            finish();
                        }
                    } else {
                        SessionData.params.put("USER_SELFREGISTER", "0");
                        SessionData.params.put("ERR_CODE", "");
                        SessionData.params.put("ERR_MSG", "用户取消操作");
                        if (signetCallBack != null) {
                            signetCallBack.onSignetResult();
                        }
                        finish();
                    }
                    break;
                case 2116:
                    // Starts RegisterTask without the cert-store check that 2031 and 2033 perform.
                    RegisterTask registerTask = new RegisterTask(SignetActivity.this, handler);
                    new Thread(registerTask).start();
                    break;
                case 2117:
                    dispatchVerifyRequest(SignetActivity.this);
                    break;
                case 2118:
                    proceedSignFlow(SignetActivity.this);
                    break;
                case 2119:
                    // Carries the PIN typed on the secure keyboard back to the main thread before
                    // submitPin starts its task.
                    proceedWithPin(SignetActivity.this, String.valueOf(msg.obj));
                    break;
                case 2050:
                    // The page sends JSON shaped like ParamActiveUser. Its first PIN becomes
                    // genCertPin, and the soft signing task then runs with that PIN.
                    ParamActiveUser info = JsonUtils.fromJson(String.valueOf(msg.obj), ParamActiveUser.class);
                    setGenCertPin(SignetActivity.this, info.getPinOne());

                    new Thread(new SoftSignTask(SignetActivity.this, getHandler(SignetActivity.this), getExtras(SignetActivity.this),
                            getGenCertPin(SignetActivity.this))).start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses the activation page. If no PIN was passed in and any cert policy in the stored app
     * policy is USE_PIN, the PIN page is loaded; otherwise the no-PIN page. Once either page
     * finishes loading, the stored mobile number is pushed into it.
     */
    private void loadActivationPage() {
        final AppPolicy appPolicy = JsonUtils.fromJson(PrefsUtils.get(SignetActivity.this, "APP_POLICY" + PrefsUtils.get(SignetActivity.this, "APP_ID")), AppPolicy.class);
        if (webView == null) {
            initWebView();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
                        || url.equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html")) {
                    String mobile;
                    try {
                        // The number is read under CURRENT_MSSP_ID, which onCreate and the
                        // overwrite dialog keep up to date. A read failure is reported, and the
                        // page still gets an empty number.
                        mobile = CertStore.getInstance(SignetActivity.this).get(PrefsUtils.get(SignetActivity.this, "CURRENT_MSSP_ID"),
                                "_USER_PHONE");
                    } catch (Exception localException) {
                        Notifier.notify(new SignetException(localException.getMessage()), handler);
                        mobile = "";
                    }
                    // The mobile value is placed between single quotes inside the javascript: URL
                    // that calls the page's setUserMobile.
                    getWebView(SignetActivity.this).loadUrl("javascript:setUserMobile('" + mobile + "')");
                }
            }
        });
        // Posting queues the load on the WebView after the client above is installed, so
        // onPageFinished sees this page.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(getGenCertPin(SignetActivity.this))) {
                    ArrayList<CertPolicy> policyList = appPolicy.getCertPolicys();
                    // The first USE_PIN policy decides. For example, policies [NO_PIN, USE_PIN]
                    // load active_pin on the second entry; with no USE_PIN entry the loop ends and
                    // active_nopin loads.
                    for (CertPolicy policy : policyList) {
                        if (policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                            getWebView(SignetActivity.this).loadUrl("file:///android_asset/MsspClient/active_pin.html");
                            return;
                        }
                    }
                    getWebView(SignetActivity.this).loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                } else {
                    getWebView(SignetActivity.this).loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                }
            }
        });
    }

    /**
     * Gets a PIN for signing. It uses genCertPin first, then USER_PIN from params. Otherwise it
     * reads the algorithm, sign type and memo from the cached server response for this request
     * code and prompts as the matching coordination cert policy requires.
     */
    private void startSignFlow() {
        DialogHelper.hideLoading();
        if (!StringUtils.isEmpty(genCertPin)) {
            submitPin(genCertPin);
        } else {
            if (!StringUtils.isEmpty(String.valueOf(SessionData.params.get("USER_PIN")))) {
                submitPin(String.valueOf(SessionData.params.get("USER_PIN")));
            } else {
                String algoPolicy = "";
                String signType = "";
                String memo = "";
                // Requests 1036 and 1050 read TEMP_ADD_SIGN_RESULT, 1042 reads
                // TEMP_SIGNDOC_INIT_RESULT, and every other code reads TEMP_SIGNINIT_RESULT. Each
                // is parsed from JSON that an earlier task left in tempParams.
                if (reqCode == 1036 || reqCode == 1050) {
                    AddSignDataJobResponse response = JsonUtils.fromJson(SessionData.tempParams.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);
                    algoPolicy = response.getAlgoPolicy();
                    signType = response.getSignType();
                    memo = response.getMemo();
                } else if (reqCode == 1042) {
                    UserSignDocuInitResponse response = JsonUtils.fromJson(SessionData.tempParams.get("TEMP_SIGNDOC_INIT_RESULT"), UserSignDocuInitResponse.class);
                    // For 1042 only the algorithm is read. signType stays "", so the AUTH
                    // certificate key is chosen below, and a policy matches only if its sign type
                    // is also empty.
                    algoPolicy = response.getSignAlgo();
                } else {
                    UserSignInitResponse initResponse = JsonUtils.fromJson(SessionData.tempParams.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);
                    algoPolicy = initResponse.getAlgoPolicy();
                    signType = initResponse.getSignType();
                    memo = initResponse.getMemo();
                }

                String certKey = "";
                try {
                    // An algoPolicy containing "RSA" selects the RSA keys, and any other value
                    // selects the SM2 keys. SIGN (any case) picks the signing cert and other types
                    // the auth cert; for example "RSA" with "sign" gives _RSA_SIGN_CERT.
                    if (algoPolicy.contains("RSA")) {
                        if (signType.equalsIgnoreCase("SIGN")) {
                            certKey = "_RSA_SIGN_CERT";
                        } else {
                            certKey = "_RSA_AUTH_CERT";
                        }
                    } else if (algoPolicy.contains("")) {
                        if (signType.equalsIgnoreCase("SIGN")) {
                            certKey = "_SM2_SIGN_CERT";
                        } else {
                            certKey = "_SM2_AUTH_CERT";
                        }
                    }
                    // With no certificate stored under the chosen key, a SignetException is
                    // thrown. The catch below reports it and returns before any PIN prompt.
                    if (StringUtils.isEmpty(CertStore.getInstance(SignetActivity.this).get(msspId, certKey))) {
                        throw new SignetException("", "参数异常 :无匹配算法的证书");
                    }
                } catch (SignetException e) {
                    Notifier.notify(e, handler);
                    return;
                }

                ArrayList<CertPolicy> policyList = JsonUtils.fromJson(PrefsUtils.get(SignetActivity.this, "APP_POLICY" + PrefsUtils.get(SignetActivity.this, "APP_ID")), AppPolicy.class).getCertPolicys();
                // A policy is used only if it is COORDINATION, its algorithm appears inside
                // algoPolicy, and its sign type equals signType ignoring case. The first match is
                // handled and the method returns.
                for (CertPolicy policy : policyList) {
                    if (policy.getCertGenType().equalsIgnoreCase("COORDINATION")
                            && algoPolicy.contains(policy.getAlgoPolicy()) && signType.equalsIgnoreCase(policy.getSignType())) {
                        if (policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                            String fingerIV = "";
                            try {
                                // If the fingerprint IV can't be read, the error is reported but
                                // the flow continues with an empty IV, which leads to the keyboard
                                // prompt.
                                fingerIV = CertStore.getInstance(SignetActivity.this).get(msspId, "_FINGER_IV");
                            } catch (SignetException e) {
                                Notifier.notify(e, handler);
                            }
                            if (!StringUtils.isEmpty(fingerIV)) {
                                // A stored fingerprint IV means the PIN dialog from DialogHelper
                                // is used instead of the secure keyboard.
                                DialogHelper.showPin(SignetActivity.this, handler, msspId);
                            } else {
                                KeyBoardBaseCallBack mKeyCallBack = new KeyBoardBaseCallBack(this) {
                                    @Override
                                    public void onKeyResult(KeyResultBean keyResultBean) {
                                        // An empty error code means the keyboard succeeded. The
                                        // key code is passed to the handler as 2119 rather than
                                        // submitted here, so submitPin runs on the main thread.
                                        if ("".equalsIgnoreCase(keyResultBean.getErrCode())) {
                                            Notifier.notify(2119, keyResultBean.getKeyCode(), getHandler(SignetActivity.this));
                                        } else {
                                            notifyError(SignetActivity.this, keyResultBean.getErrCode(), keyResultBean.getErrMsg());
                                        }
                                    }
                                };
                                SignetKeyBoardApi.useKeyBoardFunc(BoardType.NORMAL, 6, 12, false, false, mKeyCallBack);
                            }
                        } else {
                            // For policies without a PIN, a confirmation tip showing the server's
                            // memo is displayed.
                            DialogHelper.showTip(SignetActivity.this, memo, handler, TipDialogType.TYPE_CONFIRM);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * For request codes 1078, 1079, 1083 and 1084 the PIN is also kept in USER_PIN, so a later
     * startSignFlow in the same session submits it without prompting. Every code then verifies the
     * PIN on a PinSubmitTask thread.
     */
    private void submitPin(String pin) {
        if (reqCode == 1084
                || reqCode == 1083
                || reqCode == 1078
                || reqCode == 1079) {
            SessionData.params.put("USER_PIN", pin);
        }
        PinSubmitTask pinTask = new PinSubmitTask(SignetActivity.this, pin, handler);
        new Thread(pinTask).start();
    }

    /**
     * The usual way to end a session: the code and message go into params before 2110 is posted,
     * so the callback finds them when it fires.
     */
    private void reportError(String errCode, String errMsg) {
        SessionData.params.put("ERR_CODE", errCode);
        SessionData.params.put("ERR_MSG", errMsg);
        Notifier.notify(2110, null, handler);
    }


    /**
     * Used only for codes in Config.directReqCodes, which skip CheckTask. 1086 starts
     * DownloadTask, 1087 starts AuthTask, 2002 loads soft certs, and any other code does nothing.
     */
    private void dispatchReqCode() {
        switch (reqCode) {
            case 1086:
                startCertTask();
                break;
            case 1087:
                startCertDownload();
                break;
            case 2002:
                loadSoftCerts();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the sign, encryption and chain certificates for certSn into params when the store has
     * that serial. It then ends the session with an empty error either way; a store exception is
     * reported instead.
     */
    private void loadSoftCerts() {
        try {
            if (SoftCertStore.getInstance(SignetActivity.this).contains(certSn)) {
                String signCert = SoftCertStore.getInstance(SignetActivity.this).get(certSn, "_SIGN_CERT");
                String encCert = SoftCertStore.getInstance(SignetActivity.this).get(certSn, "_EN_CERT");
                String chainCert = SoftCertStore.getInstance(SignetActivity.this).get(certSn, "_CERT_CHAIN");
                SessionData.params.put("SOFT_SIGN_CERT", signCert);
                SessionData.params.put("SOFT_ENC_CERT", encCert);
                SessionData.params.put("SOFT_CERT_CHAIN", chainCert);
            }
            reportError("", "");
        } catch (SignetException localException) {
            Notifier.notify(localException, handler);
        }
    }

    /**
     * Runs after the privacy step (message 2112). Each request code starts its own worker task,
     * all of which report back to the handler.
     */
    private void startRequest() {
        switch (reqCode) {
            case 2001: {
                // Without a PIN, request 2001 shows the soft-activation PIN page, whose submission
                // comes back as message 2050. With a PIN already given, it signs at once.
                if (StringUtils.isEmpty(genCertPin)) {
                    DialogHelper.hideLoading();
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            getWebView(SignetActivity.this).loadUrl("file:///android_asset/MsspClient/soft_active_pin.html");
                        }
                    });
                } else {
                    SoftSignTask signTask = new SoftSignTask(SignetActivity.this, handler, getExtras(SignetActivity.this), genCertPin);
                    new Thread(signTask).start();
                }
            }
            break;
            case 1005: {
                ActivationTask activationTask = new ActivationTask(SignetActivity.this, handler, extras);
                new Thread(activationTask).start();
            }
            break;
            case 2003:
                SoftCertTask softCertTask = new SoftCertTask(SignetActivity.this, handler, certSn);
                new Thread(softCertTask).start();
                break;
            case 1083:
                PinTask pinTask = new PinTask(SignetActivity.this, handler, msspId);
                new Thread(pinTask).start();
                break;
            case 1036:
            case 1042:
            case 1050:
            case 1084:
                SignTask signTask = new SignTask(SignetActivity.this, handler, msspId, extras);
                new Thread(signTask).start();
                break;
            case 1085:
                CertTask certTask = new CertTask(SignetActivity.this, handler, extras, msspId);
                new Thread(certTask).start();
                break;
            default:
                break;
        }
    }


    private void startCertTask() {
        DownloadTask downloadTask = new DownloadTask(SignetActivity.this, handler, extras);
        new Thread(downloadTask).start();
    }

    private void startCertDownload() {
        AuthTask authTask = new AuthTask(SignetActivity.this, handler, extras);
        new Thread(authTask).start();
    }

    /**
     * Called through message 2117 once a verification step is done. The first group of codes ends
     * the session with an empty error. Codes 1082 to 1085 first run TraceEvent with the verify id
     * kept in tempParams.
     */
    private void handleVerifyRequest() {
        switch (reqCode) {
            case 1003:
            case 1005:
            case 1007:
            case 1020:
            case 1011:
            case 1012:
            case 2201:
            case 2202:
                DialogHelper.hideLoading();
                reportError("", "");

                break;
            case 1082:
            case 1083:
            case 1084:
            case 1085:
                String reqVerifyId = SessionData.tempParams.get("TEMP_REQ_VERIFYID");
                TraceEvent traceEvent = new TraceEvent(SignetActivity.this, handler, reqVerifyId);
                new Thread(traceEvent).start();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored app policy to set how many live-check actions to request, then picks the
     * plugin or the activation page.
     */
    private void beginActivation() {
        AppPolicy appPolicy = JsonUtils.fromJson(PrefsUtils.get(this, "APP_POLICY" + PrefsUtils.get(this, "APP_ID")), AppPolicy.class);
        // number of live check actions, separated by ';' (defaults to 3)
        liveCheckCount = !StringUtils.isEmpty(appPolicy.getLiveCheckAction())
                ? appPolicy.getLiveCheckAction().split(";").length : 3;
        if (appPolicy.isMobileLiveCheck()) {
            startLiveCheck();
            return;
        }
        loadActivationPage();
    }

    /**
     * Scans only the direct children of the group, not nested ones. If several WebViews are
     * present, the last one wins; a null group leaves webView unchanged.
     */
    private void findWebView(ViewGroup vg) {
        if (vg != null) {
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                View v = vg.getChildAt(i);
                if (v instanceof WebView) {
                    webView = (WebView) v;
                }
            }
        }
    }

    /**
     * The order matters. The extras are read first because SignetView takes the request code, and
     * an invalid PIN must end the session before any view or task is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a missing request code reaches the switches
        // as 0 and matches none of their cases.
        reqCode = extras.getInt("BUNDLE_KEY_REQ_CODE");
        // The code is also stored as a string in params so that other classes can read it from
        // SessionData.
        SessionData.params.put("REQ_CODE", String.valueOf(reqCode));
        msspId = extras.getString("BUNDLE_KEY_MSSP_ID");
        if (!StringUtils.isEmpty(msspId)) {
            PrefsUtils.put(this, "CURRENT_MSSP_ID", msspId);
        }
        certSn = extras.getString("BUNDLE_KEY_SOFT_CERTSN");
        if (!StringUtils.isEmpty(certSn)) {
            PrefsUtils.put(this, "CURRENT_CERT_SN", certSn);
        }
        genCertPin = extras.getString("BUNDLE_KEY_GEN_CERT_PIN");
        if (!StringUtils.isEmpty(genCertPin)) {
            // A PIN that fails StringUtils.isValidPin ends the session through reportError, and
            // onCreate returns before the view is set.
            if (!StringUtils.isValidPin(genCertPin)) {
                reportError("", "");
                return;
            } else {
                // A valid PIN is stored both in preferences and as USER_PIN, the value
                // startSignFlow and submitPin read later.
                PrefsUtils.put(this, "PIN_GEN_CERT", genCertPin);
                SessionData.params.put("USER_PIN", genCertPin);
            }
        }

        SignetView signetView = new SignetView(this, reqCode);
        setContentView(signetView);
        findWebView(signetView);
        Notifier.bindWebView(webView, this);
        webReqAdapter = new SignetWebReqAdapter(this, webView, signetCallBack, handler);
        webView.addJavascriptInterface(this, interfaceName);
        // Codes outside directReqCodes start with CheckTask, whose outcome comes back as handler
        // messages. Direct codes go straight to dispatchReqCode.
        if (!Config.directReqCodes.contains(reqCode)) {
            CheckTask checkTask = new CheckTask(SignetActivity.this, handler);
            new Thread(checkTask).start();
        } else {
            dispatchReqCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // File cleanup runs every time the activity is destroyed.
        FileUtils.cleanup(SignetActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through message 2115. The cancel branches there record
        // a cancel error and notify the callback, instead of the default finish, which would skip
        // the callback.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Notifier.notify(2115, null, handler);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Passing 0, 0 turns off the transition animation when the activity pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    @JavascriptInterface
    public void transmit(final String origin, final String function, final String info) {
        Notifier.sendToWeb(webReqAdapter, function, info);
    }

    @Override
    public void onStop() {
        // Hides the loading indicator when the activity is no longer visible, so it isn't left
        // showing over the caller.
        DialogHelper.hideLoading();
        super.onStop();
    }
}
