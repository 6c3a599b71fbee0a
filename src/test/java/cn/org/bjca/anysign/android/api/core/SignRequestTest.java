/*
 * Drives SignatureAPI through a whole signing request under Robolectric, and plays the receiving
 * server to check what comes out. setUp gives every test a fresh API with a channel and one
 * signature object at index 0. tearDown finalizes the API after each test. The helpers either
 * write a signature straight into an object or sign through the real board. open() checks a
 * datagram's envelope, unwraps its triple-DES key with the RSA test key and returns the decrypted
 * form JSON, so assertions compare the form field by field. The tests cover readiness codes,
 * evidence arrays, the session cache, batch requests and the remaining calls' result codes.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.OriginalContentType;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static cn.org.bjca.anysign.BoardTouch.draw;
import static cn.org.bjca.anysign.BoardTouch.first;
import static cn.org.bjca.anysign.BoardTouch.host;
import static cn.org.bjca.anysign.BoardTouch.openBoard;
import static cn.org.bjca.anysign.BoardTouch.tap;
import static cn.org.bjca.anysign.BoardTouch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SignatureAPI's calls around the signing request: original content, evidence, signature,
 * the encrypted request (opened here with the test server key), batches, and the session cache.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignRequestTest {

    private Activity host;
    private SignatureAPI api;
    /**
     * The same instance is registered at index 0, so tests read its public fields (Image, Points)
     * to see what the API wrote into it.
     */
    private SignatureObj obj;

    @Before
    public void setUp() {
        host = host();
        api = new SignatureAPI(host);
        // Without a channel, isReadyToGen answers ERROR_NULL_CHANNEL, as the readiness test shows
        // after resetAPI clears it.
        assertEquals(SignatureAPI.SUCCESS, api.setChannel("999999"));
        obj = signatureObj(0, 200);
        assertEquals(SignatureAPI.SUCCESS, api.addSignatureObj(obj));
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
    }

    /**
     * The left value feeds the XYZ rule, which lets the decrypted form show which object or rule a
     * datagram came from (Left 200 for the default object).
     */
    private static SignatureObj signatureObj(int index, float left) {
        SignatureObj o = new SignatureObj(index, xyz(left), new Signer("张三", "222"));
        o.single_width = 200;
        o.single_height = 121;
        o.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
        return o;
    }

    private static SignRule xyz(float left) {
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        // The third argument is left plus 100, so xyz(10) spans 10 to 110 and xyz(20) spans 20 to
        // 120.
        rule.setXYZRule(new SignRule.XYZRule(left, 523, left + 100, 411, 1, "dp"));
        return rule;
    }

    private static OriginalContent content(String name, String text) {
        // The name becomes the form's WONo and is hashed into WOHash. An empty name is refused
        // with ERROR_NULL_BUSSINESSID.
        return new OriginalContent(OriginalContentType.CONTENT_TYPE_PDF, text.getBytes(StandardCharsets.UTF_8), name);
    }

    /** A signature written the way the board's confirm writes it, without the board. */
    private static void write(SignatureObj o) {
        // The 20-pixel width is what the session test checks after reading a cached signature
        // back.
        Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        o.setSignature(b);
        // Compressing fills the object's Image string, which the request and the session cache
        // both carry and which the tests compare against.
        o.compressSignatureImage();
    }

    /**
     * Goes through the real board: openBoard, a stroke on the first touch pad, then confirm. The
     * board finishing shows the confirm was accepted, because a confirm without strokes leaves it
     * open.
     */
    private void signOnBoard() {
        SignatureActivity board = openBoard(host, api);
        draw(first(board, BJCAAnySignCmd526TouchViewForApi.class));
        tap(text(board, "确认"));
        assertTrue(board.isFinishing());
    }

    // ---- the server side of the request, with the test certificate's private key ----

    private static PrivateKey serverKey() throws Exception {
        // The resource is resolved relative to this class's package.
        InputStream in = SignRequestTest.class.getResourceAsStream("server-test-key.pem");
        // The "\A" delimiter makes the scanner return the whole stream as one token.
        String pem = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
        // Removes the armor lines. The MIME decoder tolerates the line breaks left inside the
        // body.
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        // The PEM body must therefore hold an unencrypted PKCS#8 RSA key.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /** Checks the envelope of a datagram and returns its FormInfo. */
    private static JsonObject open(String datagram) throws Exception {
        JsonObject root = JsonParser.parseString(datagram).getAsJsonObject();
        assertEquals("4.7", root.get("Version").getAsString());
        assertEquals("5a3c0001", root.get("EncCertSN").getAsString());
        String encData = root.get("EncData").getAsString();
        // The CRC is taken over the ASCII bytes of the Base64 EncData text, not over the decrypted
        // bytes. Its unsigned value is compared as a decimal string.
        CRC32 crc = new CRC32();
        crc.update(encData.getBytes(StandardCharsets.US_ASCII));
        assertEquals("CRC32", root.getAsJsonObject("Digest").get("Alg").getAsString());
        assertEquals(Long.toString(crc.getValue()), root.getAsJsonObject("Digest").get("Value").getAsString());

        // EncKey is the session key, wrapped with RSA and PKCS#1 padding.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, serverKey());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(root.get("EncKey").getAsString()));
        // 24 bytes is a three-key DESede key.
        assertEquals(24, key.length);
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // EncData is DESede/ECB ciphertext. Decrypted, it is the UTF-8 JSON of the form.
        String form = new String(des.doFinal(Base64.getDecoder().decode(encData)), StandardCharsets.UTF_8);
        return JsonParser.parseString(form).getAsJsonObject();
    }

    private static String sha1(byte[] data) throws Exception {
        // Base64 of the SHA-1 digest, the form in which the request carries WOHash and evidence
        // hashes.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
    }

    @Test
    public void contentEvidenceSignatureThenRequestDecryptsToTheForm() throws Exception {
        assertEquals(SignatureAPI.SUCCESS, api.setOrigialContent(content("WO-2024-01", "合同正文")));
        byte[] photo = "photo of the signer".getBytes(StandardCharsets.UTF_8);
        assertEquals(SignatureAPI.SUCCESS, api.addEvidence(0, 1, photo, BioType.OTHER_TYPES_OF_EVIDENCE, DataType.IMAGE_JPEG));
        // With content and evidence set but no signature written, the request is not ready and
        // genSignRequest gives null.
        assertEquals(SignatureAPI.ERROR_GENREQUEST_NULL_SIGN, api.isReadyToGen());
        assertNull(api.genSignRequest());

        signOnBoard();
        assertNotNull(api.getSignatureBitmap(0));
        // Evidence belongs to the signature before it is written.
        assertEquals(SignatureAPI.ERROR_SIGNATURE_HAVE_CONTENT,
                api.addEvidence(0, 2, photo, BioType.OTHER_TYPES_OF_EVIDENCE, DataType.IMAGE_JPEG));
        assertEquals(SignatureAPI.SUCCESS, api.isReadyToGen());

        // genSignRequest returns Object. For a plain signature object it is one datagram string;
        // with a BatchSignatureObj it is a List.
        JsonObject form = open((String) api.genSignRequest());

        assertEquals("WO-2024-01", form.get("WONo").getAsString());
        // The name is plain ASCII, so the default-charset getBytes gives the same bytes the
        // request hashed.
        assertEquals(sha1("WO-2024-01".getBytes()), form.get("WOHash").getAsString());
        assertEquals("999999", form.get("Channel").getAsString());
        assertFalse(form.get("IsUnit").getAsBoolean());
        JsonObject data = form.getAsJsonArray("DataArray").get(0).getAsJsonObject();
        assertEquals("合同正文", new String(Base64.getDecoder().decode(data.get("Data").getAsString()), StandardCharsets.UTF_8));
        JsonArray signs = form.getAsJsonArray("USignArray");
        assertEquals(1, signs.size());
        JsonObject sign = signs.get(0).getAsJsonObject();
        // Cid comes out as 200 for this index-0 object.
        assertEquals(200, sign.get("Cid").getAsInt());
        assertEquals(obj.Image, sign.get("Image").getAsString());
        assertEquals("image/png", sign.get("ImageFMT").getAsString());
        assertEquals("张三", sign.getAsJsonObject("Signer").get("UName").getAsString());
        assertEquals(200f, sign.getAsJsonObject("SignRule").getAsJsonObject("XYZRule").get("Left").getAsFloat(), 0f);
        JsonObject bio = sign.getAsJsonObject("Points").getAsJsonObject("CertOID").getAsJsonObject("BioFeature");
        // The evidence was added as a JPEG image, so it lands in PhotoArray under the index it was
        // added with (1). Only its hash travels in this entry.
        JsonObject evidence = bio.getAsJsonArray("PhotoArray").get(0).getAsJsonObject();
        assertEquals(1, evidence.get("index").getAsInt());
        assertEquals(sha1(photo), evidence.get("Hash").getAsString());
        // The handwriting travels as the script: "x,y,width,time" lines, the lift ending in -1.
        String[] track = new String(Base64.getDecoder().decode(bio.getAsJsonObject("Script").get("Data").getAsString()),
                StandardCharsets.UTF_8).split("\n");
        // Count is the number of lines in the decoded script.
        assertEquals(String.valueOf(track.length), bio.getAsJsonObject("Script").get("Count").getAsString());
        assertEquals("-1", track[track.length - 1].split(",")[2]);
    }

    @Test
    public void isReadyToGenAndContentCodes() {
        api.resetAPI();
        // resetAPI drops the channel, so readiness fails on the channel before anything else.
        // Content is checked next.
        assertEquals(SignatureAPI.ERROR_NULL_CHANNEL, api.isReadyToGen());
        assertEquals(SignatureAPI.SUCCESS, api.setChannel("999999"));
        assertEquals(SignatureAPI.ERROR_NO_ORIGIALCONTENTS, api.isReadyToGen());

        // A null content is reported as missing content. An empty name gets its own code.
        assertEquals(SignatureAPI.ERROR_NO_ORIGIALCONTENTS, api.setOrigialContent(null));
        assertEquals(SignatureAPI.ERROR_NULL_BUSSINESSID, api.setOrigialContent(content("", "x")));
        assertEquals(SignatureAPI.SUCCESS, api.setOrigialContent(content("WO-1", "x")));
        // The original content can be set once per session. A second call is refused rather than
        // replacing it.
        assertEquals(SignatureAPI.ERROR_ORIGINAL_ALREADY_SET, api.setOrigialContent(content("WO-2", "y")));

        SignatureObj required = signatureObj(1, 300);
        required.nessesary = true;
        assertEquals(SignatureAPI.SUCCESS, api.addSignatureObj(required));
        // A required signature that is still unwritten makes the configuration unready.
        assertEquals(SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG, api.isReadyToGen());
        write(required);
        assertEquals(SignatureAPI.SUCCESS, api.isReadyToGen());

        api.finalizeAPI();
        // After finalizeAPI, every call reports the API as not initialised, and genSignRequest
        // gives null instead of a code.
        assertEquals(SignatureAPI.ERROR_API_NOT_INITED, api.isReadyToGen());
        assertNull(api.genSignRequest());
        assertEquals(SignatureAPI.ERROR_API_NOT_INITED, api.setOrigialContent(content("WO-3", "z")));
    }

    @Test
    public void evidenceIsAddedAndRemoved() {
        byte[] voice = {1, 2, 3};
        // Evidence is filed by DataType: WAVE goes to SoundArray, PNG and GIF go to PhotoArray,
        // MP4 goes to VideoArray. The same index 7 can therefore appear in two arrays.
        assertEquals(SignatureAPI.SUCCESS, api.addEvidence(0, 7, voice, BioType.OTHER_TYPES_OF_EVIDENCE, DataType.MEDIA_WAVE));
        assertEquals(SignatureAPI.SUCCESS, api.addEvidenceHash(0, 8, "aGFzaA==", BioType.OTHER_TYPES_OF_EVIDENCE, DataType.IMAGE_PNG));
        assertEquals(SignatureAPI.SUCCESS, api.addPicAttach(0, voice, DataType.IMAGE_GIF));
        assertEquals(SignatureAPI.SUCCESS, api.addEvidence(0, 7, voice, BioType.OTHER_TYPES_OF_EVIDENCE, DataType.MEDIA_MP4));
        assertEquals(1, obj.Points.CertOID.BioFeature.SoundArray.size());
        // The two photos are the PNG evidence hash and the GIF picture attachment.
        assertEquals(2, obj.Points.CertOID.BioFeature.PhotoArray.size());

        // A video is removed from the videos, whatever shares its index.
        assertEquals(SignatureAPI.SUCCESS, api.deleteEvidenceIndex(0, 7, DataType.MEDIA_MP4));
        assertTrue(obj.Points.CertOID.BioFeature.VideoArray.isEmpty());
        assertEquals(1, obj.Points.CertOID.BioFeature.SoundArray.size());
        assertEquals(SignatureAPI.SUCCESS, api.deleteEvidenceIndex(0, 7, DataType.MEDIA_WAVE));
        // Removing index 8 leaves the GIF attachment as the only photo.
        assertEquals(SignatureAPI.SUCCESS, api.deleteEvidenceIndex(0, 8, DataType.IMAGE_PNG));
        assertTrue(obj.Points.CertOID.BioFeature.SoundArray.isEmpty());
        assertEquals(1, obj.Points.CertOID.BioFeature.PhotoArray.size());

        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.addEvidence(5, 1, voice, null, DataType.IMAGE_PNG));
        // An empty byte array counts as no content, the same as null.
        assertEquals(SignatureAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT, api.addEvidence(0, 1, new byte[0], null, DataType.IMAGE_PNG));
        assertEquals(SignatureAPI.ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT, api.addEvidenceHash(0, 1, null, null, DataType.IMAGE_PNG));
        assertEquals(SignatureAPI.ERROR_ADDPHOTO_WRONG_INDEX, api.addPicAttach(5, voice, DataType.IMAGE_PNG));
        // addPicAttach takes image types only. A video type is refused.
        assertEquals(SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE, api.addPicAttach(0, voice, DataType.MEDIA_MP4));
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.deleteEvidenceIndex(5, 7, DataType.MEDIA_WAVE));
    }

    @Test
    public void sessionIsSavedReadBackAndDeleted() {
        // Saving fails while the signature at index 0 is unwritten.
        assertEquals(SignatureAPI.ERROR_BUFFERRECORD_FAILURE, api.saveCacheDataWithSessionId("s1", "a"));
        write(obj);
        String image = obj.Image;
        assertEquals(SignatureAPI.ERROR_BUFFERRECORD_NULL_PARAMETER, api.saveCacheDataWithSessionId(null, "a"));
        // Records are keyed by session id plus sub-session id. Two are saved, so deleting one can
        // be checked against the other.
        assertEquals(SignatureAPI.SUCCESS, api.saveCacheDataWithSessionId("s1", "a"));
        assertEquals(SignatureAPI.SUCCESS, api.saveCacheDataWithSessionId("s2", "b"));
        assertTrue(api.hasBufferedRecord("s1"));

        // A new session with the same signature, still unwritten, takes the kept one back.
        api.resetAPI();
        assertEquals(SignatureAPI.SUCCESS, api.addSignatureObj(signatureObj(0, 200)));
        assertNull(api.getSignatureBitmap(0));
        // Reading s1/a restores the written Image and bitmap into the fresh object. The 20-pixel
        // width matches the bitmap from write.
        assertEquals(SignatureAPI.SUCCESS, api.readCacheDataWithSessionId("s1", "a"));
        assertEquals(image, AnySignMemcache.getInstance().getSignatureObjs().get(0).Image);
        assertEquals(20, api.getSignatureBitmap(0).getWidth());

        // Deleting by sub-session id removes the s1 record.
        assertEquals(SignatureAPI.SUCCESS, api.deleteCacheDataWithSubSessionId("a"));
        assertFalse(api.hasBufferedRecord("s1"));
        assertEquals(SignatureAPI.ERROR_READ_CACHEDATA_FAILURE, api.readCacheDataWithSessionId("s1", "a"));
        // A second delete of what is already gone reports nothing to delete. A null session id is
        // a different, failure code.
        assertEquals(SignatureAPI.ERROR_NO_DELE_CACHEDATA, api.deleteCacheDataWithSubSessionId("a"));
        assertEquals(SignatureAPI.SUCCESS, api.deleteCacheDataWithSessionId("s2"));
        assertEquals(SignatureAPI.ERROR_NO_DELE_CACHEDATA, api.deleteCacheDataWithSessionId("s2"));
        assertEquals(SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE, api.deleteCacheDataWithSessionId(null));

        assertEquals(SignatureAPI.SUCCESS, api.setCacheDatas("draft", "{\"step\":2}"));
        // setCacheDatas is a plain string store: the value comes back unchanged under its key, and
        // an unknown key gives null.
        assertEquals("{\"step\":2}", api.getCacheDatas("draft"));
        assertNull(api.getCacheDatas("none"));
        assertEquals(SignatureAPI.ERROR_BUFFERRECORD_NULL_PARAMETER, api.setCacheDatas(null, "x"));
    }

    @Test
    public void batchesGiveOneDatagramPerRule() throws Exception {
        write(obj);
        TemplateList templates = new TemplateList(Arrays.asList(content("T-1", "one"), content("T-2", "two")));
        // The first constructor argument picks the signature index. Index 0 is written, so each
        // rule is paired with the template in the same position, one datagram each.
        List<String> batch = api.getBatchSignRequest(new AnysignMemcacheR3(0, Arrays.asList(xyz(10), xyz(20)), templates));
        assertEquals(2, batch.size());
        JsonObject second = open(batch.get(1));
        assertEquals("T-2", second.get("WONo").getAsString());
        assertEquals(20f, second.getAsJsonArray("USignArray").get(0).getAsJsonObject()
                .getAsJsonObject("SignRule").getAsJsonObject("XYZRule").get("Left").getAsFloat(), 0f);
        JsonArray datas = second.getAsJsonArray("DataArray");
        // The template's content is the last entry of DataArray.
        assertEquals("two", new String(Base64.getDecoder().decode(
                datas.get(datas.size() - 1).getAsJsonObject().get("Data").getAsString()), StandardCharsets.UTF_8));
        // Unwritten batch signature, or none given.
        assertNull(api.getBatchSignRequest(new AnysignMemcacheR3(3, Arrays.asList(xyz(10)), templates)));
        assertNull(api.getBatchSignRequest(null));

        // A BatchSignatureObj makes genSignRequest give one datagram per rule as well.
        assertEquals(SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE,
                api.addBatchSignatureObj(new BatchSignatureObj(1, new ArrayList<SignRule>(), new Signer("李四", "333"))));
        BatchSignatureObj multi = new BatchSignatureObj(1, Arrays.asList(xyz(30), xyz(40), xyz(50)), new Signer("李四", "333"));
        assertEquals(SignatureAPI.SUCCESS, api.addBatchSignatureObj(multi));
        // BatchSignatureObj is accepted by write, so it is written like any signature object.
        write(multi);
        assertEquals(SignatureAPI.SUCCESS, api.setOrigialContent(content("WO-9", "x")));
        List<?> perRule = (List<?>) api.genSignRequest();
        // Three rules give three datagrams, each carrying the session's original content name.
        assertEquals(3, perRule.size());
        assertEquals("WO-9", open((String) perRule.get(2)).get("WONo").getAsString());
    }

    @Test
    public void remainingCallsAnswerGoodAndBadInput() {
        DataObj data = new DataObj();
        data.Cid = 5;
        data.Data = "ZGF0YQ==";
        assertEquals(SignatureAPI.SUCCESS, api.addDataObj(data));
        // A DataObj without Cid or Data is refused with the missing-content code. The same code
        // answers a delete of a Cid no longer present.
        assertEquals(SignatureAPI.ERROR_NO_ORIGIALCONTENTS, api.addDataObj(new DataObj()));
        assertEquals(SignatureAPI.SUCCESS, api.deleteData(5));
        assertEquals(SignatureAPI.ERROR_NO_ORIGIALCONTENTS, api.deleteData(5));
        assertEquals(SignatureAPI.SUCCESS, api.addChachetObj(new CachetObj(1, xyz(0))));
        assertEquals(SignatureAPI.ERROR_ILLEGAL_CACHET, api.addChachetObj(null));
        // An index with no signature object gives no bitmap.
        assertNull(api.getSignatureBitmap(4));
        assertTrue(api.getAPIVersion().length() > 0);

        // Another API over the same session: its own repeat-click clock.
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, new SignatureAPI(host).showSignatureDialog(7, true, true, false));
        // A new context is the one the board is started from (outside an activity: in a task of
        // its own); null is ignored.
        api.setContext(host.getApplicationContext());
        api.setContext(null);
        // The call succeeds for index 0. Afterwards enableSignatureRecording and openFaceDetection
        // are both set on obj.
        assertEquals(SignatureAPI.SUCCESS, api.showSignatureDialog(0, true, true, false));
        assertTrue(obj.enableSignatureRecording && obj.openFaceDetection);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), started.getComponent().getClassName());
        // Only the NEW_TASK bit is masked, so other flags may be present on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
