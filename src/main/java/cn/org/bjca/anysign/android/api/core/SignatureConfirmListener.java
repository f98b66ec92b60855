/*
 * Answers the callbacks of a handwritten signature captured through SignatureActivity's single
 * input API. The camera and video callbacks store their evidence on the shared SignResult.
 * onConfirm later adds that evidence as bio evidence if enabled, merges the identity records for
 * the index, encodes the pen track and renders the signature image. It then sizes the image,
 * builds the signature data and reports a SignResult. Indices reported to the listener are the
 * activity index minus 200, and all state is reached through SignatureActivity's static accessors.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.codec.BytesEncoder;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.core.SignTrack;

import java.util.ArrayList;

class SignatureConfirmListener implements BJCAAnySignOnConfirmListener {

    final SignatureActivity activity;

    public SignatureConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Confirm does nothing once the input API has been cleared, which happens after a
        // completed confirm or a cancel.
        if (SignatureActivity.getSingleInputApi(activity) != null) {

            Signature signatureObj = SignatureActivity.getSignatureObj(activity);
            // A true result from checkSignatureObj ends the confirm after logging that the object
            // is null.
            if (SignatureActivity.checkSignatureObj(activity)) {
                Log.e("tmp_signatureObj", "tmp_signatureObj为null");
                return;
            }
            // The result may already exist if onCameraConfirm or onVideoConfirm ran first.
            if (SignatureActivity.getSignResult(activity) == null) {
                SignatureActivity.setSignResult(activity, new SignResult());
            }

            //add camera info
            if (SignatureActivity.getSignatureObj(activity).openCamera) {
                String evidence = "";
                int eviIndex = 0;
                // Photo evidence is added only when onCameraConfirm supplied a picture and
                // isAddEvidence is set, at the index from getEviIndex.
                if (SignatureActivity.getSignatureObj(activity).bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
                    if (SignatureActivity.getSignResult(activity).eviPic != null) {
                        if (SignatureActivity.getSignatureObj(activity).isAddEvidence && SignatureActivity.getSignResult(activity).eviPic != null) {
                            evidence = BytesEncoder.encode(SignatureActivity.getSignResult(activity).eviPic);
                            eviIndex = SignatureActivity.getSignatureObj(activity).getEviIndex();
                            SignatureActivity.getSignatureObj(activity).addBioEvidence(signatureObj, eviIndex, evidence, BioType.SIGNATURE_ACTION_PHOTO, DataType.IMAGE_PNG);
                        }
                    }
                } else if (SignatureActivity.getSignatureObj(activity).bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO) {
                    if (SignatureActivity.getSignResult(activity).eviVideo != null) {
                        if (SignatureActivity.getSignatureObj(activity).isAddEvidence && SignatureActivity.getSignResult(activity).eviVideo != null) {
                            // The video content string is turned into bytes with the platform
                            // default charset before encoding.
                            evidence = BytesEncoder.encode(SignatureActivity.getSignResult(activity).eviVideo.getBytes());
                            eviIndex = SignatureActivity.getSignatureObj(activity).getEviIndex();
                            SignatureActivity.getSignatureObj(activity).addBioEvidence(signatureObj, eviIndex, evidence, BioType.VIDEO_SIGNER_ACTIVE, DataType.MEDIA_MP4);
                        }
                    }
                }
            }

            ConfigManager configManager = ConfigManager.getInstance(activity);

            // signature indices are offset by 200
            int index = (SignatureActivity.getIndex(activity) >= 200 ? (SignatureActivity.getIndex(activity) - 200) : SignatureActivity.getIndex(activity));
            String identityType = "";
            String transId = "";
            String bjcaIdentityResult = "";
            String bjcaIdentityResultMsg = "";
            ArrayList<IdentifyRecord> identifyRecords = SignatureActivity.getMemcache().getIdenfityObjs();
            // The last matching record supplies transId and the result fields, while identityType
            // is folded across all matches through GenUtil.identityType.
            for (IdentifyRecord tmpRecord : identifyRecords) {
                if (tmpRecord.index == index) {
                    identityType = GenUtil.identityType(tmpRecord.identityType, identityType);
                    transId = tmpRecord.transId;
                    bjcaIdentityResult = tmpRecord.identityResult;
                    bjcaIdentityResultMsg = tmpRecord.identityResultMsg;
                }
            }

            SignTrack track = null;
            // A pending track, when present, is encoded instead of the one read from the input
            // API; in either case the stroke count is the number of lines in its stroke string.
            if (SignatureActivity.getPendingTrack(activity) == null) {
                track = SignatureActivity.getSingleInputApi(activity).getSignTrack();

                // The reference height is the screen height less getFitPxSize(100) pixels.
                signatureObj.Points = GenUtil.setEncodedTrackInfo(activity, SignatureActivity.getSignatureObj(activity).Signer, signatureObj.Points, track.penColor, track.pointStrackString, track.pointStrackString.split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100), identityType, transId);


            } else {
                signatureObj.Points = GenUtil.setEncodedTrackInfo(activity, SignatureActivity.getSignatureObj(activity).Signer, signatureObj.Points, SignatureActivity.getPendingTrack(activity).penColor, SignatureActivity.getPendingTrack(activity).pointStrackString, SignatureActivity.getPendingTrack(activity).pointStrackString.split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100), identityType, transId);

            }
            float dpToPixalRatio = SignatureActivity.getConfigManager(activity).getDpToPixalRatio();
            try {
                Bitmap bitmap;
                // Below a ratio of 2.9 (say 2.0), the stored signature is rendered at
                // SIG_SCALE_RATIO and the result bitmap at scale 1. At 2.9 or above (say 3.0), one
                // scale-1 render is stored and the result gets a mutable copy of it.
                if (dpToPixalRatio < 2.9F) {
                    signatureObj.signature = SignatureActivity.getSingleInputApi(activity).scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
                    bitmap = SignatureActivity.getSingleInputApi(activity).scaleSignature(1);
                } else {
                    signatureObj.signature = SignatureActivity.getSingleInputApi(activity).scaleSignature(1);
                    bitmap = signatureObj.signature.copy(Bitmap.Config.ARGB_8888, true);
                }


                // The rule and the image size both come from the scale-1 bitmap's pixel
                // dimensions, not from the stored signature.
                signatureObj.SignRule.applyImageSize(SignatureActivity.getConfigManager(activity), bitmap.getWidth(), bitmap.getHeight());
                signatureObj.ImageSize.convertToUnit(SignatureActivity.getConfigManager(activity), bitmap.getWidth(), bitmap.getHeight());
                // buildSignatureData runs only after the track, image and sizes above are set.
                signatureObj.buildSignatureData();

                // Without a listener, nothing is reported, but the cleanup below still runs.
                if (SignatureActivity.getSignatureResultListener(activity) != null) {
                    SignatureActivity.getSignResult(activity).signIndex = SignatureActivity.getIndex(activity) - 200;
                    SignatureActivity.getSignResult(activity).signType = SignatureType.SIGN_TYPE_SIGN;
                    SignatureActivity.getSignResult(activity).resultCode = 0;
                    SignatureActivity.getSignResult(activity).signature = bitmap;
                    SignatureActivity.getSignResult(activity).transId = transId;
                    SignatureActivity.getSignResult(activity).bjcaIdentityResult = bjcaIdentityResult;
                    SignatureActivity.getSignResult(activity).bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                    // The activity is destroyed before the listener is told, and the result is
                    // fetched again after destroy().
                    activity.destroy();
                    SignatureActivity.getSignatureResultListener(activity).onSignResult(SignatureActivity.getSignResult(activity));
                }
                //销毁内存对象
                signatureObj.pointStrackString = null;
                signatureObj.signature = null;
                // Clearing the input API makes any later onConfirm return at the first check.
                SignatureActivity.setSingleInputApi(activity, null);
            } catch (Throwable t) {
                // Every Throwable is caught and its message logged when present. Only an
                // OutOfMemoryError produces a result, with code 31000404 and no signature bitmap.
                // Other errors end the confirm with the input API still set.
                String msg = t.getMessage();
                if (msg != null) {
                    AnySignLogger.w_full(msg);
                }
                if (t instanceof OutOfMemoryError) {
                    if(SignatureActivity.getSignatureResultListener(activity) != null) {
                        SignatureActivity.getSignResult(activity).signIndex = SignatureActivity.getIndex(activity) - 200;
                        SignatureActivity.getSignResult(activity).signType = SignatureType.SIGN_TYPE_SIGN;
                        SignatureActivity.getSignResult(activity).resultCode = 31000404;
                        SignatureActivity.getSignResult(activity).transId = transId;
                        SignatureActivity.getSignResult(activity).bjcaIdentityResult = bjcaIdentityResult;
                        SignatureActivity.getSignResult(activity).bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                        activity.destroy();
                        SignatureActivity.getSignatureResultListener(activity).onSignResult(SignatureActivity.getSignResult(activity));
                    }
                }
            }
        }
    }

    /**
     * Dismissal reports the offset index and leaves the input API in place.
     */
    @Override
    public void onDismiss() {
        if (SignatureActivity.getSignatureResultListener(activity) != null) {
            SignatureActivity.getSignatureResultListener(activity).onDismiss(SignatureActivity.getIndex(activity) - 200, SignatureType.SIGN_TYPE_SIGN);
        }
    }

    /**
     * The listener is told before the input API is cleared.
     */
    @Override
    public void onCancel() {
        if (SignatureActivity.getSignatureResultListener(activity) != null) {
            SignatureActivity.getSignatureResultListener(activity).onCancel(SignatureActivity.getIndex(activity) - 200, SignatureType.SIGN_TYPE_SIGN);
        }
        SignatureActivity.setSingleInputApi(activity, null);
    }

    @Override
    public void onCameraConfirm(byte[] pic) {

        if (SignatureActivity.getSignResult(activity) == null) {
            SignatureActivity.setSignResult(activity, new SignResult());
        }
        // A null picture keeps any picture already stored.
        if (pic != null) {
            SignatureActivity.getSignResult(activity).eviPic = pic;
        }
    }

    @Override
    public void onVideoConfirm(String content) {
        if (SignatureActivity.getSignResult(activity) == null) {
            SignatureActivity.setSignResult(activity, new SignResult());
        }
        // A null content keeps any video already stored.
        if (content != null) {
            SignatureActivity.getSignResult(activity).eviVideo = content;
        }
    }

}
