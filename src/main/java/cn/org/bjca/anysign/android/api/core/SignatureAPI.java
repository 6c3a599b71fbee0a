/*
 * Public entry point of the signing API. Every method forwards its arguments unchanged to one
 * SignatureCore, created from the Context in the constructor, and returns that core's result.
 * Because all calls reach the same core instance, whatever one call sets (content, channel,
 * signature, comment or cachet objects, evidence, listener, cache data) is what later calls such
 * as showSignatureDialog or genSignRequest work on. The int constants are the result codes shared
 * with callers and with the result listener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.ISignatureAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

import java.util.List;

public class SignatureAPI implements ISignatureAPI {
    /**
     * SUCCESS is 0 and every error is nonzero, written as 3100 plus a four-digit code. Most codes
     * are grouped by their hundreds: 1xx initialisation, 2xx channel, 3xx business id and
     * original, 4xx signature settings and dialogs, 5xx evidence, 6xx request generation, 7xx
     * cachet, 8xx photo attachments and 9xx caching.
     */
    public static final int SUCCESS = 0;
    // 服务未初始化
    public static final int ERROR_API_NOT_INITED = 31000101;
    // 系统渠道参数错误
    public static final int ERROR_ILLEGAL_CHANNEL = 31000201;
    // 系统渠道参数为空
    public static final int ERROR_NULL_CHANNEL = 31000202;

    // 业务流水号为空
    public static final int ERROR_NULL_BUSSINESSID = 31000301;
    // 原文已经设置
    public static final int ERROR_ORIGINAL_ALREADY_SET = 31000302;

    // 印章信息为空
    public static final int ERROR_SIGNATURE_CONFIG_NULL_CONFIG = 31000410;
    // 印章持有人为空
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31000401;
    // 印章签署规则为空
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE = 31000402;
    // 印章的位置错误(第几页-XYZ = 0-0-0)
    public static final int ERROR_SIGNATURE_CONFIG_NULL_XYZ = 31000409;
    // 密文印章时，配置项为空
    public static final int ERROR_SIGNATURE_CONFIG_NULL_KWRULE = 31000408;
    /**
     * This one has no comment of its own. Although it concerns the original content, its value
     * sits in the 9xx block with the cache codes.
     */
    public static final int ERROR_NO_ORIGIALCONTENTS = 31000907;

    // 签章数据重复: 第N个印章已经设置
    public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31000501;
    // 取证数据为空
    public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31000502;
    // 取证数据的格式错误
    public static final int ERROR_ADD_EVIDENCE_WRONG_TYPE = 31000503;
    // 取证数据的hash为空
    public static final int ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT = 31000504;
    // 错误的印章索引
    public static final int ERROR_WRONG_SIGNINDEX = 31000406;
    // 添加印章时，印章的Index错误
    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31000405;
    // 内存溢出
    public static final int ERROR_OUT_OF_MEMORY = 31000404;
    // 设置签章索引重复
    public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31000403;
    // 重复点击印章或弹屏时，提示
    public static final int ERROR_REPEATCLICK = 31000908;
    // 签章缓存为空
    public static final int ERROR_SIGNATURE_MemCache_NULL = 31000412;
    public static final int ERROR_SIGNATURE_title_WRONG_SPAN = 31000411;

    public static final int ERROR_SIGNATURE_UNAME_FORMAT = 31000413;
    //拍照或视频书写印章时，长和高出现问题
    public static final int ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT = 31000414;
    // 相机权限被拒绝
    public static final int ERROR_CAMERA_PERMISSIONDENIED = 31000407;
    public static final int ERROR_ILLEGAL_CACHET = 31000701;
    // 加图片附件----错误的图片索引
    public static final int ERROR_ADDPHOTO_WRONG_INDEX = 31000801;
    // 生成签名包时的错误码
    // 生成签名包时，签名印章的配置参数错误
    public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31000601;
    // 生成签名包时，没找到有效的印章数据
    public static final int ERROR_GENREQUEST_NULL_SIGN = 31000602;

    // 对Object进行bufferRecord时的参数错误
    public static final int ERROR_BUFFERRECORD_NULL_PARAMETER = 31000901;
    // 对Object进行bufferRecord时失败
    public static final int ERROR_BUFFERRECORD_FAILURE = 31000902;
    // 对Object进行readCache时失败
    public static final int ERROR_READ_CACHEDATA_FAILURE = 31000903;
    // 对Object进行deleteCacheData时失败
    public static final int ERROR_DELETE_CACHEDATA_FAILURE = 31000904;
    // 对Object进行saveCacheData时失败
    public static final int ERROR_SAVE_CACHEDATA_FAILURE = 31000905;
    // 没有为该业务流水号缓存数据
    public static final int ERROR_NO_DELE_CACHEDATA=31000906;



    /**
     * The only state in this class. It is set once in the constructor and used by every method, so
     * one SignatureAPI always talks to one core.
     */
    SignatureCore signatureCore;

    /**
     * The Context is handed to the core at construction. The deprecated setContext later forwards
     * a new Context to the same core.
     */
    public SignatureAPI(Context context) {
        signatureCore = new SignatureCore(context);
    }

    @Override
    public int setOrigialContent(OriginalContent content) {
        return signatureCore.setOrigialContent(content);
    }


    public int addBatchSignatureObj(BatchSignatureObj batchSignatureObj){
        return signatureCore.addBatchSignatureObj(batchSignatureObj);
    }
    public int addDataObj(DataObj dataObj){
        return signatureCore.addDataObj(dataObj);
    }
    public int deleteData(int index){
        return signatureCore.deleteData(index);
    }

    /**
     * 添加签章的对象
     */
    @Override
    public int addSignatureObj(SignatureObj signatureConfig) {
        return  signatureCore.addSignatureObj(signatureConfig);
    }

    /**
     * 添加签章的对象
     */
    @Override
    public int addChachetObj(CachetObj cachetConfig) {
        return  signatureCore.addChachetObj(cachetConfig);
    }

    /**
     * 添加备注对象
     */
    @Override
    public int addCommentObj(CommentObj commentObj) {
        return  signatureCore.addCommentObj(commentObj);
    }

    /**
     * 添加证据原文(HASH)
     * <p>
     * 本方法已过时，请使用
     * addEvidenceHash(int signIndex, int index, String contentHash, BioType bioType, DataType dataType)
     * @param signIndex  印章的唯一标识
     * @param index      证据的唯一标识
     * @param contentHash 证据的hash
     * @param dataType
     * @return
     */
    @Deprecated
    @Override
    public int addEvidenceHash(int signIndex, int index, String contentHash,
                               DataType dataType) {
        // Passes null as the BioType. The newer overload lets the caller choose the type instead.
        return signatureCore.addEvidenceHash(signIndex, index, contentHash, null, dataType);
    }

    /**
     * 添加证据原文(HASH)
     *
     * @param signIndex   印章的唯一标识
     * @param index       证据的唯一标识
     * @param contentHash 证据的hash
     * @param bioType     证据类型
     * @param dataType
     * @return
     */
    @Override
    public int addEvidenceHash(int signIndex, int index, String contentHash,
                               BioType bioType, DataType dataType) {
        return signatureCore.addEvidenceHash(signIndex, index, contentHash, bioType, dataType);
    }

    /**
    *
    * 本方法已过时，请使用
    * addEvidence(int signIndex, int index, byte[] content,BioType bioType, DataType dataType)
    *
    */
    @Override
    @Deprecated
    public int addEvidence(int signIndex, int index, byte[] content,
            DataType dataType) {
        // Fills in OTHER_TYPES_OF_EVIDENCE as the BioType, whereas the deprecated hash overload
        // above passes null.
        return signatureCore.addEvidence(signIndex, index, content, BioType.OTHER_TYPES_OF_EVIDENCE, dataType);
    }

    /**
    * 添加证据原文
    *
    * @param signIndex  印章的唯一标识
    * @param index      证据的唯一标识
    * @param content    证据的bytes
    * @param dataType   证据的格式
    * @return
    */
    @Override
    public int addEvidence(int signIndex, int index, byte[] content,BioType bioType,
                           DataType dataType) {
        return signatureCore.addEvidence(signIndex, index, content, bioType, dataType);
    }

    /**
     * photoType gives the image format of the attachment bytes. The result code for the given
     * signature index comes from the core.
     */
    @Override
    public int addPicAttach(int signIndex, byte[] content,
                            DataType photoType) {
        return signatureCore.addPicAttach(signIndex, content, photoType);
    }


    /**
     * 删除证据索引
     *
     * @param signIndex 印章的唯一标识
     * @param index     证据的唯一标识
     * @param dataType  证据的格式
     * @return
     */
    public int deleteEvidenceIndex(int signIndex, int index,
                                   DataType dataType) {
        return signatureCore.deleteEvidenceIndex(signIndex, index, dataType);
    }

    /**
     * 获取摘要结果
     */
    @Override
    public Object genSignRequest() {
        return signatureCore.genSignRequest();
    }



    /**
     * 获取多组摘要信息
     */
    public List<String> getBatchSignRequest(AnysignMemcacheR3 anysignMemcacheR3){
        return signatureCore.getBatchSignRequest(anysignMemcacheR3);
    }


    @Override
    public String getAPIVersion() {
        return  signatureCore.getAPIVersion();
    }

    /**
     * 释放资源
     */
    @Override
    public void finalizeAPI() {
        signatureCore.finalizeAPI();
    }

    @Override
    public int isReadyToGen() {
        return signatureCore.isReadyToGen();
    }

    /**
     * 重新设置签章的变量对象（各个属性）
     */
    @Override
    public void resetAPI(){
        signatureCore.resetAPI();
    }

    @Override
    public int setChannel(String chanName) {
        return  signatureCore.setChannel(chanName);
    }

    /**
     * @param context
     */
    @Deprecated
    public void setContext(Context context){
        signatureCore.setContext(context);
    }

    /**
     * 注册签章结果回调接口
     */
    @Override
    public void setOnSignatureResultListener(OnSignatureResultListener signatureResultListener) {
        signatureCore.setOnSignatureResultListener(signatureResultListener);
    }

    /**
     * 打开签章页面
     *
     * @param signIndex 印章的唯一标识
     * @return
     */
    @Override
    public int showSignatureDialog(int signIndex) {
        return  signatureCore.showSignatureDialog(signIndex);
    }

    /**
     *
     * @param signIndex
     * @param enableSignatureRecording
     * @param openFaceDetection
     * @return
     */
    public int showSignatureDialog(int signIndex,boolean enableSignatureRecording,boolean openFaceDetection,boolean markedWords){
        return  signatureCore.showSignatureDialog(signIndex,enableSignatureRecording,openFaceDetection,markedWords);
    }

    /**
     * @param signatureObject 印章的唯一标识
     * @return 签名图片
     */
    public Bitmap getSignatureBitmap(int signatureObject) {
        return  signatureCore.getSignatureBitmap(signatureObject);//返回图片
    }

    /**
     * @param commentObject 备注的唯一标识
     * @return 签名图片
     */
    public Bitmap getCommentBitmap(int commentObject) {
        return  signatureCore.getCommentBitmap(commentObject);//返回图片
    }

    /**
     * 提供以对象的形式进行备注添加
     */
    @Override
    public int showCommentDialog(int signIndex) {
        return signatureCore.showCommentDialog(signIndex);
    }

    @Deprecated
    @Override
    public int saveCacheDataWithSessionId(String sessionId, String subSessionId) {
        return signatureCore.saveCacheDataWithSessionId(sessionId,subSessionId);
    }

    @Deprecated
    @Override
    public int readCacheDataWithSessionId(String sessionId, String subSessionId ) {
        return signatureCore.readCacheDataWithSessionId(sessionId,subSessionId);
    }

    @Deprecated
    @Override
    public int deleteCacheDataWithSessionId(String sessionId) {
        return signatureCore.deleteCacheDataWithSessionId(sessionId);
    }

    @Deprecated
    @Override
    public int deleteCacheDataWithSubSessionId( String subSessionId ) {
        return signatureCore.deleteCacheDataWithSubSessionId(subSessionId);
    }

    @Deprecated
    @Override
    public boolean hasBufferedRecord(String sessionId) {
        return signatureCore.hasBufferedRecord(sessionId);


    }

    @Override
    public String getCacheDatas(String key){
        return signatureCore.getCacheDatas(key);
    }
    @Override
    public int setCacheDatas(String key, String cacheData) {
        return signatureCore.setCacheDatas(key,cacheData);
    }

    //ocr识别
    @Override
    public int startOCR(BJCAAnySignOCRCapture bjcaAnySignOCRCapture){
        return signatureCore.startOCR(bjcaAnySignOCRCapture);
    }

}
