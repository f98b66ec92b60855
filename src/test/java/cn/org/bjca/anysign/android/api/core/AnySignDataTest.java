/*
 * Checks the data objects that are turned into evidence JSON, along with the small utilities
 * beside them. The evidence part builds SealCertOID and BioFeature objects and serialises them
 * with Gson, limited to @Expose fields. It then reads the JSON back to check that evidence added
 * under an index already present replaces that entry in place. The utility part covers ID-card and
 * name checks, the per-device id, pixel-to-unit conversion, the sample recorder's rate and
 * map-to-JSON conversion.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.utils.CommonUtils;
import cn.org.bjca.anysign.android.api.core.utils.SampleRecorder;
import cn.org.bjca.anysign.android.api.core.utils.identity.JsonUtils;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnySignDataTest {

    private static JSONObject gson(Object o) throws Exception {
        // Only fields marked @Expose are written, so the assertions see exactly the serialised
        // form; parsing it into a JSONObject lets the test read values by key.
        return new JSONObject(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(o));
    }

    @Test
    public void evidenceKeepsOneEntryPerIndexWithItsMimeAndBioCodes() throws Exception {
        SealCertOID oid = new SealCertOID();
        oid.addEvidence(1, "h1", DataType.IMAGE_PNG, "hash/script", SealCertOID.EVIDENCEHASH);
        oid.addEvidence(0, "h2", DataType.MEDIA_MP4, "hash/scriptdata", SealCertOID.SCRIPTHASH);
        // Index 1 again: this replaces the first entry, which stays in first place, so BioHash
        // holds two entries, with h3 and image/jpeg at position 0.
        oid.addEvidence(1, "h3", DataType.IMAGE_JPEG, "hash/script", SealCertOID.EVIDENCEHASH);
        JSONObject seal = gson(oid);
        assertEquals("MSDS", seal.getString("PROModel"));
        assertEquals(2, seal.getJSONArray("BioHash").length());
        JSONObject first = seal.getJSONArray("BioHash").getJSONObject(0);
        assertEquals(1, first.getInt("index"));
        assertEquals("image/jpeg", first.getString("Format"));
        assertEquals("h3", first.getString("Content"));
        assertEquals("media/mp4", seal.getJSONArray("BioHash").getJSONObject(1).getString("Format"));

        BioFeature bio = new BioFeature();
        bio.addPhotoEvidence(1, "p1", BioType.SIGNATURE_ACTION_PHOTO, "SHA1");
        // A second photo at index 1 replaces the first whatever its type, leaving one photo with
        // hash p2.
        bio.addPhotoEvidence(1, "p2", BioType.FACE_PHOTO_OF_SIGNER, "SHA1");
        bio.addSoundEvidence(2, "s", BioType.OTHER_PHOTO, "SHA1");
        bio.addVideoEvidence(3, "v", BioType.VIDEO_SIGNER_ACTIVE, "SHA1");
        JSONObject json = gson(bio);
        assertEquals(1, json.getJSONArray("PhotoArray").length());
        assertEquals(1000, json.getJSONArray("PhotoArray").getJSONObject(0).getInt("BioType"));
        assertEquals("p2", json.getJSONArray("PhotoArray").getJSONObject(0).getString("Hash"));
        // Sound and video entries store the BioType's ordinal, while the photo above is expected
        // to carry 1000.
        assertEquals(BioType.OTHER_PHOTO.ordinal(), json.getJSONArray("SoundArray").getJSONObject(0).getInt("BioType"));
        assertEquals(BioType.VIDEO_SIGNER_ACTIVE.ordinal(), json.getJSONArray("VideoArray").getJSONObject(0).getInt("BioType"));
        // a photo of no given type is kept with type 0: the first, a replaced and an added one
        BioFeature untyped = new BioFeature();
        untyped.addPhotoEvidence(1, "u1", null, "SHA1");
        untyped.addPhotoEvidence(1, "u2", null, "SHA1");
        untyped.addPhotoEvidence(2, "u3", null, "SHA1");
        // Index 1 twice and index 2 once give two photos; the first holds the later hash, u2.
        assertEquals(2, untyped.PhotoArray.size());
        assertEquals("u2", untyped.PhotoArray.get(0).Hash);
        assertEquals(0, untyped.PhotoArray.get(1).BioType);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void utilitiesCheckIdsNamesSizesSamplesAndJson() throws Exception {
        assertTrue(CommonUtils.isValidIdCard("11010519491231002X"));
        // Only the final check character differs from the valid number, so the checksum rejects
        // it.
        assertFalse(CommonUtils.isValidIdCard("110105194912310021"));
        // The older 15-digit form has no check character and is accepted.
        assertTrue(CommonUtils.isValidIdCard("110105491231002"));
        assertTrue(CommonUtils.isValidChineseName("张三"));
        // A middle dot between the parts of a name is allowed; a single character or Latin letters
        // are not.
        assertTrue(CommonUtils.isValidChineseName("阿沛·阿旺晋美"));
        assertFalse(CommonUtils.isValidChineseName("Tom"));
        assertFalse(CommonUtils.isValidChineseName("张"));

        Context context = RuntimeEnvironment.getApplication();
        String id = CommonUtils.getUniqueId(context);
        assertFalse(id.isEmpty());
        // Asking twice gives the same id.
        assertEquals(id, CommonUtils.getUniqueId(context));

        ImageSize size = new ImageSize(0, 0);
        ConfigManager config = ConfigManager.getInstance(context);
        config.clearBuffer();
        // Under the xhdpi qualifier (density 2), 300 by 120 is expected to become 150 by 60.
        size.convertToUnit(config, 300, 120);
        assertEquals(150, size.Width);
        assertEquals(60, size.Height);

        SampleRecorder recorder = new SampleRecorder();
        recorder.addSample(0, 1, 2, 0);
        recorder.addSample(3, 4, 5, 10);
        // With only two samples the rate is 0.
        assertEquals(0, recorder.computeRate());
        for (int i = 2; i < 50; i++) recorder.addSample(i, i, 1, i * 10);
        assertTrue(recorder.toCsv().startsWith("0,1,2,0\n3,4,5,10\n"));
        // Fifty samples span 0 to 490 ms, so the expected rate is 1000 × 50 / 490 = 102 per
        // second.
        assertEquals(1000 * 50 / 490, recorder.computeRate());
        recorder.clear();
        for (int i = 0; i < 3; i++) recorder.addSample(i, i, 1, 5);
        assertEquals(0, recorder.computeRate()); // samples of one instant: no rate

        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "[1,2]");
        map.put("b", "x");
        // A value that is JSON array text is written as an array, and a plain string as a string;
        // LinkedHashMap keeps the key order that the string comparison needs.
        assertEquals("{\"a\":[1,2],\"b\":\"x\"}", JsonUtils.toJson(map).toString());
    }
}
