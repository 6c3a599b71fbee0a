/*
 * Describes one handwritten comment attached to a seal, identified by signIndex and commentIndex,
 * together with pen and input-box settings. encodeSignature turns the held Bitmap into a PNG
 * Base64 string in Content with Format "image/png", and getContentBytes decodes it back; only the
 * @Expose fields go into Gson output that honors the annotation.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 印章输入参数对象类.
 *
 */
public class SealCommentObj {

	/**
	 * 自定义单行输入框的提示
	 */
	public transient ISingleInputApi customSignature;

	/**
	 * 行数，正常情况用于多行输入框
	 */
	public int lines = DEFAULT_LINE_COUNT;
	/**
	 * It is declared after lines but can be used there, because a static constant is set before
	 * any instance initializer runs.
	 */
	private static final int DEFAULT_LINE_COUNT = 2;

	/**
	 * 文字输入形式: 只可以是黑板/白板
	 */
	protected CommentInputType mass_dlg_type = CommentInputType.WhiteBoard;

	/**
	 * 是否是印章 默认是
	 */
	protected boolean isSeal = true;

	/**
	 * 批注图片
	 */
	protected Bitmap signature = null;

	/**
	 * 批注笔迹的颜色(默认黑色)
	 */
	public int penColor = 0xFF000000;

	/**
	 * 画笔 尺寸
	 */
	public int penSize = 6;

	/**
	 * 单行输入框的宽度
	 */
	public float single_width = -1;

	/**
	 * 单行输入框的高度
	 */
	public float single_height = -1;

	/**
	 * 批注输入是否是必须的
	 */
	public boolean nessesary = true;

	/**
	 * 批注编号（用来辨识批注）
	 */
	@Expose
	public int commentIndex = -1;

	/**
	 * 签章编号（用来辨识签章）
	 */
	@Expose
	public int signIndex = 0;

	@Expose
	protected String Format;

	/**
	 * base64内容
	 */
	@Expose
	protected String Content;

	public SealCommentObj(int signIndex, int commentIndex) {
		this.signIndex = signIndex;
		this.commentIndex = commentIndex;
	}

	/**
	 * Compresses at quality 100, then recycles the bitmap and clears the field, so a second call
	 * does nothing and the caller's Bitmap must not be drawn afterwards.
	 */
	protected void encodeSignature() {
		if (this.signature != null) {

			try {
				ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
				this.signature.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
				pngStream.flush();
				this.signature.recycle();
				signature = null;
				this.Format = "image/png";
				this.Content = Base64.encodeToString(pngStream.toByteArray(),
						Base64.NO_WRAP);
				pngStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns null when nothing has been encoded yet; otherwise it reverses the NO_WRAP Base64
	 * written by encodeSignature.
	 */
	protected byte[] getContentBytes() {
		if (this.Content == null) {
			return null;
		}

		return Base64.decode(this.Content, Base64.NO_WRAP);
	}
}
