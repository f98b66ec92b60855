/*
 * Collects evidence for a signature in three lists of HashEvidenceObj, one each for photos, sounds
 * and videos, beside fingerprint and script fields, all marked @Expose for Gson. Each add method
 * locks the object, creates its list on first use, then replaces the entry with the same index or
 * appends one. A list filled only through these methods therefore holds at most one entry per
 * index. Photos differ in that six BioType values are written as fixed numeric codes instead of
 * the enum ordinal.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class BioFeature {
	@Expose
	public FingerPrint FingerPrint;
	@Expose
	public Script Script;
	/**
	 * Each list stays null until its add method first runs.
	 */
	@Expose
	public ArrayList<HashEvidenceObj> PhotoArray;
	@Expose
	public ArrayList<HashEvidenceObj> SoundArray;
	@Expose
	public ArrayList<HashEvidenceObj> VideoArray;

	/**
	 * Adds or replaces the photo entry for index. The evidence text goes into Hash and format
	 * into Format. A null EvidenceData creates the empty list and returns.
	 */
	public void addPhotoEvidence(int index, String EvidenceData,
			BioType biotype, String format) {
		// Every add method locks on this, so calls to different add methods also wait for each
		// other.
		synchronized (this) {
			if (PhotoArray == null) {
				PhotoArray = new ArrayList<HashEvidenceObj>();
			}
			if (EvidenceData == null) {
				return;
			}
			if (PhotoArray.size() != 0) {
				Iterator<HashEvidenceObj> hashIterator = PhotoArray.iterator();
				boolean matchFlag = false;
				while (hashIterator.hasNext()) {
					HashEvidenceObj bioHash = hashIterator.next();
					// Only the first entry with a matching index is updated, and its index is left
					// unchanged.
					if (bioHash.index == index) {
						// BioType starts as the enum ordinal, or 0 for null, and the switch below
						// overwrites it for six photo types. For example, FACE_PHOTO_OF_SIGNER
						// becomes 1000 whatever its ordinal, while any other constant keeps its
						// ordinal.
						bioHash.BioType = biotype == null ? 0 : biotype
								.ordinal();
						bioHash.Hash = EvidenceData;
						bioHash.Format = format;
						if (biotype != null) switch (biotype) {
						case FACE_PHOTO_OF_SIGNER:
							bioHash.BioType = 1000;
							break;
						case SIGNER_OTHER_CERTIFICATES:
							bioHash.BioType = 1020;
							break;
						case SIGNATURE_ACTION_PHOTO:
							bioHash.BioType = 1040;
							break;
						case SIGNATURE_SITE_ENVIRONMENT_PHOTO:
							bioHash.BioType = 1060;
							break;
						case OTHER_PHOTO:
							bioHash.BioType = 1600;
							break;
						case OTHER_TYPES_OF_EVIDENCE:
							bioHash.BioType = 5000;
							break;
						default:
							break;
						}
						matchFlag = true;
						break;
					}
				}

				// When no entry has this index, a new one is appended, mapping BioType exactly as
				// the update branch does.
				if (!matchFlag) {
					HashEvidenceObj bioHash = new HashEvidenceObj();
					bioHash.index = index;
					bioHash.BioType = biotype == null ? 0 : biotype.ordinal();
					bioHash.Hash = EvidenceData;
					bioHash.Format = format;
					if (biotype != null) switch (biotype) {
					case FACE_PHOTO_OF_SIGNER:
						bioHash.BioType = 1000;
						break;
					case SIGNER_OTHER_CERTIFICATES:
						bioHash.BioType = 1020;
						break;
					case SIGNATURE_ACTION_PHOTO:
						bioHash.BioType = 1040;
						break;
					case SIGNATURE_SITE_ENVIRONMENT_PHOTO:
						bioHash.BioType = 1060;
						break;
					case OTHER_PHOTO:
						bioHash.BioType = 1600;
						break;
					case OTHER_TYPES_OF_EVIDENCE:
						bioHash.BioType = 5000;
						break;
					default:
						break;
					}
					PhotoArray.add(bioHash);
				}
			} else {
				// On an empty list the first entry is added directly, with the same BioType
				// mapping.
				HashEvidenceObj bioHash = new HashEvidenceObj();
				bioHash.index = index;
				bioHash.BioType = biotype == null ? 0 : biotype.ordinal();
				bioHash.Hash = EvidenceData;
				bioHash.Format = format;
				if (biotype != null) switch (biotype) {
				case FACE_PHOTO_OF_SIGNER:
					bioHash.BioType = 1000;
					break;
				case SIGNER_OTHER_CERTIFICATES:
					bioHash.BioType = 1020;
					break;
				case SIGNATURE_ACTION_PHOTO:
					bioHash.BioType = 1040;
					break;
				case SIGNATURE_SITE_ENVIRONMENT_PHOTO:
					bioHash.BioType = 1060;
					break;
				case OTHER_PHOTO:
					bioHash.BioType = 1600;
					break;
				case OTHER_TYPES_OF_EVIDENCE:
					bioHash.BioType = 5000;
					break;
				default:
					break;
				}
				PhotoArray.add(bioHash);
			}
		}
	}

	/**
	 * Same replace-or-append logic as addPhotoEvidence, but BioType is always the plain enum
	 * ordinal, or 0 for null, with no fixed-code remapping.
	 */
	public void addSoundEvidence(int index, String EvidenceData,
			BioType biotype, String format) {
		synchronized (this) {
			if (SoundArray == null) {
				SoundArray = new ArrayList<HashEvidenceObj>();
			}
			// As with photos, null evidence still leaves an empty SoundArray instead of null.
			if (EvidenceData == null) {
				return;
			}
			if (SoundArray.size() != 0) {
				Iterator<HashEvidenceObj> hashIterator = SoundArray.iterator();
				boolean matchFlag = false;
				while (hashIterator.hasNext()) {
					HashEvidenceObj bioHash = hashIterator.next();
					if (bioHash.index == index) {
						bioHash.BioType = biotype == null ? 0 : biotype
								.ordinal();
						bioHash.Hash = EvidenceData;
						bioHash.Format = format;
						matchFlag = true;
						break;
					}
				}

				if (!matchFlag) {
					HashEvidenceObj bioHash = new HashEvidenceObj();
					bioHash.index = index;
					bioHash.BioType = biotype == null ? 0 : biotype.ordinal();
					bioHash.Hash = EvidenceData;
					bioHash.Format = format;
					SoundArray.add(bioHash);
				}
			} else {
				HashEvidenceObj bioHash = new HashEvidenceObj();
				bioHash.index = index;
				bioHash.BioType = biotype == null ? 0 : biotype.ordinal();
				bioHash.Hash = EvidenceData;
				bioHash.Format = format;
				SoundArray.add(bioHash);
			}
		}
	}

	/**
	 * Same logic as addSoundEvidence, applied to VideoArray. BioType is the ordinal, or 0 when
	 * biotype is null.
	 */
	public void addVideoEvidence(int index, String EvidenceData,
			BioType biotype, String format) {
		synchronized (this) {
			if (VideoArray == null) {
				VideoArray = new ArrayList<HashEvidenceObj>();
			}
			if (EvidenceData == null) {
				return;
			}
			if (VideoArray.size() != 0) {
				Iterator<HashEvidenceObj> hashIterator = VideoArray.iterator();
				boolean matchFlag = false;
				while (hashIterator.hasNext()) {
					HashEvidenceObj bioHash = hashIterator.next();
					if (bioHash.index == index) {
						bioHash.BioType = biotype == null ? 0 : biotype
								.ordinal();
						bioHash.Hash = EvidenceData;
						bioHash.Format = format;
						matchFlag = true;
						break;
					}
				}

				if (!matchFlag) {
					HashEvidenceObj bioHash = new HashEvidenceObj();
					bioHash.index = index;
					bioHash.BioType = biotype == null ? 0 : biotype.ordinal();
					bioHash.Hash = EvidenceData;
					bioHash.Format = format;
					VideoArray.add(bioHash);
				}
			} else {
				HashEvidenceObj bioHash = new HashEvidenceObj();
				bioHash.index = index;
				bioHash.BioType = biotype == null ? 0 : biotype.ordinal();
				bioHash.Hash = EvidenceData;
				bioHash.Format = format;
				VideoArray.add(bioHash);
			}
		}
	}

}
