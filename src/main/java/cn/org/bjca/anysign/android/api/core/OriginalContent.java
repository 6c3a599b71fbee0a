/*
 * Wraps a document to be sealed: each constructor validates its arguments, records a type code in
 * the inherited Cid, builds a PDFCrdRule whose DocFormat mirrors that code, and stores the bytes
 * Base64-encoded without line breaks in the inherited Data. Invalid input never throws; the
 * constructor returns early and leaves the inherited fields at their defaults, so later checks
 * have to look for a missing Data or Cid. The two int-based constructors are deprecated in favour
 * of the one taking OriginalContentType.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.OriginalContentType;

/**
 * 印章原文数据对象类.
 */
public class OriginalContent extends DataObj{

	/**
	 * 原文类型-XML
	 */
	@Deprecated
	public static final int CONTENT_TYPE_XML = 10;

	/**
	 * 原文类型-HTML
	 */
	@Deprecated
	public static final int CONTENT_TYPE_HTML = 11;

	/**
	 * 原文类型-PDF
	 */
	@Deprecated
	public static final int CONTENT_TYPE_PDF = 12;

	/**
	 * 原文类型-JSON
	 */
	@Deprecated
	public static final int CONTENT_TYPE_JSON = 13;
	
	
	/**
	 * 内容名称
	 */
	private String contentName;
	/**
	 * 印章原文
	 * @param contentType 原文数据类型
	 * @param byteData 原文数据
	 * @param contentName 原文名称
	 */
	@Deprecated
	public OriginalContent(int contentType, byte[]byteData, String contentName ) {
		
		// Rejected outright are XML content (it needs the template constructor), null or empty
		// bytes, a missing name, and any code ContextID.isTemplateTypeID refuses; in each case
		// contentName stays null too.
		if( contentType == OriginalContent.CONTENT_TYPE_XML ||
				byteData == null ||
				byteData.length == 0 ||
				contentName == null || contentName.length() == 0 ||
				!ContextID.isTemplateTypeID(contentType) ){
			return ;
		}
		
		Cid= contentType;
		this.contentName = contentName;
		
		PDFCrdRule crdRule = new PDFCrdRule();
		crdRule.DocFormat = contentType;
		PDFCrdRule = crdRule; 

		
		Data = Base64.encodeToString(byteData,Base64.NO_WRAP);
	}
	
	/**
	 * 印章原文
	 * @param contentType 原文类型
	 * @param byteData 原文数据
	 * @param contentName 原文名称
	 * @param xmlTemplateContent 模板内容，仅当原文类型为CONTENT_TYPE_XML或CONTENT_TYPE_JSON时使用
	 */
	@Deprecated
	public OriginalContent(int contentType, byte[]byteData, String contentName,String xmlTemplateContent) {

        if( (contentType == OriginalContent.CONTENT_TYPE_XML && (xmlTemplateContent == null || xmlTemplateContent.length() == 0 ) )||
                (contentName == null || contentName.length() == 0) ){
            return ;
        }

		// The name is stored before the byte checks, so an object can carry a name yet have no
		// Cid, rule or Data.
		this.contentName = contentName;
		if(byteData == null || byteData.length == 0 || !ContextID.isTemplateTypeID(contentType)){
			return ;
		}
		
		Cid = contentType;
		PDFCrdRule crdRule = new PDFCrdRule();
		// Only XML and JSON carry the template; for JSON it may be null, because only XML was
		// checked above.
		if(CONTENT_TYPE_XML == contentType || CONTENT_TYPE_JSON == contentType){
			crdRule.DocStyleTid = xmlTemplateContent;
		}
		crdRule.DocFormat = contentType;
		PDFCrdRule = crdRule;
		
		Data = Base64.encodeToString(byteData,Base64.NO_WRAP);
	}
	
	/**
	 * 印章原文
	 * @param contentType 原文类型
	 * @param byteData 原文数据
	 * @param contentName 原文名称
	 */
	public OriginalContent(OriginalContentType contentType, byte[]byteData, String contentName) {
	    
	    if(contentName == null || contentName.length() == 0){
	        
            return ;
        }
	    
	    // Each enum constant maps to its ContextID code; a value matching none of the four,
	    // including null, leaves Cid at its inherited value, which DocFormat then copies.
	    if (contentType == OriginalContentType.CONTENT_TYPE_HTML) {
            Cid = ContextID.CONTENT_TYPE_HTML;
        }
	    
	    if (contentType == OriginalContentType.CONTENT_TYPE_PDF) {
            Cid = ContextID.CONTENT_TYPE_PDF;
        }
	    
	    if (contentType == OriginalContentType.CONTENT_TYPE_XML) {
            Cid = ContextID.CONTENT_TYPE_XML;
        }
	    
	    if (contentType == OriginalContentType.CONTENT_TYPE_JSON) {
            Cid = ContextID.CONTENT_TYPE_JSON;
        }

        this.contentName = contentName;
        PDFCrdRule crdRule = new PDFCrdRule();
        crdRule.DocFormat = Cid;
        PDFCrdRule = crdRule;

        // Null bytes are tolerated here, unlike in the deprecated constructors: the type and rule
        // are still set, but Data stays unset.
        if (byteData != null) {
            
            Data = Base64.encodeToString(byteData, Base64.NO_WRAP);
        }
    }
	
	protected String getContentName() {
		return contentName;
	}
	
	
}
