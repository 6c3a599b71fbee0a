// Stand-in for the message constants of the signing SDK's optional camera/video plug-in jar (not
// served by Maven Central).
package cn.org.bjca.anysign.android.api.plugin.bean;

public class Constants {
    public static final String PHOTO_ALERT_PROCESSING_PIC = "正在处理照片，请稍候";
}
