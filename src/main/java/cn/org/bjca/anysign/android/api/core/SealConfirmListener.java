/*
 * Answers the confirm, cancel and delete callbacks of a two-pane seal signing view. On confirm, it
 * renders the strokes into a bitmap and stores a copy on the seal-sign object, along with its
 * encoded track, script hash evidence and a device description. It then builds a SealSignResult
 * from that bitmap and the identity record for the current index, destroys the activity and
 * reports the result. All shared state lives in SignatureActivity and is reached through its
 * static accessors with this activity passed in.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.CommonUtils;
import cn.org.bjca.anysign.android.api.core.utils.TrackEncoder;
import cn.org.bjca.anysign.android.api.core.utils.codec.BytesEncoder;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

class SealConfirmListener implements BJCAAnySignDoubleViewListener {

    final SignatureActivity activity;

    public SealConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> list) {
        BJCAAnysignUtils utils = new BJCAAnysignUtils(activity);
        // The seal object's single_width and single_height are truncated to int and used as the
        // bitmap size, drawn with its lineMax and penColor.
        Bitmap bitmap = utils.finalBitmap(list, (int) SignatureActivity.getSealSignObj(activity).single_width, (int) SignatureActivity.getSealSignObj(activity).single_height, SignatureActivity.getSealSignObj(activity).lineMax, SignatureActivity.getSealSignObj(activity).penColor);
        // The stroke string is newline-separated; its line count becomes Script.Count below.
        String pointStrackString = utils.changeCCryptoPoints(utils.getFinalPoints());

        // A mutable ARGB_8888 copy is kept on the seal object, while the original bitmap goes into
        // the result; the copy is released at delivery only when a result listener is set.
        SignatureActivity.getSealSignObj(activity).signature = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // prepareImage runs after the signature is set and before its bytes are read and encoded
        // into the image evidence.
        SignatureActivity.getSealSignObj(activity).prepareImage();
        String image = BytesEncoder.encode(SignatureActivity.getSealSignObj(activity).getImageBytes());

        // The encoded image is recorded as hash evidence at index 1 with type "hash/script".
        SignatureActivity.getSealSignObj(activity).addHashEvidence(SignatureActivity.getSealSignObj(activity), 1, image, DataType.IMAGE_PNG, "hash/script");

        if (SignatureActivity.getSealSignObj(activity).Script == null) {
            SignatureActivity.getSealSignObj(activity).Script = new Script();
        }
        // Masking with 0x00FFFFFF drops the alpha byte, so opaque red 0xFFFF0000 is stored as
        // "16711680" and opaque black as "0".
        SignatureActivity.getSealSignObj(activity).Script.Color = Integer.toString(SignatureActivity.getSealSignObj(activity).penColor & 0x00FFFFFF);
        SignatureActivity.getSealSignObj(activity).Script.Data = TrackEncoder.encode(pointStrackString);
        // An empty track still counts 1, because splitting "" on "\n" yields one element.
        SignatureActivity.getSealSignObj(activity).Script.Count = String.valueOf(pointStrackString.split("\n").length);

        //签名数据哈希
        String scriptDataHash = BytesEncoder.encode(Base64.decode(SignatureActivity.getSealSignObj(activity).Script.Data, Base64.NO_WRAP));
        // Script.Data is Base64 without wrapping; its decoded bytes are re-encoded and recorded as
        // script-data evidence at index 0 under SCRIPTHASH.
        SignatureActivity.getSealSignObj(activity).Points.CertOID.addEvidence(0, scriptDataHash, DataType.IMAGE_PNG, "hash/scriptdata", SealCertOID.SCRIPTHASH);
        SignatureActivity.getSealSignObj(activity).Script.Device = new Device();

        // Every device field is a constant except DeviceID, taken from the unique id, and
        // DeviceName, built from the build model.
        SignatureActivity.getSealSignObj(activity).Script.Device.Width = 99999;
        SignatureActivity.getSealSignObj(activity).Script.Device.Height = 99999;
        SignatureActivity.getSealSignObj(activity).Script.Device.DeviceID = CommonUtils.getUniqueId(activity);
        SignatureActivity.getSealSignObj(activity).Script.Device.DeviceName = "ANDROID_PAD" + "_" + android.os.Build.MODEL;
        SignatureActivity.getSealSignObj(activity).Script.Device.DriverVer = "Android_miniCoreV2.6.6";
        SignatureActivity.getSealSignObj(activity).Script.Device.PressMax = "1024";
        SignatureActivity.getSealSignObj(activity).Script.Device.SampleRate = "1024";

        SignatureActivity.getSealSignObj(activity).Script.RefHeight = 400;
        SignatureActivity.getSealSignObj(activity).Script.RefWidth = 200;


        // A fresh result replaces any earlier one on each confirm, even when no listener will
        // receive it.
        SignatureActivity.setSealSignResult(activity, new SealSignResult());

        if (SignatureActivity.getSealSignResultListener(activity) != null) {
            ArrayList<IdentifyRecord> identifyRecords = SignatureActivity.getSealMemcache().getIdenfityObjs();
            String transId = "";
            String bjcaIdentityResult = "";
            String bjcaIdentityResultMsg = "";
            // If several records share the index, the last one wins; if none match, the three
            // fields stay empty strings.
            for (IdentifyRecord tmpRecord : identifyRecords) {
                if (tmpRecord.index == SignatureActivity.getIndex(activity)) {
                    transId = tmpRecord.transId;
                    bjcaIdentityResult = tmpRecord.identityResult;
                    bjcaIdentityResultMsg = tmpRecord.identityResultMsg;
                }
            }

            SignatureActivity.getSealSignResult(activity).signIndex = SignatureActivity.getIndex(activity);
            SignatureActivity.getSealSignResult(activity).signType = SignatureType.SIGN_TYPE_SIGN;
            SignatureActivity.getSealSignResult(activity).resultCode = 0;
            SignatureActivity.getSealSignResult(activity).signature = bitmap;
            SignatureActivity.getSealSignResult(activity).transId = transId;
            SignatureActivity.getSealSignResult(activity).bjcaIdentityResult = bjcaIdentityResult;
            SignatureActivity.getSealSignResult(activity).bjcaIdentityResultMsg = bjcaIdentityResultMsg;

            // The stored copy and the input API are cleared before destroy(), and the listener and
            // result are read again afterwards, so they must stay readable past that call.
            SignatureActivity.getSealSignObj(activity).signature = null;
            SignatureActivity.setSingleInputApi(activity, null);
            activity.destroy();
            SignatureActivity.getSealSignResultListener(activity).onSignResult(SignatureActivity.getSealSignResult(activity));
        }
    }

    @Override
    public void onCancel() {
        // The input API is cleared whether or not a listener is set.
        SignatureActivity.setSingleInputApi(activity, null);
        if (SignatureActivity.getSealSignResultListener(activity) != null) {
            SignatureActivity.getSealSignResultListener(activity).onCancel(SignatureActivity.getIndex(activity), SignatureType.SIGN_TYPE_SIGN);
        }
    }

    /**
     * Deleting is ignored for seal signing.
     */
    @Override
    public void onDelete() {
    }

}
