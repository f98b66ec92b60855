/*
 * Exposes native Android operations to Flutter over one method channel and answers each call
 * through the Result it arrives with. onAttachedToEngine creates the channel and registers this
 * object as its handler. onMethodCall then dispatches on the method name, mostly to the helpers
 * below, which read the current activity from activityBinding at call time. Many answers use the
 * code/msg/data/ext map from buildResult, with "0" as the success code in the local branches.
 * Location updates and notifyFlutter send data the other way by invoking Dart methods on the same
 * channel. The coss* helpers reach the SDK only after "initSxyyCA" has stored cossApi.
 */
package plugin

import android.content.Intent
import android.location.Address
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import app.notify.ActivityStack
import app.notify.ApproveHandler
import app.notify.LocationService
import app.notify.NotificationUtil
import app.notify.VideoNotifyUtils
import cn.org.bjca.amiibo.enums.CertType
import cn.org.bjca.unifysdk.coss.CossApi
import com.velmetia.kydys.CheckActivity
import com.velmetia.kydys.services.ForegroundService
import java.io.File
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CommonPlugin : ActivityAware,FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        /**
         * getInstance returns one shared object, created on first use under a lock; it is a
         * different object from any instance built directly with the constructor.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommonPlugin() }
        fun getInstance() = instance.value
    }

    /**
     * The location listener posts through this main-looper handler so that invokeMethod runs on
     * the main thread, which Flutter channels expect for calls from the platform side.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var flutterBinding: FlutterPlugin.FlutterPluginBinding? = null

    private var activityBinding: ActivityPluginBinding? = null

    /**
     * Created in onAttachedToEngine; while it is null, notifyFlutter and every other ?. use of it
     * do nothing.
     */
    private var methodChannel: MethodChannel? = null

    /**
     * Set by "initSxyyCA"; the coss helpers reach it through ?., so they skip the SDK call while
     * it is null.
     */
    private var cossApi: CossApi? =null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterBinding = binding
        // The Dart side must open a channel with this exact name, or its calls never reach this
        // handler.
        methodChannel = MethodChannel(binding.binaryMessenger, "com.velmetia.kydys")
        Log.i("appLog", "onAttachedToEngine结果:$methodChannel")
        methodChannel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterBinding = null
        // Only the handler is removed; methodChannel stays non-null, so notifyFlutter still calls
        // invokeMethod on it after detach.
        methodChannel?.setMethodCallHandler(null)
    }


    fun notifyFlutter(method: String, data: Any?) {
        methodChannel?.invokeMethod(method, data)
    }

    /**
     * Context.startForegroundService, used by the "startForegroundService" branch, exists only
     * from API 26, so the whole handler carries this requirement.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        Log.i("appLog", "onMethodCall:${call.method}")
        // An exception in any branch is logged and answered as an error. This also covers
        // activityBinding!! before onAttachedToActivity, and a failed FileProvider lookup.
        try {
            when (call.method) {
                "getToken" -> {


                }
                "deleteToken" -> {}
                "appInfo" -> {


                    getAppInfo(result)
                }
                "hasOpenNotify" -> {
                    // The boolean from NotificationUtil becomes data, e.g. {code:"0", msg:"",
                    // data:true, ext:null}.
                    result.success(buildResult("0", "", NotificationUtil.isEnabled(activityBinding!!.activity)))

                }
                "openNotify" -> {

                    NotificationUtil.openSettings(activityBinding!!.activity)
                    result.success(buildResult("0", "success", ""))
                }

                "toAppDetail" -> {
                    SettingsNavigator.getInstance().toAppDetail(activityBinding!!.activity)
                    result.success(buildResult("0", "success", ""))
                }

                "intentSystemBrowser" -> {
                    // When "url" is absent, openFile is not called; the value is treated as a
                    // local file path, not as a web address.
                    call.argument<String>("url")?.let { openFile(it) }
                }
                "clearCookie" -> {
                    clearCookie(result)
                }
                "recipeApprove" -> {
                    // The result is handed to ApproveHandler and is not answered in this branch;
                    // CheckActivity then starts for a result with request code 221, carrying the
                    // four call arguments as extras.
                    ApproveHandler.approve(result)
                    var intent = Intent(activityBinding!!.activity, CheckActivity::class.java)
                    intent.putExtra("appId", call.argument<String>("appId"))
                    intent.putExtra("appSecret", call.argument<String>("appSecret"))
                    intent.putExtra("url", call.argument<String>("url"))
                    intent.putExtra("appParam", call.argument<String>("data"))
                    activityBinding?.activity?.startActivityForResult(intent, 221)
                }
                "finishCheck" -> {
                    ActivityStack.finishActivitiesOf(CheckActivity::class.java)
                    result.success(buildResult("0", "success", ""))
                }
                "clearCache" -> {
                    clearCache(result)
                }
                "setUserId" -> {
                    val userName = call.argument<String>("userName")
                    val userId = call.argument<String>("userId")
                    result.success(true)
                }
                "initMap" -> {
                    result.success(true)
                }
                "startLocation" -> {
                    // If getInstance returns null, no listener is set and no updates start, but
                    // the call is still answered with true.
                    val locationService =
                        LocationService.getInstance(activityBinding!!.activity)

                    locationService?.setListener(object : LocationService.LocationListener {
                        override fun onLocationChanged(lat: Double, lng: Double) {
                            // Each fix is sent as a two-entry map of Doubles, e.g. lat 39.9 and
                            // lng 116.4 give {"lat":39.9, "lng":116.4}.
                            val  map=HashMap<String,Any>()
                            map["lat"]=lat
                            map["lng"]=lng
                            mainHandler.post {
                                methodChannel!!.invokeMethod("locationListener", map)
                            }
                        }

                        override fun onGetAddress(address: Address?) {
                            Log.i("appLog", "onGetAddress: ${address}")

                        }

                    })

                    // Absent arguments default to 5000 and 10.0, which reach startLocation as
                    // 5000L and 10.0f.
                    val interval =call.argument<Int>("interval") ?:5000
                    val disFilter =call.argument<Double>("disFilter")?:10.0
                    // the instance is looked up again before starting
                    LocationService.getInstance(activityBinding!!.activity)
                        ?.startLocation(interval.toLong(),disFilter.toFloat())
                    result.success(true)
                }

                "stopLocation" -> {
                    var locationService =
                        activityBinding!!.activity.let { LocationService.getInstance(it) }
                    locationService?.stopLocation()
                    result.success(true)
                }


                "badge" -> {
                    val count = call.argument<Int>("count")
                    // When "count" is absent, the badge is set to 0.
                    NotificationUtil.setBadge(
                        activityBinding!!.activity.applicationContext,
                        count ?: 0
                    )
                }

                "cpuInfo" -> {}
                "initAnalytics" -> {
                    result.success(true)
                }
                "initSxyyCA" -> {
                    // This replaces any earlier cossApi, so later coss calls use the most recently
                    // initialised one.
                    cossApi = CossApi.getInstance(
                        activityBinding!!.activity,
                        call.argument<String>("appId"),
                        call.argument<String>("url")
                    )
                    result.success(true);
                }
                "pageStart" -> {}
                "pageEnd" -> {}

                "startTrace" -> {
                    result.success(true)
                }

                "stopTrace" -> {
                    result.success(true)
                }
                "cossReqCert" -> {

                    val code = call.argument<String>("code")
                    cossReqCert(code, result)
                }
                "cossGetCert" -> {
                    // A missing "id" is passed on as an empty string rather than null.
                    cossGetCert(call.argument<String>("id") ?: "", result);
                }
                "cossSign" -> {
                    cossSign(call.argument<String>("id") ?: "", call.argument<String>("jobId") ?: "", result);
                }
                "cossClearCert" -> {
                    cossClearCert(call.argument<String>("id") ?: "", result);
                }
                "startForegroundService" -> {
                    startForegroundService(call, result)
                }
                "stopForegroundService" -> {
                    stopForegroundService(result)
                }
                "showVideo" -> {
                    VideoNotifyUtils.obtain(activityBinding!!.activity).startMainActivity()
                }
                "endVideo" -> {
                    VideoNotifyUtils.obtain(activityBinding!!.activity).dismiss()
                }
                else -> {
                    result.notImplemented()
                }
            }
        } catch (e: Exception) {
            // The client receives code "-1", with the exception text as its message.
            Log.i("appLog", "onMethodCall:$e ")
            result.error("-1", e.toString(), null)
        }


    }

    /**
     * All four keys are always present, with missing values as null, e.g.
     * buildResult("0","success","") gives {code:"0", msg:"success", data:"", ext:null}.
     */
    fun buildResult(code: String, msg: String, data: Any?, ext: Any? = null): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["code"] = code
        map["msg"] = msg
        map["data"] = data
        map["ext"] = ext
        return map
    }

    fun clearCookie(result: MethodChannel.Result) {
        // Each call deletes a named database in the activity's database directory; a missing
        // database is not an error. With no activity, nothing is deleted, but success is still
        // returned.
        activityBinding?.activity?.deleteDatabase("webviewCache.db")
        activityBinding?.activity?.deleteDatabase("webview.db")
        result.success(buildResult("0", "success", true))
    }

    fun clearCache(result: MethodChannel.Result) {
        // The cache directory itself is kept; only what is inside it is removed.
        val file = activityBinding!!.activity.cacheDir
        if (file.exists()) {
            if (file.isDirectory) {
                deleteRecursive(file)
            } else {
                file.delete()
            }
        }
        Log.i("appLog", "clearCache: -----------------")
        activityBinding?.activity?.deleteDatabase("webviewCache.db")
        activityBinding?.activity?.deleteDatabase("webview.db")
        result.success(buildResult("0", "success", true))
    }

    /**
     * Files at every depth are deleted, but directories stay in place, because the else branch
     * only recurses into them. When listFiles returns null, the current branch ends.
     */
    fun deleteRecursive(file: File) {
        val files = file.listFiles() ?: return
        for (child in files) {
            // Directories, and entries that vanished after listing, go to the recursive call; for
            // a non-directory, listFiles returns null there, so that call returns at once.
            if (child.exists() && child.isFile()) {
                child.delete()
            } else {
                deleteRecursive(child)
            }
        }
    }

    /**
     * The answer is a plain map of strings, not the buildResult shape.
     */
    fun getAppInfo(result: MethodChannel.Result) {

        val info = HashMap<String, String?>()
        info["model"] = Build.MODEL // 手机型号
        info["systemVersion"] = Build.VERSION.RELEASE // 系统版本
        info["manufacturer"] = Build.MANUFACTURER
        result.success(info)
    }


    fun cossSign(id:String,jobId:String,result: MethodChannel.Result) {
        Log.i("appLog", "cossSign:${id}--${jobId}")
        // The answer is sent from the SDK callback, passing errCode and errMsg through as code and
        // msg, with signJobId as data.
        cossApi?.signData(
            activityBinding!!.activity, id, jobId,"", false
        ) {
                r ->
            Log.i("appLog", "cossSign:${r.errCode}--${r.errMsg}")
            result.success(buildResult(r.errCode, r.errMsg,r.signJobId))
        }
    }

    fun cossClearCert(id:String,result: MethodChannel.Result) {
        try {
            // clearCert returns its result directly, unlike the callback-based coss calls, so the
            // answer is sent before this method returns.
            val r = cossApi?.clearCert(activityBinding!!.activity, id)
            if (null != r) {
                result.success(buildResult(r.errCode, r.errMsg, ""))
            }
        }catch (e:Exception){
            // A thrown exception is answered as an error, with the exception text as its message.
            result.error("-1", e.toString(), null)
            Log.i("appLog", "cossClearCert: ${e}")
        }
    }

    fun cossReqCert(code: String?, result: MethodChannel.Result) {
        // The surrounding try catches only what reqCert throws before it returns; the answer comes
        // later from the callback, with getMsspID() as data.
        activityBinding?.activity?.runOnUiThread {
            try {
                val api = cossApi
                if (api != null){
                    api.reqCert(activityBinding!!.activity,code?:"","") {
                        r ->
                        Log.i("appLog", "cossReqCert: $r")
                        result.success(
                            buildResult(r.errCode, r.errMsg, r.getMsspID(), null)
                        )
                    }

                }
            }catch (e:Exception){
                Log.i("appLog", "cossReqCert: $e")
                result.error("-1", e.toString(), null)
            }
        }
    }

    fun cossGetCert(id:String,result:MethodChannel.Result)  {
        // Only the SM2_SIGN_CERT certificate is requested. data is that entry, and it is null when
        // the map is null, empty, or has no entry for that key.
        cossApi?.getCert(activityBinding!!.activity, id, CertType.SM2_SIGN_CERT) {
                r ->
            val cossMap = r.userCertMap
            result.success(
                hashMapOf(
                    "code" to r.errCode,
                    "msg" to r.errMsg,
                    "data" to if (null == cossMap || cossMap.isEmpty()) null else r.userCertMap[CertType.SM2_SIGN_CERT]
                )
            )
        }
    }

    /**
     * Opens a local file through FileProvider under the authority
     * "<packageName>.selfupdate.fileprovider". getUriForFile throws for a path outside that
     * provider's configured paths, and onMethodCall answers that as an error.
     */
    fun openFile(url: String) {
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri: Uri = FileProvider.getUriForFile(
            activityBinding!!.activity,
            activityBinding!!.activity.packageName + ".selfupdate.fileprovider",
            File(url)
        )
        // This read grant lets the receiving app open the content URI without file permissions of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/ms-word")
        // The viewer is started for a result with request code 220.
        activityBinding!!.activity.startActivityForResult(intent, 220)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun startForegroundService(call: MethodCall, result: MethodChannel.Result) {

        val intent = Intent(
            activityBinding!!.activity,
            ForegroundService::class.java
        )
        activityBinding!!.activity.startForegroundService(intent)
        result.success(buildResult("0", "success", ""))
    }


    fun stopForegroundService(result: MethodChannel.Result){
        // This goes through the application context; stopService's return value (whether a service
        // was running) is ignored, and success is answered either way.
        activityBinding!!.activity.applicationContext?.stopService(
            Intent(
                activityBinding!!.activity.applicationContext,
                ForegroundService::class.java
            )
        )
        result.success(buildResult("0", "success",""))
    }



    /**
     * activityBinding is set here and on reattachment after a configuration change, and cleared
     * when the activity is detached.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    /**
     * activityBinding is left in place during a configuration change until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }
}
