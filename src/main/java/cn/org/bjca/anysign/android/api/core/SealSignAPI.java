/*
 * Public entry point of the seal-signing API: each interface method forwards its arguments
 * unchanged to a single AnySignMiniCore built from the Context at construction, and returns that
 * core's result as is. Several calls reach core methods with different names (for example
 * isReadyToGen calls validateSealData and genSignRequest calls buildMsdsUploadData), which matters
 * when tracing behaviour into the core. The int constants are the status codes callers compare
 * results against, with SUCCESS being 0.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISealSignAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

/**
 * 印章核心类 对外接口类
 */
public class SealSignAPI implements ISealSignAPI 
{	
	/**
	 * The error codes share the 3101 prefix, and the next two digits group them: 01
	 * initialisation, 02 channel, 03 original content, 04 signature configuration and dialogs, 05
	 * evidence, 06 request generation.
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * 当前签章版本当前版本未实例化
	 */
	public static final int ERROR_API_NOT_INITED = 31010101;
	
	/**
	 * 当前签章版本当前版本传输通道ID不合法
	 */
	public static final int ERROR_ILLEGAL_CHANNEL = 31010201;
	
	/**
	 * 当前签章版本当前版本传输通道不可以为空
	 */
	public static final int ERROR_NULL_CHANNEL = 31010202;
	
	/**
	 * 当前签章版本当前版本印章原文为空
	 */
	public static final int ERROR_NULL_ORIGINAL_CONTENT = 31010301;
	
	/**
	 * 当前签章版本当前版本印章原文已经设置
	 */
	public static final int ERROR_ORIGINAL_ALREADY_SET = 31010302;
	
	/**
	 * 当前签章版本当前版本签章配置为空
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31010401;
	
	/**
	 * 当前签章版本当前版本签章配置为空
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL = 31010402;

	/**
	 * 当前签章版本当前版本签章 正在显示签章输入框
	 */
	public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31010403;
	
	/**
	 * 当前签章版本当前版本生成签章所需内存不足
	 */
	public static final int ERROR_OUT_OF_MEMORY = 31010404;
	
	/**
	 * 当前签章版本当前版本签章配置 索引错误
	 */
	public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31010405;
	
	/**
	 * 当前签章版本当前版本指定签名 索引错误
	 */
	public static final int ERROR_WRONG_SIGNINDEX = 31010406;
	
	/**
	 * 当前签章版本当前版本签章 宽高错误
	 */
	public static final int ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT = 31010407;
	
	/**
	 * 当前签章版本当前版本签章证据 存在其他签章版本
	 */
	public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31010501;
	
	
	/**
	 * 当前签章版本当前版本列表签章证据 上传空值
	 */
	public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31010502;
	
	/**
	 * 当前签章版本当前版本生成签章请求 错误的配置数据
	 */
	public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31010601;
	
	/**
	 * 当前签章版本当前版本生成签章请求 签章为空
	 */
	public static final int ERROR_GENREQUEST_NULL_SIGN = 31010602;
	
	
	
	
	/**
	 * Package-private and created once in the constructor; every method below goes through it, and
	 * setContext changes its Context rather than building a new core.
	 */
	AnySignMiniCore signCore;

	public SealSignAPI(Context context) {
	    this.signCore = new AnySignMiniCore(context);
    }
	
	@Override
	public int setOrigialContent(final byte[] bytes)
	{
		// The original document bytes reach the core as setSealOriginal, and its code is passed
		// back unchanged.
		return this.signCore.setSealOriginal(bytes);
	}
	
	@Override
	public int addSignatureObj(SealSignObj sealObj, SignatureType signType)
	{
		return this.signCore.addSignObj(sealObj, signType);
	}
	
	@Override
	public int addCommentObj(SealCommentObj commentObj)
	{
		// Comments are registered through the core's setComment, not through an add method.
		return this.signCore.setComment(commentObj);
	}
	
	@Override
	public int isReadyToGen()
	{
		return this.signCore.validateSealData();	
	}
	
	@Override
	public Object genSignRequest()
	{
		return this.signCore.buildMsdsUploadData();
	}
	
	@Override
	public String getAPIVersion() {
		return this.signCore.getVersion();
	}
	
	@Override
	public void resetAPI() {
		this.signCore.clearSealData();
	}

	@Override
	public void setSealSignResultListener(OnSealSignResultListener resultListener)
	{
		this.signCore.setResultListener(resultListener);
	}
	
	@Override
	public int startOCR( final BJCAAnySignOCRCapture capture) {
        // Forwards the capture object to the core's setOCRCapture and returns that call's code.
        return this.signCore.setOCRCapture(capture);
    }  
	
	@Override
	public int addEvidence(int index, int type, byte[] evidence, DataType dataType) {
        // The index, type, evidence bytes and DataType go to uploadEvidenceHash in the same order.
        return this.signCore.uploadEvidenceHash(index, type, evidence, dataType);
    }
	
    @Override
    public int showSignatureDialog(int signIndex) {
        return this.signCore.startSign(signIndex);
    }
    
    @Override
    public int showCommentDialog(int signIndex, int commentIndex){
        // Both indexes go to editComment in the same order, sign index first.
        return this.signCore.editComment(signIndex, commentIndex);
    }
    
    @Override
    public void finalizeAPI()  {
        this.signCore.release();
    }

	@Override
	public int setChannel(String channel)
	{
		// The channel string reaches the core as setHintSerial.
		return this.signCore.setHintSerial(channel);
	}
    
    @Override
    @Deprecated
    public int saveCacheDataWithSessionId(String sessionid, String pswdFromUser){
        // The deprecated session-cache methods each map to one core session call (saveSession,
        // restoreSession, hasSessionRecord, deleteSubSession, deleteSession) and pass the id, plus
        // the password where given, straight through.
        return this.signCore.saveSession(sessionid, pswdFromUser);
    }
    
    @Override
    @Deprecated
    public int readCacheDataWithSessionId(String sessionid, String pswdFromUser){
        return this.signCore.restoreSession(sessionid, pswdFromUser);
        
    }
    
    @Override
    @Deprecated
    public boolean hasBufferedRecord(String sessionid){
        return this.signCore.hasSessionRecord(sessionid) ;
    }

    @Override
    @Deprecated
    public int deleteCacheDataWithSubSessionId(String sessionid){
        return this.signCore.deleteSubSession(sessionid);
    }

    @Override
    @Deprecated
    public int deleteCacheDataWithSessionId(String sessionid){
        return this.signCore.deleteSession(sessionid);
    }
    
    @Deprecated
    public void setContext(Context context){
    	this.signCore.setContext(context);
    }
}
