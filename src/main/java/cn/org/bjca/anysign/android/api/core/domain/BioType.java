/*
 * Kinds of biometric evidence passed to SignatureObj.addBioEvidence, which files them by data type
 * rather than by kind.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/** 生物特征证据类型。声音和录像证据记录的是序号，顺序不可改动。 */
public enum BioType {
	FACE_PHOTO_OF_SIGNER, SIGNER_OTHER_CERTIFICATES, SIGNATURE_ACTION_PHOTO, SIGNATURE_SITE_ENVIRONMENT_PHOTO, OTHER_PHOTO, OTHER_TYPES_OF_EVIDENCE, VIDEO_SIGNER_ACTIVE
}
