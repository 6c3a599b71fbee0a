/*
 * Carries one signature slot: its index and Signer, settings without @Expose that shape input and
 * pen, and the exposed fields sent onward (SignType, Format, Content, Script, Points,
 * RemarkArray). getWriteObj copies the settings into a BJCAAnySignSignatureObj, encodeSignature
 * turns the held Bitmap into Base64 PNG content, and addEvidenceToPoints accumulates evidence
 * under Points.CertOID. setSignatureType and getSignatureType translate between SignatureType and
 * the "0"/"1" strings kept in SignType.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealPlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 印章输入参数对象类.
 */
public class SealSignObj {

    /**
     * 自定义单行输入框的提示
     */
    public transient BJCAAnySignAbsSingleInputApi customSignature;
	
	/**
	 * 自定义单行输入框的宽高
	 */
	@Deprecated
	public int single_dialog_width = DEFAULT_DIALOG_WIDTH;
	
	@Deprecated
	public int single_dialog_height = DEFAULT_DIALOG_HEIGHT;
	
	private static final int DEFAULT_SINGLE_WIDTH = 150;
	private static final int DEFAULT_SINGLE_HEIGHT = 120;
	private static final int DEFAULT_DIALOG_WIDTH = 800;
	private static final int DEFAULT_DIALOG_HEIGHT = 600;
	private static final int DEFAULT_LINES = 2;
	
	/**
	 * 单行输入框的宽度
	 */
	public float single_width = DEFAULT_SINGLE_WIDTH;
	
	/**
	 * 单行输入框的高度
	 */
	public float single_height = DEFAULT_SINGLE_HEIGHT;
	
	/**
	 * 手写类型
	 * */
	public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
	
	/**
	 * 行数，正常情况用于多行输入框
	 */
	public int lines = DEFAULT_LINES;
	
	/**
	 * 文字输入形式
	 */
	protected CommentInputType mass_dlg_type = CommentInputType.WhiteBoard;
	
	/**
	 * 设置文字抗锯齿
	 */
	@Deprecated
	public boolean antialias = true;
	
	/**
	 * 笔迹的颜色(默认黑色)
	 */
	public int penColor = 0xFF000000;

	/**
	 * 画笔 尺寸
	 */
	public int penSize = 6;

	/**
	 * 签章输入是否是必须的
	 */
	public boolean nessesary = true;

	/**
	 * 手写图片
	 */
	protected Bitmap signature = null;
	
	/**
	 * 签名笔迹
	 * */
	@Expose
	public Script Script;
	
	/**
	 * 是否启用笔迹记录功能,默认true
	 * */
	public boolean enableSignatureRecording = true;
	
	/**
	 * 识别失败文案
	 */
	public String distinguishErrorText = "识别失败";

	/**
	 * 是否开启识别,默认false
	 */
	public boolean isdistinguish = false;

	/**
	 * 设置签名对话框的title
	 */
	public String title;

	/**
	 * 自定义title中关键字范围
	 */
	public int titleSpanFromOffset;

	/**
	 * 自定义title中关键字范围
	 */
	public int titleSpanToOffset;

	/**
	 * 是否是TSS产品线专用的非证书印章标示
	 */
	@Expose
	@Deprecated
	public boolean IsTSS = false;
    
    /**
     * 签章编号（用来辨识签章）
     */
    @Expose
    public int signIndex;
    
    /**
     * 签名人
     */
    @Expose
    public Signer Signer;

    /**
     * SignType
     */
    @Expose
    protected String SignType;
    
    /**
     * Format
     */
    @Expose
    protected String Format;
    
    /**
     * base64内容
     * */
    @Expose
    protected String Content;
    
    
    
    /**
     * Points
     */
    @Expose
    protected SealPlainData Points;
    
    /**
	 * 批注对象列表
	 */
    @Expose
    protected ArrayList<SealCommentObj> RemarkArray;


    /**
     * SIGN_TYPE_SIGN stores "0" and SIGN_TYPE_SIGN_COMMENT stores "1"; any other type leaves
     * SignType as it was, possibly null.
     */
    protected void setSignatureType(SignatureType signatureType){
        switch(signatureType){
            case SIGN_TYPE_SIGN:
                this.SignType = "0";
                break;
            case SIGN_TYPE_SIGN_COMMENT:
                this.SignType = "1";
                break;
            default:
                break;
        }
    }
    
    /**
     * Works on the sealObj argument, not on this, and creates Points and its CertOID on first use.
     * The first call therefore needs sealObj.Signer to be non-null, because IDType and IDNumber
     * are copied from it. Later calls keep the first CertOID and only append to it.
     */
    protected int addEvidenceToPoints(SealSignObj sealObj, int commentIndex, String value, DataType dataType, String conId){

        
        if(sealObj.Points == null) sealObj.Points = new SealPlainData();
        
        
        SealPlainData points = sealObj.Points;
        if(points.CertOID == null) {
            
            points.CertOID = new SealCertOID();
            points.CertOID.PROModel = "MSDS";
            points.CertOID.Version = Constants.SealSign_Point_version;
            // The hash algorithm follows the build's default certificate algorithm, compared
            // case-insensitively: RSA selects the SHA-1 constant and SM2 the SM3 constant, and any
            // other value leaves Hashalg unset.
            String certalg = AnySignBuild.SealSign_Default_Cert_EncAlg;
            if(certalg.equalsIgnoreCase("RSA") || certalg == "RSA"){
                points.CertOID.Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;
            }else if (certalg.equalsIgnoreCase("SM2") || certalg == "SM2"){
                points.CertOID.Hashalg = Constants.SealSign_Default_Point_HashAlg_SM3;
            }
            points.CertOID.IDType = sealObj.Signer.IDType;
            points.CertOID.IDNumber = sealObj.Signer.IDNumber;
            
        }
        
        // Locks on this object while the evidence is appended. The null check runs only after
        // Points and CertOID exist, so a rejected call still leaves them in place.
        synchronized (this) {
            
            if(value == null){
                return 31010502; // ERROR_ADD_EVIDENCE_NULL_CONTENT of the seal API
            }
            // Each entry records the comment index, the value, its DataType and conId, tagged with
            // SealCertOID.EVIDENCEHASH.
            points.CertOID.addEvidence(commentIndex,value,dataType, conId,SealCertOID.EVIDENCEHASH);
            
            
        }
        
        
        return 0;
    }
	
    protected SignatureType getSignatureType() {
		// SignType must have been set by setSignatureType first, since equals is called on it; any
		// string other than "0" or "1" gives null.
		if(this.SignType.equals("0") || 
				this.SignType == "0"){
			return SignatureType.SIGN_TYPE_SIGN;
		}else if(this.SignType.equals("1") || 
				this.SignType == "1"){
			return SignatureType.SIGN_TYPE_SIGN_COMMENT;
		}else {
			return null;
		}
	}
    
    /**
     * Same PNG step as for comments: quality 100, with the bitmap recycled and the field cleared,
     * so the call works once per bitmap and the caller must not draw that Bitmap again.
     */
    protected void encodeSignature(){
        if(this.signature != null){
            try {
                ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
                signature.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
                pngStream.flush();
                signature.recycle();
                signature = null;
                this.Content = Base64.encodeToString(pngStream.toByteArray(),Base64.NO_WRAP);
                this.Format = "image/png";
                pngStream.close();
            } catch (IOException e) {
                

                e.printStackTrace();
            }  
        }
    }
    
	/**
	 * Null until encodeSignature has run; otherwise the decoded PNG bytes.
	 */
	protected byte[] getContentBytes(){
		if(this.Content == null){
			return null;
		}
		return  Base64.decode(this.Content, Base64.NO_WRAP);
	}
	
	/**
	 * The index identifies this slot among the signatures. signer must be non-null before
	 * getWriteObj or the first addEvidenceToPoints, because both read its fields.
	 */
	public SealSignObj(int index,Signer signer){
		this.signIndex = index;
		this.Signer = signer;
	}

	/**
	 * Copies from the argument, not from this, so callers normally pass the object itself; Signer
	 * must be non-null for the UName read.
	 */
	public BJCAAnySignSignatureObj getWriteObj(SealSignObj sealSignObj) {
        BJCAAnySignSignatureObj writeObj = new BJCAAnySignSignatureObj();
        writeObj.signName = sealSignObj.Signer.UName;
        writeObj.enableSignatureRecording = sealSignObj.enableSignatureRecording;
        writeObj.penColor = sealSignObj.penColor;
        // The title is copied only when it is non-empty. Otherwise writeObj keeps its own default.
        if(!"".equals(sealSignObj.title) && sealSignObj.title!= null){
            writeObj.title = sealSignObj.title;
        }
        // The span is copied as a pair and only when its end is positive, so a span ending at 0 is
        // never applied; for example, from 2 to 5 copies both offsets.
        if(sealSignObj.titleSpanToOffset > 0){
            writeObj.titleSpanFromOffset = sealSignObj.titleSpanFromOffset;
            writeObj.titleSpanToOffset = sealSignObj.titleSpanToOffset;
        }
        writeObj.penSize = sealSignObj.penSize;
        writeObj.distinguishErrorText = sealSignObj.distinguishErrorText;
        writeObj.isdistinguish = sealSignObj.isdistinguish;
        writeObj.single_width = sealSignObj.single_width;
        writeObj.single_height = sealSignObj.single_height;
        
        return writeObj;
    }
}
