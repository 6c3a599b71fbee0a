/*
 * Holds a width and height tagged with a unit string, "dp" by default; only the three @Expose
 * fields take part in Gson output that honors that annotation. convertPixelToUnit rewrites the
 * size from pixel values through the config manager, while setCommentImageWH stores the given
 * numbers unconverted when Unit is "dp" or "pt".
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;

import com.google.gson.annotations.Expose;

public class ImageSize {
	
    @Expose
    public String Unit = "dp";

    @Expose
    public int Width;

    @Expose
    public int Height;

	public ImageSize(int width, int height){

        Width = width;
        Height = height;
    }
    
	/**
	 * Pixels are converted only for "dp" or "pt"; any other Unit leaves Width and Height as they
	 * were.
	 */
	protected void convertPixelToUnit(BJCAAnySignConfigManager manager, int width, int height){
        if("dp".equals(Unit)){
            Width = manager.pixelToDp(width);
            Height = manager.pixelToDp(height);
        } else if("pt".equals(Unit)){
            Width = manager.pixelToPt(width);
            Height = manager.pixelToPt(height);
        }
    }
	
	/**
	 * 设置输入原件显示的宽高
	 * @param manager
	 * @param width
	 * @param height
	 */
	public void setCommentImageWH(BJCAAnySignConfigManager manager, int width, int height){
		if("dp".equals(Unit)){
			this.Width = width;
			this.Height = height;
        } else if("pt".equals(Unit)){
        	this.Width = width;
			this.Height = height;
        }
	}
}
