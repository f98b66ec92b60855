/*
 * Shows a full-screen overlay announcing an incoming video consultation, from a single instance
 * bound to the context it was first obtained with. show rings or vibrates according to the ringer
 * mode, then adds the overlay to the window manager. Its confirm button launches MainActivity with
 * the string under "videoCall" and reports "toVideo" to the callback. The cancel and confirm
 * buttons both end in dismiss, which removes the overlay, cancels vibration and releases the
 * player. The window manager, overlay view, player and vibrator are kept in fields and reused
 * across calls.
 */
package app.notify

import callback.ResultCallback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velmetia.kydys.MainActivity
import com.velmetia.kydys.R

import image.GlideOptions

class VideoNotifyUtils private constructor( val context: Context){
    companion object{

        private var instance:VideoNotifyUtils? =null

        /**
         * Only the first call creates the instance, so the context passed then is kept for good
         * and later calls ignore their argument.
         */
        @Synchronized
        fun obtain(param: Context): VideoNotifyUtils {
            var nInstance = instance
            if (nInstance == null) {
                synchronized(this) {
                    nInstance = instance
                    if (nInstance == null) {
                        nInstance = VideoNotifyUtils(param)
                        this.instance = nInstance
                    }
                }

            }
            return nInstance!!
        }

    }
    /**
     * Created lazily by playRingtone and set back to null by stopRingtone, while the vibrator is
     * kept once it has been fetched.
     */
    var mediaPlayer: MediaPlayer?=null
    var vibrator: Vibrator?=null

    private var windowManager: WindowManager? = null

    private var dialogView: View? = null




    @SuppressLint("InflateParams")
    fun show(bean: String, callback: ResultCallback?){
        // An empty string or a missing overlay grant shows nothing, plays nothing and never calls
        // the callback.
        if(bean.isNotEmpty()){
            if (hasOverlayPermission()){
                playRingtone()
                if(windowManager == null){
                    windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                }
                var ivHeader:ImageView? = null
                // The view is inflated once and then reused, so the cancel listener and the
                // ivHeader lookup run only on that first call, and later calls leave ivHeader null
                // and skip the image load.
                if(dialogView == null){
                    dialogView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_ring, null)
                    dialogView?.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
                        Toast.makeText(context, "您已忽略当前视频问诊", Toast.LENGTH_SHORT).show()
                       dismiss()
                    }
                    ivHeader  = dialogView?.findViewById(R.id.iv_header)
                }
                // set on every call so that the confirm button uses the current bean and callback
                dialogView?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener {
                    dismiss()
                    val intent=Intent(context, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    intent.putExtra("videoCall", bean)
                    context.startActivity(intent)
                    // The callback gets the same string that was put in the intent, after the
                    // activity start was requested.
                    callback?.onResult("toVideo", bean)
                }
                ivHeader?.let {
                    Glide.with(context)
                        .load("")
                        .placeholder(R.drawable.header)
                        .apply(GlideOptions.defaultOptions())
                        .into(it)
                }

                //加载dialog的属性，主要用它的type
                val params = WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,  //宽度
                    ViewGroup.LayoutParams.MATCH_PARENT,//高度
                    // TYPE_APPLICATION_OVERLAY exists from API 26; before it the overlay is a phone window
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else WindowManager.LayoutParams.TYPE_PHONE,   //type
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT
                )
                // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, and
                // FLAG_LAYOUT_NO_LIMITS lets the view extend past the screen edges.
                params.gravity = Gravity.TOP
                // a view still on screen from an earlier call is not added again
                if (dialogView?.parent == null) {
                    windowManager?.addView(dialogView, params)   //显示dialog
                }
            }
        }

    }


    /**
     * Rounds dp times display density, e.g. 10 dp at density 2.75 gives 27.5, which rounds to 28.
     */
    private fun dpToPx(dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        return Math.round(dp * scale)
    }

    /**
     * Works when nothing is shown: an exception from removing the view is logged, and null player
     * or vibrator fields are skipped.
     */
    fun dismiss(){
        removeView()
        cancelVibration()
        stopRingtone()
    }
    /**
     * Before API 23 drawing overlays needs no runtime grant, so the check passes.
     */
    private fun hasOverlayPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.provider.Settings.canDrawOverlays(context)
        } else {
            true
        }
    }
    fun getRingerMode(): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.ringerMode
    }
    private fun playRingtone() {

        // Silent ringer mode suppresses both the ring and the vibration; vibrate mode only vibrates.
        if(getRingerMode() != AudioManager.RINGER_MODE_SILENT){
            if(getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
                vibrate()
                return
            }
            if(mediaPlayer == null){
                val uri: Uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.avchat_ring)
                mediaPlayer = MediaPlayer.create(context, uri)
            }
           // A player that is already playing is left alone, so repeated show calls neither
           // restart the ring nor start another vibration.
           if(!mediaPlayer!!.isPlaying){
               vibrate()
               mediaPlayer!!.start()
           }
        }
    }

    /**
     * Removing a view that isn't attached throws, and the exception is logged so that dismiss
     * still goes on to stop vibration and sound.
     */
    private fun removeView() {
        windowManager?.let {
            try {
                it.removeView(dialogView)
            }catch (e:Exception){
                Log.i("keyiLog","removeView: "+e.message)
            }
        }
    }

    private fun stopRingtone() {
        mediaPlayer?.stop()
        // a stopped player cannot start again without being prepared, so the next ring creates a new one
        mediaPlayer?.release()
        mediaPlayer = null
    }
    private fun cancelVibration() {
        vibrator?.cancel()
    }

    /**
     * Brings MainActivity forward without extras, and unlike the confirm button it neither
     * dismisses the overlay nor calls a callback.
     */
    fun startMainActivity() {
        val intent = Intent(
            context,
            MainActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT )
        context.startActivity(intent)
    }

    private fun vibrate() {
        if (vibrator == null) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        }
        if (vibrator != null) {
            if (vibrator!!.hasVibrator()) {
                // Alternates off and on durations starting with 0 ms off, giving nine 500 ms
                // pulses with eight 250 ms gaps, 6500 ms in total.
                val pattern = longArrayOf(0, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500) // 震动模式：0ms开始震动，震动500ms，间隔250ms
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val vibrationEffect =
                        VibrationEffect.createWaveform(pattern, -1) // -1 表示不重复
                    vibrator!!.vibrate(vibrationEffect)
                } else {
                    vibrator!!.vibrate(pattern, -1) // -1 表示不重复
                }
            }
        }
    }
}
