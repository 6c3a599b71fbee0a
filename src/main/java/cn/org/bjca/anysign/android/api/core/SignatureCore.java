package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.util.SignLauncher;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The engine behind SignatureAPI. Objects live in the process-wide AnySignMemcache: signatures
 * with their Cid raised by 200 and comments with it raised by 300, which is how the signing screen
 * and the request builder find them. Results use the SignatureAPI codes.
 */
class SignatureCore {

    private static final String VERSION = "AnySignCoreV2.5.2";
    private static final int SIGN_CID_OFFSET = 200;
    private static final int COMMENT_CID_OFFSET = 300;
    private static final int MAX_CHANNEL_LENGTH = 20;
    private static final int MIN_INTERVAL_MILLIS = 1000; // 两次弹出签名框的最小间隔
    private static final String SESSION_PREFS = "anysign_session";
    private static final String CACHE_PREFS = "anysign_cache";
    private static final String SESSION_SEPARATOR = "\u0001";

    private Context context;
    private final AnySignMemcache memcache;
    private BJCAAnySignConfigManager configManager;
    private boolean initialized;
    private long lastCallTime = 0;

    SignatureCore(Context context) {
        this.context = context;
        memcache = AnySignMemcache.getInstance();
        configManager = BJCAAnySignConfigManager.getInstance(context);
        configManager.clearBuffer();
        initialized = true;
    }

    /**
     * The content's name is the work order number; the content also goes into the data list.
     */
    int setOrigialContent(OriginalContent content) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (memcache.getOriginal() != null) return SignatureAPI.ERROR_ORIGINAL_ALREADY_SET;
        if (content == null) return SignatureAPI.ERROR_NO_ORIGIALCONTENTS;
        // OriginalContent leaves name and data unset when it was given no name.
        if (content.getContentName() == null) return SignatureAPI.ERROR_NULL_BUSSINESSID;
        if (content.Data == null) return SignatureAPI.ERROR_NO_ORIGIALCONTENTS;
        memcache.setOriginal(content);
        memcache.getDatas().add(content);
        return SignatureAPI.SUCCESS;
    }

    /**
     * Kept first in the signature list, where the request builder looks for the rules.
     */
    int addBatchSignatureObj(BatchSignatureObj obj) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (obj == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_CONFIG;
        if (obj.Cid < 0) return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        if (obj.Signer == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
        if (obj.Signer.UName == null) return SignatureAPI.ERROR_SIGNATURE_UNAME_FORMAT;
        if (obj.getSignRules().isEmpty()) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
        if (memcache.getSignatureObjs().contains(obj)) return SignatureAPI.ERROR_DIALOG_IS_REPEAT_CALL;
        obj.Cid += SIGN_CID_OFFSET;
        removeByCid(memcache.getSignatureObjs(), obj.Cid);
        memcache.getSignatureObjs().add(0, obj);
        return SignatureAPI.SUCCESS;
    }

    int addDataObj(DataObj dataObj) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (dataObj == null || dataObj.Data == null) return SignatureAPI.ERROR_NO_ORIGIALCONTENTS;
        memcache.getDatas().add(dataObj);
        return SignatureAPI.SUCCESS;
    }

    /**
     * Removes every data object whose Cid is index.
     */
    int deleteData(int index) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        boolean removed = false;
        for (int i = memcache.getDatas().size() - 1; i >= 0; i--) {
            if (memcache.getDatas().get(i).Cid == index) {
                memcache.getDatas().remove(i);
                removed = true;
            }
        }
        return removed ? SignatureAPI.SUCCESS : SignatureAPI.ERROR_NO_ORIGIALCONTENTS;
    }

    /**
     * Checks the object and stores it under Cid + 200, replacing an earlier object of that index.
     */
    int addSignatureObj(SignatureObj obj) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (obj == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_CONFIG;
        if (obj.Cid < 0) return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        if (obj.Signer == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
        // Signer leaves the name unset when it was given an empty name or number.
        if (obj.Signer.UName == null) return SignatureAPI.ERROR_SIGNATURE_UNAME_FORMAT;
        if (obj.SignRule == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
        SignRule.SignRuleType ruleType = obj.SignRule.getmSignRuleType();
        if (ruleType == SignRule.SignRuleType.TYPE_XYZ && obj.SignRule.getXYZRule() == null)
            return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_XYZ;
        if (ruleType == SignRule.SignRuleType.TYPE_KEY_WORD && obj.SignRule.getKWRule() == null)
            return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_KWRULE;
        if (!isTitleSpanValid(obj)) return SignatureAPI.ERROR_SIGNATURE_title_WRONG_SPAN;
        if (obj.single_width <= 0 || obj.single_height <= 0)
            return SignatureAPI.ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT;
        // The same object added twice would have its Cid raised twice.
        if (memcache.getSignatureObjs().contains(obj)) return SignatureAPI.ERROR_DIALOG_IS_REPEAT_CALL;
        obj.Cid += SIGN_CID_OFFSET;
        replaceByCid(memcache.getSignatureObjs(), obj);
        return SignatureAPI.SUCCESS;
    }

    int addChachetObj(CachetObj cachetObj) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (cachetObj == null) return SignatureAPI.ERROR_ILLEGAL_CACHET;
        memcache.getCachets().add(cachetObj);
        return SignatureAPI.SUCCESS;
    }

    /**
     * Stored under Cid + 300, replacing an earlier comment of that index.
     */
    int addCommentObj(CommentObj commentObj) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (commentObj == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_CONFIG;
        if (commentObj.Cid < 0) return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        if (commentObj.Signer == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
        if (commentObj.SignRule == null) return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
        if (memcache.getCommentObjs().contains(commentObj)) return SignatureAPI.ERROR_DIALOG_IS_REPEAT_CALL;
        commentObj.Cid += COMMENT_CID_OFFSET;
        replaceByCid(memcache.getCommentObjs(), commentObj);
        return SignatureAPI.SUCCESS;
    }

    /**
     * Evidence can be added until the signature has been written.
     */
    int addEvidenceHash(int signIndex, int index, String contentHash, BioType bioType, DataType dataType) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        Signature obj = findByCid(memcache.getSignatureObjs(), signIndex + SIGN_CID_OFFSET);
        if (obj == null) return SignatureAPI.ERROR_WRONG_SIGNINDEX;
        if (obj.Image != null) return SignatureAPI.ERROR_SIGNATURE_HAVE_CONTENT;
        if (contentHash == null || contentHash.length() == 0) return SignatureAPI.ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT;
        if (dataType == null) return SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE;
        return obj.addEvidenceToPoints(obj, index, contentHash, bioType, dataType);
    }

    int addEvidence(int signIndex, int index, byte[] content, BioType bioType, DataType dataType) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (content == null || content.length == 0) return SignatureAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
        return addEvidenceHash(signIndex, index, CryptoUtil.hashEvidence(content), bioType, dataType);
    }

    /**
     * A photo attachment is photo evidence under the next free evidence index.
     */
    int addPicAttach(int signIndex, byte[] content, DataType photoType) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        Signature obj = findByCid(memcache.getSignatureObjs(), signIndex + SIGN_CID_OFFSET);
        if (obj == null) return SignatureAPI.ERROR_ADDPHOTO_WRONG_INDEX;
        if (content == null || content.length == 0) return SignatureAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
        if (photoType != DataType.IMAGE_GIF && photoType != DataType.IMAGE_PNG && photoType != DataType.IMAGE_JPEG)
            return SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE;
        return obj.addEvidenceToPoints(obj, obj.getEviIndex() + 1, CryptoUtil.hashEvidence(content),
                BioType.OTHER_TYPES_OF_EVIDENCE, photoType);
    }

    int deleteEvidenceIndex(int signIndex, int index, DataType dataType) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        Signature obj = findByCid(memcache.getSignatureObjs(), signIndex + SIGN_CID_OFFSET);
        if (obj == null) return SignatureAPI.ERROR_WRONG_SIGNINDEX;
        if (dataType == null) return SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE;
        return obj.removeEvidenceFromPoints(obj, index, dataType);
    }

    /**
     * Ready when a channel and the original content are set, every necessary signature is written
     * and at least one is.
     */
    int isReadyToGen() {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (memcache.getChannel() == null) return SignatureAPI.ERROR_NULL_CHANNEL;
        if (memcache.getOriginal() == null) return SignatureAPI.ERROR_NO_ORIGIALCONTENTS;
        boolean anySigned = false;
        for (Signature s : memcache.getSignatureObjs()) {
            if (s.Image != null) {
                anySigned = true;
            } else if (s instanceof SignatureObj && ((SignatureObj) s).nessesary) {
                return SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG;
            }
        }
        for (Signature s : memcache.getCommentObjs()) {
            if (s.Image != null) {
                anySigned = true;
            } else if (((CommentObj) s).nessesary) {
                return SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG;
            }
        }
        return anySigned ? SignatureAPI.SUCCESS : SignatureAPI.ERROR_GENREQUEST_NULL_SIGN;
    }

    /**
     * The encrypted request datagram (JSON): a String, or a List of them, one per rule, when the
     * first signature is a BatchSignatureObj. Null when the session is not ready (see
     * isReadyToGen) or the datagram cannot be built.
     */
    Object genSignRequest() {
        if (isReadyToGen() != SignatureAPI.SUCCESS) return null;
        if (!memcache.getSignatureObjs().isEmpty() && memcache.getSignatureObjs().get(0) instanceof BatchSignatureObj)
            return GenUtil.getCoreMSPSUploadDataGram(context, configManager, memcache);
        return GenUtil.getMSPSUploadDataGram(context, configManager, memcache);
    }

    /**
     * One datagram per template of the batch, each carrying the batch's signature placed by the
     * template's rule. Null without a channel, when that signature is not written yet, or when a
     * datagram cannot be built.
     */
    List<String> getBatchSignRequest(AnysignMemcacheR3 anysignMemcacheR3) {
        if (!initialized || anysignMemcacheR3 == null || memcache.getChannel() == null) return null;
        Signature obj = findByCid(memcache.getSignatureObjs(), anysignMemcacheR3.getCid() + SIGN_CID_OFFSET);
        if (obj == null || obj.Image == null) return null;
        return GenUtil.getBatchUploadDataGram(context, anysignMemcacheR3, configManager, memcache);
    }

    String getAPIVersion() {
        return VERSION;
    }

    /**
     * Empties the session and releases the config buffers; later calls report
     * ERROR_API_NOT_INITED.
     */
    void finalizeAPI() {
        initialized = false;
        memcache.clearAll();
        if (configManager != null) {
            configManager.setBitmapBuffer(null);
            configManager.recycle();
        }
    }

    /**
     * Empties the session but keeps the API usable.
     */
    void resetAPI() {
        memcache.clearAll();
        if (configManager != null) {
            configManager.setBitmapBuffer(null);
        }
    }

    /**
     * 1 to 20 characters without latin letters, e.g. "999999".
     */
    int setChannel(String chanName) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (chanName == null || chanName.length() == 0) return SignatureAPI.ERROR_NULL_CHANNEL;
        if (chanName.length() > MAX_CHANNEL_LENGTH || Pattern.compile("(?i)[a-z]").matcher(chanName).find())
            return SignatureAPI.ERROR_ILLEGAL_CHANNEL;
        memcache.setChannel(chanName);
        return SignatureAPI.SUCCESS;
    }

    void setContext(Context context) {
        if (context != null) {
            this.context = context;
            configManager = BJCAAnySignConfigManager.getInstance(context);
        }
    }

    void setOnSignatureResultListener(OnSignatureResultListener listener) {
        memcache.setSignatureListener(listener);
    }

    /**
     * Opens the signing screen for the signature added with this index.
     */
    int showSignatureDialog(int signIndex) {
        // A call within 1000 ms of the previous accepted one is refused; the time moves on every
        // accepted call, even when a later check fails.
        long now = System.currentTimeMillis();
        if (now - lastCallTime < MIN_INTERVAL_MILLIS) return SignatureAPI.ERROR_REPEATCLICK;
        lastCallTime = now;
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        Signature obj = findByCid(memcache.getSignatureObjs(), signIndex + SIGN_CID_OFFSET);
        if (!(obj instanceof SignatureObj)) return SignatureAPI.ERROR_WRONG_SIGNINDEX;
        // The title is public and may have changed since the object was added.
        if (!isTitleSpanValid((SignatureObj) obj)) return SignatureAPI.ERROR_SIGNATURE_title_WRONG_SPAN;
        SignLauncher.start(context, signIndex + SIGN_CID_OFFSET, "sps");
        return SignatureAPI.SUCCESS;
    }

    /**
     * Sets the recording and face-detection switches of the signature, then opens it as above.
     * markedWords has no effect on the single-page and multiword boards.
     */
    int showSignatureDialog(int signIndex, boolean enableSignatureRecording, boolean openFaceDetection, boolean markedWords) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        Signature obj = findByCid(memcache.getSignatureObjs(), signIndex + SIGN_CID_OFFSET);
        if (obj instanceof SignatureObj) {
            ((SignatureObj) obj).enableSignatureRecording = enableSignatureRecording;
            ((SignatureObj) obj).openFaceDetection = openFaceDetection;
        }
        return showSignatureDialog(signIndex);
    }

    /**
     * The written signature image, or null when it is not written yet.
     */
    Bitmap getSignatureBitmap(int signIndex) {
        return decodeImage(findByCid(memcache.getSignatureObjs(), signIndex + SIGN_CID_OFFSET));
    }

    Bitmap getCommentBitmap(int commentIndex) {
        return decodeImage(findByCid(memcache.getCommentObjs(), commentIndex + COMMENT_CID_OFFSET));
    }

    /**
     * Opens the comment screen for the comment added with this index.
     */
    int showCommentDialog(int signIndex) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (findByCid(memcache.getCommentObjs(), signIndex + COMMENT_CID_OFFSET) == null)
            return SignatureAPI.ERROR_WRONG_SIGNINDEX;
        CommentActivity.JumpActivity(context, signIndex + COMMENT_CID_OFFSET, memcache);
        return SignatureAPI.SUCCESS;
    }

    /**
     * Keeps the written signatures and comments of this session (as JSON of their exposed fields)
     * under the two ids. Nothing is kept until something is written.
     */
    int saveCacheDataWithSessionId(String sessionId, String subSessionId) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (sessionId == null || subSessionId == null || sessionId.length() == 0 || subSessionId.length() == 0)
            return SignatureAPI.ERROR_BUFFERRECORD_NULL_PARAMETER;
        SignatureBundle bundle = new SignatureBundle();
        boolean anyWritten = false;
        for (Signature s : memcache.getSignatureObjs()) {
            if (s instanceof SignatureObj) {
                bundle.addSignature((SignatureObj) s);
                anyWritten |= s.Image != null;
            }
        }
        for (Signature s : memcache.getCommentObjs()) {
            bundle.addComment((CommentObj) s);
            anyWritten |= s.Image != null;
        }
        if (!anyWritten) return SignatureAPI.ERROR_BUFFERRECORD_FAILURE;
        boolean saved = prefs(SESSION_PREFS).edit()
                .putString(sessionId + SESSION_SEPARATOR + subSessionId, bundle.getJsonStr()).commit();
        return saved ? SignatureAPI.SUCCESS : SignatureAPI.ERROR_BUFFERRECORD_FAILURE;
    }

    /**
     * Puts the kept signatures and comments back into the session, each replacing the object of
     * its index.
     */
    int readCacheDataWithSessionId(String sessionId, String subSessionId) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (sessionId == null || subSessionId == null) return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
        String json = prefs(SESSION_PREFS).getString(sessionId + SESSION_SEPARATOR + subSessionId, null);
        if (json == null) return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
        try {
            SignatureBundle bundle = GsonUtil.getInstance().fromJson(json, SignatureBundle.class);
            for (SignatureObj s : bundle.getSignatures()) {
                replaceByCid(memcache.getSignatureObjs(), s);
            }
            for (CommentObj c : bundle.getComments()) {
                replaceByCid(memcache.getCommentObjs(), c);
            }
        } catch (RuntimeException e) {
            return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
        }
        return SignatureAPI.SUCCESS;
    }

    int deleteCacheDataWithSessionId(String sessionId) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (sessionId == null) return SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
        return deleteSessionKeys(sessionId + SESSION_SEPARATOR, true);
    }

    int deleteCacheDataWithSubSessionId(String subSessionId) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (subSessionId == null) return SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
        return deleteSessionKeys(SESSION_SEPARATOR + subSessionId, false);
    }

    boolean hasBufferedRecord(String sessionId) {
        if (!initialized || sessionId == null) return false;
        for (String key : prefs(SESSION_PREFS).getAll().keySet()) {
            if (key.startsWith(sessionId + SESSION_SEPARATOR)) return true;
        }
        return false;
    }

    /**
     * Null when nothing is kept under the key.
     */
    String getCacheDatas(String key) {
        if (!initialized || key == null) return null;
        return prefs(CACHE_PREFS).getString(key, null);
    }

    int setCacheDatas(String key, String cacheData) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        if (key == null || cacheData == null) return SignatureAPI.ERROR_BUFFERRECORD_NULL_PARAMETER;
        boolean saved = prefs(CACHE_PREFS).edit().putString(key, cacheData).commit();
        return saved ? SignatureAPI.SUCCESS : SignatureAPI.ERROR_SAVE_CACHEDATA_FAILURE;
    }

    /**
     * Hands the capture to the recognition object; its text is Base64-encoded in place.
     */
    int startOCR(BJCAAnySignOCRCapture capture) {
        if (!initialized) return SignatureAPI.ERROR_API_NOT_INITED;
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(capture);
        return SignatureAPI.SUCCESS;
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private int deleteSessionKeys(String part, boolean prefix) {
        SharedPreferences sp = prefs(SESSION_PREFS);
        SharedPreferences.Editor editor = sp.edit();
        boolean found = false;
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (prefix ? e.getKey().startsWith(part) : e.getKey().endsWith(part)) {
                editor.remove(e.getKey());
                found = true;
            }
        }
        if (!found) return SignatureAPI.ERROR_NO_DELE_CACHEDATA;
        return editor.commit() ? SignatureAPI.SUCCESS : SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
    }

    /**
     * Same rule as the signing board: an inclusive range inside the title; no title, no check.
     */
    private static boolean isTitleSpanValid(SignatureObj obj) {
        return obj.title == null
                || (obj.titleSpanFromOffset >= 0
                && obj.titleSpanFromOffset <= obj.titleSpanToOffset
                && obj.titleSpanToOffset < obj.title.length());
    }

    private static Signature findByCid(ArrayList<Signature> list, int cid) {
        for (Signature s : list) {
            if (s.Cid == cid) return s;
        }
        return null;
    }

    private static void removeByCid(ArrayList<Signature> list, int cid) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).Cid == cid) list.remove(i);
        }
    }

    private static void replaceByCid(ArrayList<Signature> list, Signature obj) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).Cid == obj.Cid) {
                list.set(i, obj);
                return;
            }
        }
        list.add(obj);
    }

    private static Bitmap decodeImage(Signature obj) {
        if (obj == null || obj.Image == null) return null;
        byte[] png = Base64.decode(obj.Image, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
