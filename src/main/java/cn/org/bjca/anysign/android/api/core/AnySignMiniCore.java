/*
 * Keeps the state of one seal-signing session in this core and in the shared seal cache. The
 * constructor prepares the shared config and logs missing permissions. setSealOriginal,
 * setHintSerial, addSignObj and setComment then fill the cache. startSign or editComment open a
 * signing screen, and its listener writes the signed image back through currentSignObj or
 * currentCommentObj. validateSealData gates buildMsdsUploadData, while saveSession and
 * restoreSession move the seal list into and out of the database as encrypted JSON.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.AnySignRemindDialog;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.ByteUtil;
import cn.org.bjca.anysign.android.api.core.util.SignLauncher;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;
import cn.org.bjca.anysign.android.api.database.AnySignDatabaseHelper;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import com.bjca.xinshoushu.utils.EncryptEngine;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * SealSignatureListener and CommentSignatureListener in this package read and write the
 * package-private fields signingInProgress, resultListener, currentSignObj and currentCommentObj
 * directly, so renaming them or narrowing their visibility breaks those listeners.
 */
@NBSInstrumented
public class AnySignMiniCore {
    private final String version = "AnySignMiniCoreV2.5.2";
    /**
     * Set to true when startSign (comment-type seal) or editComment opens a screen, and kept until
     * a listener callback clears it; while it is true, both methods return
     * ERROR_DIALOG_IS_REPEAT_CALL.
     */
    boolean signingInProgress = false;
    /**
     * Copied from sealCache each time startSign's comment branch or editComment runs, so a
     * listener given to setResultListener takes effect at the next screen, not for one already
     * open.
     */
    OnSealSignResultListener resultListener;
    private String userId;
    private String encryptKey;
    private Context context;
    private AnySignSealMemcache sealCache;
    private boolean initialized = false;
    /**
     * Set once by setSealOriginal and cleared only by clearSealData and release; validateSealData
     * needs it to be true.
     */
    private boolean hasOriginal = false;
    private boolean channelSet = false;
    private boolean titleValid = true;
    private ConfigManager configManager;
    private final int maxChannelLength = 20;
    /**
     * The seal the pending screen belongs to; the listeners write their results through it, so it
     * must not change before the callback arrives.
     */
    SealSignObj currentSignObj = null;
    SealCommentObj currentCommentObj = null;
    private static final int sealWidthBase = 164;
    private static final int sealHeightBase = 41;
    private int sealWidthPx;
    private int sealHeightPx;

    private SparseArray<BJCAAnySignTaggedImageSpan[]> taggedSpanCache = new SparseArray<>();

    private static final int minIntervalMillis = 1000; // 设置方法调用的最小间隔时间为1000毫秒
    /**
     * Time of the last accepted startSign or editComment call; both methods share it, so a
     * startSign followed by editComment within a second is also refused.
     */
    private long lastCallTime = 0;

    /**
     * Every call later depends on this setup, which ends by setting initialized; the context is
     * used to fetch ConfigManager here and the database helper later.
     */
    protected AnySignMiniCore(Context context) {
        this.context = context;
        sealCache = AnySignSealMemcache.getInstance();
        configManager = ConfigManager.getInstance(context);
        // Empties whatever the shared ConfigManager buffered for an earlier session.
        configManager.clearBuffer();
        // Seal pixel sizes come from the fixed 164 x 41 base, passed through the config's
        // flexible-size conversion.
        sealWidthPx = configManager.getFlexablePxSize(sealWidthBase);
        sealHeightPx = configManager.getFlexablePxSize(sealHeightBase);
        ArrayList<String> unsupportedPermissions = configManager.getUnsupportedPermissions();
        // A null or empty list skips the warning box; each permission gets its own row, padded by
        // %-55s so the closing '|' sits in the same column on every row.
        if (unsupportedPermissions != null && unsupportedPermissions.size() != 0) {
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            String unsupported = "";
            for (String permission : unsupportedPermissions) {
                unsupported += String.format("%-55s|\n", "| " + permission);
            }
            AnySignLogger.w(unsupported);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(unsupported, true);
        }
        // Passed on even when null or empty.
        PermissionList.setUnsupportedList(unsupportedPermissions);
        initialized = true;
    }

    /**
     * Serialises every cached seal to JSON, encrypts it with encryptKey and stores it under
     * userId, so saveSession must set both fields first. Returns true only when some seal has
     * Content and the save finished without an exception.
     */
    private boolean persistSealData() {
        boolean isSucess = false;
        AnySignDatabaseHelper anySignDatabaseHelper = AnySignDatabaseHelper.getInstance(context);
        ArrayList<SealSignObj> sealList = sealCache.getSealSignObjs();
        boolean isAllPngEmpty = true;
        // Nothing is persisted until at least one seal has Content. In that case this returns
        // false, and saveSession reports 31000902.
        for (int i = 0; !sealList.isEmpty() && i < sealList.size(); i++) {
            if (sealList.get(i).Content != null) {
                isAllPngEmpty = false;
                break;
            }
        }
        if (isAllPngEmpty == false) {
            try {
                Gson gson = new Gson();

                String descriptor = null;
                String data = null;

                SealSignObjList aList = new SealSignObjList();

                if (!sealList.isEmpty()) {
                    for (int i = 0; i < sealList.size(); i++) {
                        aList.add(sealList.get(i));
                    }
                }

                // The userId record is reset before the new encrypted list is written to it.
                anySignDatabaseHelper.resetRecord(userId, true, false);
                descriptor = DataObjDescripter.getDescriptionFromClass(aList.getClass());
                data = ((!(gson instanceof Gson)) ? gson.toJson(aList) : NBSGsonInstrumentation.toJson(gson, aList));
                // Both the JSON and the key become bytes through the platform default charset;
                // restoreSession decodes the same way, so both sides must run with the same
                // charset.
                byte[] buffer = EncryptEngine.bjcaEncrypt(data.getBytes(), encryptKey.getBytes());
                anySignDatabaseHelper.saveRecord(userId, descriptor, buffer, false, false);
                isSucess = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the userId record is cleared and false is returned, which
                // saveSession turns into ERROR_BUFFERRECORD_FAILURE.
                anySignDatabaseHelper.clearRecord(userId, false, true, true);
            }
        }
        return isSucess;
    }

    /**
     * Checks run in a fixed order and the first failure is returned: initialization, original,
     * channel, then each seal with its comments. Example: if the first of two seals is nessesary
     * and unsigned, the result is ERROR_GENREQUEST_WRONG_CONFIG even though the second is signed;
     * with no nessesary seal and none signed, the result is ERROR_GENREQUEST_NULL_SIGN.
     */
    protected int validateSealData() {
        int ret = 0;
        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
            return ret;
        }

        if (!hasOriginal) {
            ret = SealSignAPI.ERROR_NULL_ORIGINAL_CONTENT;
            return ret;
        }

        if (!channelSet) {
            ret = SealSignAPI.ERROR_NULL_CHANNEL;
            return ret;
        }
        ArrayList<SealSignObj> sealList = sealCache.getSealSignObjs();
        boolean isSigned = false;
        for (int i = 0; i < sealList.size(); i++) {
            SealSignObj sealObj = sealList.get(i);
            if (sealObj.Content == null && sealObj.nessesary) {
                ret = SealSignAPI.ERROR_GENREQUEST_WRONG_CONFIG;
                return ret;
            } else if (sealObj.Content != null) {
                isSigned = true;
            }
            // Side effect: a seal without a comment list gets an empty one, so later loops need no
            // null check.
            if (sealObj.RemarkArray == null) {
                sealObj.RemarkArray = new ArrayList<SealCommentObj>();
            }
            ArrayList<SealCommentObj> cmtList = sealObj.RemarkArray;
            for (int j = 0; j < cmtList.size(); j++) {
                SealCommentObj cmtObj = cmtList.get(j);
                if (cmtObj.Content == null && cmtObj.nessesary) {
                    ret = SealSignAPI.ERROR_GENREQUEST_WRONG_CONFIG;
                    return ret;
                }
            }
        }
        // At least one seal must carry Content; a comment without content fails only when it is
        // nessesary.
        if (isSigned == false) {
            ret = SealSignAPI.ERROR_GENREQUEST_NULL_SIGN;
        }
        return ret;
    }

    /**
     * Opens the signing UI for the seal with signIndex once the throttle, init, busy, index and
     * title checks pass. SIGN_TYPE_SIGN seals go to the reminder dialog or SignLauncher;
     * SIGN_TYPE_SIGN_COMMENT seals become a one-entry CommentObj handed to CommentActivity, and
     * SealSignatureListener collects the result.
     */
    protected int startSign(int signIndex) {
        // 防止重复调用
        long currentTime = System.currentTimeMillis();
        // A rejected call leaves lastCallTime alone. Example: calls at 1000 ms and 1500 ms are 500
        // apart, so the second returns ERROR_REPEATCLICK; a third at 2000 ms is 1000 apart and
        // passes. An accepted call updates the time even if a later check fails.
        if (currentTime - lastCallTime < minIntervalMillis) {
            // 如果两次调用间隔小于最小间隔时间，返回错误码
            return SignatureAPI.ERROR_REPEATCLICK;
        }
        // 更新上次调用时间
        lastCallTime = currentTime;

        int ret = 0;
        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
            return ret;
        }
        if (signingInProgress == true) {
            ret = SealSignAPI.ERROR_DIALOG_IS_REPEAT_CALL;
            return ret;
        }
        // Cleared so that an index with no match leaves no earlier seal selected for the
        // listeners.
        currentSignObj = null;
        ArrayList<SealSignObj> sealList = sealCache.getSealSignObjs();
        boolean signDesFound = false;
        for (SealSignObj obj : sealList) {
            if (obj.signIndex == signIndex) {
                signDesFound = true;
                currentSignObj = obj;

                // With no title, the offset check is skipped and the seal passes it.
                if (obj.title == null) {
                    titleValid = true;
                    break;
                }

                int fromOffset = obj.titleSpanFromOffset;
                int toOffset = obj.titleSpanToOffset;
                // toOffset counts as inclusive, so it must stay below the title length. Example: a
                // title of length 4 accepts 0..3 and 2..2 but rejects 1..4 and 3..1.
                if (fromOffset < 0 || fromOffset > toOffset || toOffset >= obj.title.length()) {
                    titleValid = false;
                } else {
                    titleValid = true;
                }
                break;
            }
        }
        if (signDesFound == false) {
            ret = SealSignAPI.ERROR_WRONG_SIGNINDEX;
            return ret;
        }
        if (titleValid == false) {
            ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
            return ret;
        }

        switch (currentSignObj.getSignatureType()) {
            case SIGN_TYPE_SIGN:
                if (sealCache != null) {
                        // AnySignBuild.privacyTold decides whether the reminder dialog comes first
                        // or SignLauncher starts at once; both receive the same index and tag
                        // string.
                        if (AnySignBuild.privacyTold){
                            new AnySignRemindDialog(context, signIndex,"sds").show();
                        }else {
                            SignLauncher.start(context, signIndex,"sds");
                        }
                        break;
                }
                ret = SignatureAPI.ERROR_SIGNATURE_MemCache_NULL;
                break;
            case SIGN_TYPE_SIGN_COMMENT:
                resultListener = sealCache.getResultListener();

                // The listener keeps this core and signIndex, and writes the result into
                // currentSignObj when the user finishes.
                OnSignatureResultListener signListener = new SealSignatureListener(this, signIndex);

                // The seal's own settings are copied into a fresh CommentObj, and its Content
                // becomes the commitment.
                CommentObj singleObj = new CommentObj(signIndex, null, null);
                singleObj.penColor = currentSignObj.penColor;
                singleObj.commitment = currentSignObj.Content;
                singleObj.mass_words_in_single_line = currentSignObj.lines;
                singleObj.mass_dlg_type = currentSignObj.mass_dlg_type;
                singleObj.signature = currentSignObj.signature;
                singleObj.single_height = currentSignObj.single_height;
                singleObj.single_width = currentSignObj.single_width;
                singleObj.distinguishErrorText = currentSignObj.distinguishErrorText;
                singleObj.isdistinguish = currentSignObj.isdistinguish;
                singleObj.nessesary = currentSignObj.nessesary;
                singleObj.penSize = currentSignObj.penSize;

                AnySignMemcache commentCache = AnySignMemcache.getInstance();
                commentCache.setSignatureListener(signListener);
                // AnySignMemcache is a shared instance: the entry is appended to its existing
                // comment list, and its listener is replaced by the one above.
                commentCache.getCommentObjs().add(singleObj);
                CommentActivity.JumpActivity(context, signIndex, commentCache);
                // The flag is set only after the launch call returns, so an exception from the
                // launch leaves it false.
                signingInProgress = true;
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Opens the comment screen for comment commentIndex of seal signIndex, with the same throttle,
     * init and busy checks as startSign and the shared lastCallTime. CommentSignatureListener
     * later stores the image into currentCommentObj and records its hash on currentSignObj.
     */
    protected int editComment(int signIndex, int commentIndex) {
        // 防止重复调用
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCallTime < minIntervalMillis) {
            // 如果两次调用间隔小于最小间隔时间，返回错误码
            return SignatureAPI.ERROR_REPEATCLICK;
        }
        // 更新上次调用时间
        lastCallTime = currentTime;

        int ret = 0;
        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
            return ret;
        }
        if (signingInProgress == true) {
            ret = SealSignAPI.ERROR_DIALOG_IS_REPEAT_CALL;
            return ret;
        }

        resultListener = sealCache.getResultListener();

        ArrayList<SealSignObj> soObjs = sealCache.getSealSignObjs();

        OnSignatureResultListener signListener = new CommentSignatureListener(this, commentIndex, signIndex);

        // Every seal is searched, and the inner break ends only the comment loop, so if several
        // seals share signIndex, the last one holding commentIndex is chosen.
        for (SealSignObj sso : soObjs) {
            if (sso.signIndex == signIndex) {
                if (sso.RemarkArray == null) {
                    sso.RemarkArray = new ArrayList<SealCommentObj>();
                }
                for (SealCommentObj sco : sso.RemarkArray) {
                    if (sco.commentIndex == commentIndex) {
                        currentSignObj = sso;
                        currentCommentObj = sco;
                        break;
                    }
                }
            }
        }

        if (currentCommentObj == null) {
            ret = SealSignAPI.ERROR_WRONG_SIGNINDEX;
            return ret;
        }

        // Unlike startSign, only pen, size, text and layout settings are copied; the nessesary
        // flag and recognition settings are not.
        CommentObj singleObj = new CommentObj(signIndex, null, null);
        singleObj.penColor = currentCommentObj.penColor;
        singleObj.commitment = currentCommentObj.Content;
        singleObj.mass_words_in_single_line = currentCommentObj.lines;
        singleObj.mass_dlg_type = currentCommentObj.mass_dlg_type;
        singleObj.signature = currentCommentObj.signature;
        singleObj.single_width = currentCommentObj.single_width;
        singleObj.single_height = currentCommentObj.single_height;
        singleObj.penSize = currentCommentObj.penSize;

        AnySignMemcache commentCache = AnySignMemcache.getInstance();
        commentCache.setSignatureListener(signListener);
        commentCache.getCommentObjs().add(singleObj);

        CommentActivity.JumpActivity(context, signIndex, commentCache);
        signingInProgress = true;

        return ret;
    }

    /**
     * Adds the hash of external evidence bytes to a seal that is not yet signed; once the seal has
     * Content this returns ERROR_SIGNATURE_HAVE_CONTENT, so evidence must be uploaded before
     * signing.
     */
    protected int uploadEvidenceHash(int signIndex, int commentIndex, byte[] bytes, DataType dt) {
        int ret = 0;
        if (initialized) {
            SealSignObj sso = null;
            ArrayList<SealSignObj> soObjs = sealCache.getSealSignObjs();
            // sso is reset after each miss, so after the loop it is non-null only when a seal
            // matched.
            for (int i = 0; i < soObjs.size(); i++) {
                sso = soObjs.get(i);
                if (sso.signIndex == signIndex) {
                    break;
                }
                sso = null;
            }
            if (sso == null) {
                ret = SealSignAPI.ERROR_WRONG_SIGNINDEX;
                return ret;
            }

            if (sso.Content != null) {
                ret = SealSignAPI.ERROR_SIGNATURE_HAVE_CONTENT;
                return ret;
            }

            if (bytes == null || bytes.length <= 0) {
                ret = SealSignAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
                return ret;
            }
            String hashValue = CryptoUtil.hash(bytes);
            // The key passed is commentIndex plus 600; for example, commentIndex 2 is passed as
            // 602.
            ret = sso.addEvidenceToPoints(sso, commentIndex + 600, hashValue, dt, "hash/evidence");
        } else {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
        }
        return ret;
    }

    /**
     * Adds the comment to the seal named by its signIndex, or replaces the comment there with the
     * same commentIndex. The seal must already exist through addSignObj, otherwise
     * ERROR_SIGNATURE_CONFIG_WRONG_INDEX is returned; the null, size and index checks come first.
     */
    protected int setComment(SealCommentObj cmtObj) {
        int ret = 0;
        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
        } else if (cmtObj == null) {
            ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        } else if (cmtObj.single_width <= 0 || cmtObj.single_height <= 0) {
            ret = SealSignAPI.ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT;
        } else if (cmtObj.signIndex < 0 || cmtObj.commentIndex < 0) {
            ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        } else {
            ArrayList<SealSignObj> soObjs = sealCache.getSealSignObjs();
            int soCounts = soObjs.size();
            for (int i = 0; i < soCounts; i++) {
                if (soObjs.get(i).signIndex == cmtObj.signIndex) {
                    if (soObjs.get(i).RemarkArray == null) {
                        soObjs.get(i).RemarkArray = new ArrayList<SealCommentObj>();
                    }

                    ArrayList<SealCommentObj> curRemarkArray = soObjs.get(i).RemarkArray;
                    for (int j = 0; j < curRemarkArray.size(); j++) {
                        if (curRemarkArray.get(j).commentIndex == cmtObj.commentIndex) {
                            // Replacing keeps the comment's position in the list.
                            curRemarkArray.set(j, cmtObj);
                            return ret;
                        }
                    }
                    curRemarkArray.add(cmtObj);
                    return ret;
                }
            }
            ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        }
        return ret;
    }

    /**
     * Registers obj in the shared cache, replacing in place any seal with the same signIndex and
     * appending otherwise. Example: with seals 0 and 1 cached, adding index 1 replaces the second
     * entry, while adding index 5 appends a third.
     */
    protected int addSignObj(SealSignObj obj, SignatureType signType) {
        int ret = 0;
        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
        } else if (obj == null) {
            ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
        } else if (obj.Signer == null) {
            ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
        } else if (obj.single_width <= 0 || obj.single_height <= 0) {
            ret = SealSignAPI.ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT;
        } else {
            // The type is stored on obj before the index test, so an obj rejected for a negative
            // index still carries the new type.
            obj.setSignatureType(signType);
            if (obj.signIndex >= 0) {
                ArrayList<SealSignObj> soObjs = sealCache.getSealSignObjs();
                int soCounts = soObjs.size();
                for (int i = 0; i < soCounts; i++) {
                    if (soObjs.get(i).signIndex == obj.signIndex) {
                        soObjs.set(i, obj);
                        return ret;
                    }
                }
                soObjs.add(obj);
            } else {
                ret = SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
            }
        }
        return ret;
    }

    /**
     * Stores the capture in the shared OCR singleton without an initialization check, and returns
     * 0 in every case.
     */
    public int setOCRCapture(BJCAAnySignOCRCapture ocrCapture) {
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(ocrCapture);
        return 0;
    }

    protected int setHintSerial(String channel) {
        int ret = 0;
        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
            return ret;
        }
        // Null and empty channels get ERROR_NULL_CHANNEL rather than ERROR_ILLEGAL_CHANNEL; any
        // failing call leaves channelSet unchanged.
        if (channel == null || channel.equals("")) {
            ret = SealSignAPI.ERROR_NULL_CHANNEL;
            return ret;
        }
        // the channel must be short and must not contain latin letters
        if (channel.length() > maxChannelLength || Pattern.compile("(?i)[a-z]").matcher(channel).find()) {
            // Example: '渠道一' passes, 'Abc' is refused because the letter check ignores case, and a
            // 21-character string is refused even with no letters.
            ret = SealSignAPI.ERROR_ILLEGAL_CHANNEL;
            return ret;
        }
        sealCache.setHintSerial(channel);
        channelSet = true;
        return ret;
    }

    /**
     * userId and encryptKey are kept in fields before persisting, so they stay set even when
     * persistSealData fails; unlike restoreSession, empty strings are refused here.
     */
    protected int saveSession(String userId, String encryptKey) {
        int ret = 0;

        if (!initialized) {
            ret = SignatureAPI.ERROR_API_NOT_INITED;
            return ret;
        }

        if (userId == null || encryptKey == null || userId.equals("") || encryptKey.equals("")) {
            ret = SignatureAPI.ERROR_BUFFERRECORD_NULL_PARAMETER;
            return ret;
        }

        this.userId = userId;
        this.encryptKey = encryptKey;
        boolean isSucess = persistSealData();
        if (isSucess == true) {
            return ret;
        } else {
            ret = SignatureAPI.ERROR_BUFFERRECORD_FAILURE;
            return ret;
        }
    }

    /**
     * The original can be set once per session, because hasOriginal is checked before the buffer.
     * A second call returns ERROR_ORIGINAL_ALREADY_SET, even with an empty buffer, until
     * clearSealData or release resets the flag.
     */
    protected int setSealOriginal(byte[] sealBuffer) {
        int ret = 0;

        if (!initialized) {
            ret = SealSignAPI.ERROR_API_NOT_INITED;
            return ret;
        }
        if (hasOriginal) {
            ret = SealSignAPI.ERROR_ORIGINAL_ALREADY_SET;
            return ret;
        }
        if (sealBuffer == null || sealBuffer.length == 0) {
            ret = SealSignAPI.ERROR_NULL_ORIGINAL_CONTENT;
            return ret;
        } else {
            sealCache.setSealOriginal(new SealOriginal(sealBuffer, null));
            hasOriginal = true;
        }
        return ret;
    }

    /**
     * Replaces the context used for the database helper and passes it to ConfigManager as well; a
     * null context is ignored.
     */
    @Deprecated
    protected void setContext(Context context) {
        if (context != null) {
            this.context = context;
            configManager.setContext(context);
        }
    }

    /**
     * Only the seal cache is updated; the resultListener field picks up the new listener at the
     * next startSign or editComment.
     */
    protected void setResultListener(OnSealSignResultListener resultListener) {
        sealCache.setResultListener(resultListener);
    }

    /**
     * Decrypts the userId records with encryptKey and puts the decoded seals back into the cache
     * by position. A null argument, a missing record and any exception all give
     * ERROR_READ_CACHEDATA_FAILURE; empty strings are not refused.
     */
    protected int restoreSession(String userId, String encryptKey) {
        int ret = 0;

        if (!initialized) {
            ret = SignatureAPI.ERROR_API_NOT_INITED;
            return ret;
        }

        if (userId == null || encryptKey == null) {
            ret = SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
            return ret;
        }

        try {
            AnySignDatabaseHelper asdb = AnySignDatabaseHelper.getInstance(context);
            Gson gson = new Gson();

            byte[][] dscAndBuf = asdb.loadRecords(userId);

            if (dscAndBuf == null) {
                ret = SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
                return ret;
            }

            int recordIndex = 0;
            byte[] keyBuf = encryptKey.getBytes();
            String jsonStr = null;
            int typeNum = 0;
            Class<?> resultClass = null;
            SealSignObjList aList = new SealSignObjList();

            // Tagged spans, the bitmap buffer and the hint serial are emptied before decrypting,
            // so they stay empty even when the restore then fails.
            taggedSpanCache.clear();
            configManager.setBitmapBuffer(null);
            configManager.setHintSerial(null);

            // records are stored as pairs of descriptor and encrypted json
            for (recordIndex = 0; recordIndex < dscAndBuf.length - 1; recordIndex += 2) {
                // Records alternate descriptor and payload. Example: length 4 reads pairs 0-1 and
                // 2-3, while length 3 reads only 0-1. Each pair replaces aList, so the list from
                // the last pair is the one restored.
                typeNum = ByteUtil.toInt(dscAndBuf[recordIndex]);
                jsonStr = new String(EncryptEngine.bjcaDecrypt(dscAndBuf[recordIndex + 1], keyBuf));
                // The descriptor number written by persistSealData selects the class to decode
                // into.
                resultClass = DataObjDescripter.getClassFromDescription(typeNum);
                aList = ((!(gson instanceof Gson)) ? (SealSignObjList) gson
                        .fromJson(jsonStr, resultClass) : (SealSignObjList) NBSGsonInstrumentation
                        .fromJson(gson, jsonStr, resultClass));
            }

            if (!aList.getList().isEmpty()) {
                ArrayList<SealSignObj> restoredList = aList.getList();
                for (int i = 0; i < restoredList.size(); i++) {
                    // set replaces by position, so the cache must already hold at least as many
                    // seals as the record; otherwise the IndexOutOfBoundsException is caught below
                    // and the call reports ERROR_READ_CACHEDATA_FAILURE.
                    sealCache.getSealSignObjs().set(i, restoredList.get(i));
                }
            }

            this.userId = userId;
            this.encryptKey = encryptKey;
            initialized = true;

        } catch (Exception e) {
            e.printStackTrace();
            ret = SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
            return ret;
        }
        return ret;
    }

    /**
     * Returns the upload datagram only when validateSealData returns 0; otherwise it returns null
     * and drops the error code.
     */
    protected Object buildMsdsUploadData() {
        Object msdsObj = null;
        if ((validateSealData()) == 0) {
            msdsObj = GenUtil.getMSDSUploadDataGram(context, configManager, sealCache);
        }
        return msdsObj;
    }

    /**
     * Asks the database helper directly, without the initialization check the other session
     * methods make.
     */
    protected boolean hasSessionRecord(String sessionId) {
        return AnySignDatabaseHelper.getInstance(context).checkRecord(sessionId);
    }

    protected int deleteSession(String sessionId) {
        int ret = 0;
        if (!initialized) {
            return SignatureAPI.ERROR_API_NOT_INITED;
        }
        AnySignDatabaseHelper asdb = AnySignDatabaseHelper.getInstance(context);
        // Returns the helper's resetRecord result unchanged.
        ret = asdb.resetRecord(sessionId, true, true);
        return ret;
    }

    /**
     * Clears the original, channel, cached seals, buffers and current selection, but keeps
     * initialized, context, userId and encryptKey, so the instance stays usable.
     */
    protected void clearSealData() {
        hasOriginal = false;
        channelSet = false;
        sealCache.clearAll();
        taggedSpanCache.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
        currentSignObj = null;
        currentCommentObj = null;
        resultListener = null;
    }

    /**
     * The result is that of deleting the record keyed by subSessionId.
     */
    protected int deleteSubSession(String subSessionId) {
        int ret = 0;
        // Only the initialization check guards the delete; the id reaches the helper as given.
        if (!initialized) {
            return SignatureAPI.ERROR_API_NOT_INITED;
        }
        AnySignDatabaseHelper asdb = AnySignDatabaseHelper.getInstance(context);
        ret = asdb.deleteRecord(subSessionId);
        return ret;
    }

    /**
     * Does what clearSealData does, and also drops initialized and the context and recycles
     * ConfigManager. Afterwards every initialization-guarded method, restoreSession included,
     * returns ERROR_API_NOT_INITED, so a new instance is needed.
     */
    protected void release() {
        initialized = false;
        hasOriginal = false;
        channelSet = false;
        titleValid = true;
        sealCache.clearAll();
        taggedSpanCache.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
        currentSignObj = null;
        currentCommentObj = null;
        resultListener = null;
        context = null;
        if (configManager != null) {
            configManager.recycle();
        }
    }

    protected String getVersion() {
        return version;
    }

}
