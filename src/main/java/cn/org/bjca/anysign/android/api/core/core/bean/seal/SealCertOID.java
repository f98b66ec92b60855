/*
 * Holds the fields of a seal certificate record, marked with Gson's @Expose. Model, version, hash
 * algorithm, client OS and identity verification have defaults, and the identity and hash fields
 * start empty. addEvidence fills the BioHash list under the object's lock. It keeps one
 * SealBioHash per index and turns a DataType into a format string.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.core.bean.IdentityVerification;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class SealCertOID {
	@Expose
	public String PROModel = "MSDS";
	@Expose
	public String Version = Constants.SealSign_Point_version;
	@Expose
	public String Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;
	@Expose
	public SealClientOS ClientOS = new SealClientOS();
	@Expose
	public String IDNumber;
	@Expose
	public String IDType;
	@Expose
	public ArrayList<SealBioHash> BioHash;
	@Expose
	public String RawHash;
	@Expose
	public IdentityVerification IdentityVerification = new IdentityVerification();

	/**
	 * These are the hashKind values addEvidence reads. Only the first two are tested, so
	 * EVIDENCEHASH or any other number leaves even the first entry at index.
	 */
	public static int IMAGEHASH = 0;
	public static int SCRIPTHASH = 1;
	public static int EVIDENCEHASH = 2;

	/**
	 * Stores evidence keyed by index, replacing or appending. Example: on an empty list,
	 * addEvidence(5, data, IMAGE_GIF, h, SCRIPTHASH) stores index 1. A later call with index 1
	 * overwrites that entry, while one with index 5 appends a new entry.
	 */
	public void addEvidence(int index, String EvidenceData,
			DataType mediaFileType, String hashType, int hashKind) {
		synchronized (this) {
			if (BioHash == null) {
				BioHash = new ArrayList<SealBioHash>();
			}
			// The list is created before this check, so a null EvidenceData still leaves an empty
			// BioHash rather than null.
			if (EvidenceData == null) {
				return;
			}
			String mediaTpye = null;
			// A null mediaFileType throws NullPointerException here, after the list has been
			// created.
			switch (mediaFileType) {
			case IMAGE_JPEG:
				mediaTpye = "image/jpeg";
				break;
			case IMAGE_GIF:
				mediaTpye = "image/gif";
				break;
			case MEDIA_AU:
				mediaTpye = "media/au";
				break;
			case MEDIA_AIFF:
				mediaTpye = "media/aiff";
				break;
			case MEDIA_WAVE:
				mediaTpye = "media/wave";
				break;
			case MEDIA_MIDI:
				mediaTpye = "media/midi";
				break;
			case MEDIA_MP4:
				mediaTpye = "media/mp4";
				break;
			case MEDIA_M4V:
				mediaTpye = "media/m4v";
				break;
			case MEDIA_3G2:
				mediaTpye = "media/3g2";
				break;
			case MEDIA_3GP2:
				mediaTpye = "media/3gp2";
				break;
			case MEDIA_3GP:
				mediaTpye = "media/3gp";
				break;
			case MEDIA_3GPP:
				mediaTpye = "media/3gpp";
				break;

			// Every DataType constant not named above is recorded as image/png.
			default:
				mediaTpye = "image/png";
				break;
			}

			// For a nonempty list, the first entry whose index equals index is updated in place,
			// otherwise a new entry is appended. hashKind plays no part on this path.
			if (BioHash.size() != 0) {
				Iterator<SealBioHash> hashIterator = BioHash.iterator();
				boolean matchFlag = false;
				while (hashIterator.hasNext()) {
					SealBioHash bioHash = hashIterator.next();
					if (bioHash.index == index) {
						bioHash.index = index;
						bioHash.Format = mediaTpye;
						bioHash.Content = EvidenceData;
                        bioHash.HashType = hashType;
						matchFlag = true;
						break;
					}
				}

				if (!matchFlag) {
					SealBioHash bioHash = new SealBioHash();
					bioHash.index = index;
					bioHash.Format = mediaTpye;
					bioHash.Content = EvidenceData;
                    bioHash.HashType = hashType;
					BioHash.add(bioHash);
				}
			} else {
				// Only the very first entry takes its index from hashKind: IMAGEHASH gives 0
				// and SCRIPTHASH gives 1. Later calls always use index.
				SealBioHash bioHash = new SealBioHash();
				if (hashKind == IMAGEHASH) {
					bioHash.index = 0;
				} else if (hashKind == SCRIPTHASH) {
					bioHash.index = 1;
				} else {
					bioHash.index = index;
				}
				bioHash.Format = mediaTpye;
				bioHash.Content = EvidenceData;
                bioHash.HashType = hashType;
				BioHash.add(bioHash);

			}
		}
	}
}
