/*
 * Session contract: set the original content, add signature, cachet and comment objects plus any
 * evidence hashes, raw evidence and photo attachments, open the signing or comment dialog by
 * index, and receive the outcome through the listener set with setOnSignatureResultListener.
 * genSignRequest returns the request as a plain Object, so the caller must know its concrete type;
 * isReadyToGen gives a code for whether that can be done yet. The session-id cache methods are
 * deprecated in favour of the key-value pair getCacheDatas and setCacheDatas.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

/**
 * 签章接口. Every int result is 0 on success or one of the SignatureAPI error codes.
 */
public interface ISignatureAPI {

    int setOrigialContent(OriginalContent content);

    int addSignatureObj(SignatureObj signatureConfig);

    int addChachetObj(CachetObj cachetConfig);

    int addCommentObj(CommentObj commentObj);

    @Deprecated
    int addEvidenceHash(int signIndex, int index, String contentHash, DataType dataType);

    /**
     * The deprecated form above takes the same arguments without a BioType.
     */
    int addEvidenceHash(int signIndex, int index, String contentHash, BioType bioType, DataType dataType);

    @Deprecated
    int addEvidence(int signIndex, int index, byte[] content, DataType dataType);

    /**
     * As with the hash form, the deprecated overload differs only in lacking the BioType.
     */
    int addEvidence(int signIndex, int index, byte[] content, BioType bioType, DataType dataType);

    int addPicAttach(int signIndex, byte[] content, DataType photoType);

    Object genSignRequest();

    String getAPIVersion();

    void finalizeAPI();

    int isReadyToGen();

    void resetAPI();

    int setChannel(String chanName);

    void setOnSignatureResultListener(OnSignatureResultListener signatureResultListener);

    int showSignatureDialog(int signIndex);

    int showCommentDialog(int signIndex);

    @Deprecated
    int saveCacheDataWithSessionId(String sessionId, String subSessionId);

    @Deprecated
    int readCacheDataWithSessionId(String sessionId, String subSessionId);

    @Deprecated
    int deleteCacheDataWithSessionId(String sessionId);

    @Deprecated
    int deleteCacheDataWithSubSessionId(String subSessionId);

    @Deprecated
    boolean hasBufferedRecord(String sessionId);

    String getCacheDatas(String key);

    /**
     * Stores a string under a caller-chosen key; getCacheDatas reads it back by the same key.
     */
    int setCacheDatas(String key, String cacheData);

    int startOCR(BJCAAnySignOCRCapture bjcaAnySignOCRCapture);
}
