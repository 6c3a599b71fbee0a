/*
 * Describes where a seal is placed. getInstance fixes the rule type and its RuleType code ("0"
 * keyword, "1" coordinates, "2" server-side), and after that only the matching setter accepts
 * data, so through the setters a rule holds only the placement matching its type. XYZRule gives a
 * page rectangle, KWRule positions the seal relative to a keyword, and a server rule just stores a
 * Tid. convertXYZRuleUnits later resizes a coordinate rule's rectangle from pixel sizes through
 * the config manager. mSignRuleType has no @Expose, so Gson output that honors the annotation
 * carries only RuleType.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Log;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 印章签章规则对象类.
 */
public class SignRule implements Serializable{

	private static final long serialVersionUID = -977463391317413602L;

	/**
	 * Tid
	 */
	@Expose
	protected String Tid;
	
	/**
	 * RuleType
	 */
	@Expose
	protected String RuleType;
	
	/**
	 * XYZ规则
	 */
	@Expose
	protected XYZRule XYZRule;
	
	/**
	 * KW规则
	 */
	@Expose
	protected KWRule KWRule;
	
	protected SignRuleType mSignRuleType;

	/**
	 * 获取rule
	 * */
	public static SignRule getInstance(SignRuleType type){

		SignRule rule = new SignRule();
		rule.mSignRuleType = type;

		// Switching on a null type throws NullPointerException, so a type is required.
		switch (type) {
		case  TYPE_KEY_WORD:
			rule.RuleType = "0";
			break;
		case TYPE_XYZ:
			rule.RuleType = "1";
			break;
		case TYPE_USE_SERVER_SIDE_CONFIG:
			rule.RuleType = "2";
			break;
		default:
			break;
		}
		return rule;
	}
	
	public XYZRule getXYZRule() {
		return XYZRule;
	}
	
	public KWRule getKWRule(){
		return KWRule;
	}
	
	public String getTid(){
		return Tid;
	}

	public void setServerConfigRule(String configRuleTid){
		// Ignored unless this is a server-side rule and the id is non-empty; a rejected call keeps
		// any earlier Tid.
		if(SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG == this.mSignRuleType && configRuleTid != null && configRuleTid.length() != 0){
			Tid = configRuleTid;
		}
	}

	/**
	 * 设置XYZ规则
	 * @param xyzRule
	 */
	public void setXYZRule(XYZRule xyzRule) {
		if(SignRuleType.TYPE_XYZ != this.mSignRuleType || xyzRule == null){
			return ;
		}

		// Rejects negative edges, then requires Top >= Bottom and Right >= Left. For example, Left
		// 10, Top 200, Right 110, Bottom 150 passes, while Top 100 with Bottom 150 is logged and
		// dropped, leaving the previous rule in place.
		if (xyzRule.Bottom < 0 || xyzRule.Left < 0 || xyzRule.Top < 0 || xyzRule.Right < 0) {
			Log.e( "SignRule", "the rule parameter can not be negative. " );
			return ;
		}
		if (xyzRule.Top < xyzRule.Bottom || xyzRule.Right < xyzRule.Left) {
			Log.e( "SignRule", "rule.Top < rule.Bottom or rule.Right < rule.Left" );
			return ;
		}
		this.XYZRule = xyzRule;
	}
	
	/**
	 * 设置KWRule
	 * @param kwRule
	 */
	public void setKWRule(KWRule kwRule) {
		// Accepted only for a keyword rule with a non-empty KW; otherwise the call is silently
		// ignored.
		if(SignRuleType.TYPE_KEY_WORD != this.mSignRuleType ||
				kwRule == null
				|| kwRule.KW == null
				|| kwRule.KW.length() == 0){
			return ;
		}
		
		this.KWRule = kwRule;
		
	}
	
	public SignRuleType getmSignRuleType() {
		return mSignRuleType;
	}
	
	/**
	 * Only coordinate rules in "dp" or "pt" change: Right and Bottom are recomputed from Left and
	 * Top using the converted width and height, overwriting the values the caller set.
	 */
	protected void convertXYZRuleUnits(BJCAAnySignConfigManager manager, int ISList_Width, int ISList_Height){
	    
	    XYZRule rule = this.XYZRule;
	    if(SignRuleType.TYPE_XYZ == this.mSignRuleType && rule != null){
	        if("dp".equals(rule.Unit)){
	            rule.setSize(manager.pixelToDp(ISList_Width), manager.pixelToDp(ISList_Height));
	        }
	        
	        else if("pt".equals(rule.Unit)){
	            rule.setSize(manager.pixelToPt(ISList_Width), manager.pixelToPt(ISList_Height));
	        }
	        
	    }
	}

	/**
	 * 印章签章规则类型
	 *
	 */
	public enum SignRuleType implements Serializable{
		/**
		 * 关键字签章规则
		 */
        TYPE_KEY_WORD,

		/**
		 * 座标签章规则
		 */
		TYPE_XYZ,
        
        /**
         * 使用服务器的配置签章规则
         */
        TYPE_USE_SERVER_SIDE_CONFIG
        
    }

	/**
	 * xyz签章规则对象类.
	 */
	public static class XYZRule implements Serializable{
		

		private static final long serialVersionUID = -6903920405450598857L;

		/**
		 * 离pdf页面左侧的距离(数值统一)
		 */
		@Expose
		public float Left = 0;
		
		
		/**
		 * 离pdf页面顶侧的距离(数值统一)
		 */
		@Expose
		public float Top = 0;
		
		
		/**
		 * 离pdf页面右侧的距离
		 */
		@Expose
		public float Right = 0;
		
		
		/**
		 * 离pdf页面底部的距离
		 */
		@Expose
		public float Bottom = 0;
		
		
		/**
		 * 页面页号
		 */
		@Expose
		public int Pageno = 1;
		
		
		/**
		 * 坐标单位（Top,Left等的单位）
		 */	
		@Expose
        @Deprecated
		public String Unit = "dp";
		
		public XYZRule(float left, float top,float right , float bottom ,int pageno , String unit){
			
			this.Left = left;
			this.Top = top;
			this.Right = right;
			this.Bottom = bottom;
			this.Pageno = pageno;
			// Any unit other than "dp" or "pt", including null, keeps the default "dp".
			if("dp".equals(unit) || "pt".equals(unit)){
			    this.Unit = unit;
			}
		}
		
		/**
		 * Keeps Left and Top and derives the other two edges, with Bottom below Top: Left 100, Top
		 * 500, width 80 and height 40 give Right 180 and Bottom 460.
		 */
		protected final void setSize(int width, int height){

            Right = Left + width;
            Bottom = Top - height;
        }
	}

	/**
	 * 关键字签章规则对象类.
	 */
	public static class KWRule implements Serializable{
		
		private static final long serialVersionUID = -1031136544507814433L;
		
		/**
		 * 关键字
		 */
		@Expose
		public String KW;

		/**
		 * 关键字位置
		 */
		@Expose
		public int KWPos;

		/**
		 * 关键字偏移
		 */
		@Expose
		public int KWOffset;

		/**
		 * 关键字索引
		 */
		@Expose
		public int KWIndex;
		
		/**
		 * 关键字X轴偏移
		 */
		@Expose
        public int XOffset = 0;
		
		/**
		 * 关键字y轴偏移
		 */
		@Expose
		public int YOffset = 0;
		
		/**
		 * 关键字页号
		 */
		@Expose
		public int Pageno = 1;

		public KWRule(String KW, int XOffset, int YOffset, int Pageno, int KWIndex){
			this.KW = KW;
			this.XOffset = XOffset;
			this.YOffset = YOffset;
			this.Pageno = Pageno;
			this.KWIndex = KWIndex;
			// An index of zero or less is raised to 1, so 1 is the smallest KWIndex stored.
			if(this.KWIndex <= 0){
				this.KWIndex = 1;
			}
		}

		/**
		 * 关键字规则
		 * @param KW 关键字
		 * @param alignMethod 关键字相对位置
		 * @param Offset 关键字偏移
		 * @param Pageno 关键字页
		 * @param KWIndex 关键字索引
		 */
		@Deprecated
		public KWRule(String KW, KWRule.SigAlignMethod alignMethod, int Offset, 
				int Pageno, int KWIndex){
			this.KW = KW;
			this.KWOffset = Offset;
			this.Pageno = Pageno;
			this.KWIndex = KWIndex;
			// Alignments map to KWPos 1 to 4 in enum order. This constructor sets KWOffset but
			// leaves XOffset and YOffset at 0, while the other constructor sets those two and
			// leaves KWOffset and KWPos at 0.
			switch (alignMethod) {
			case overlap:
				this.KWPos = 1;
				break;
			case below_keyword:
				this.KWPos = 2;
				break;
			case to_right_of_keyword:
				this.KWPos = 3;
				break;
			case at_right_bottom_corner_of_keyword:
				this.KWPos = 4;
				break;
			}

			if(this.KWIndex <= 0){
				this.KWIndex = 1;
			}
		}
		

		/**
		 * 签章对齐方式枚举
		 */
        @Deprecated
		public static enum SigAlignMethod{
			/**
			 * 重叠
			 */
			overlap,
			
			/**
			 * 印章在关键字下方对齐
			 */
			below_keyword,
			
			/**
			 * 印章在关键字右边对齐
			 */
			to_right_of_keyword,
			
			/**
			 * 印章在关键字右边下角
			 */
			at_right_bottom_corner_of_keyword
		}


	}
}
