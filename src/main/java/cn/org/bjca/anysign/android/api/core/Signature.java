/*
 * Holds the data for one signature. Its @Expose fields describe the image, its size and format,
 * the signer, the sign rule and the evidence, and other fields hold drawing state such as the
 * captured Bitmap and the pen settings. Evidence lives in the Points tree (PlainData, then
 * CertOID, then BioFeature). addEvidenceToPoints builds that tree level by level as needed and
 * files each item in the sound, video or photo list according to its DataType.
 * removeEvidenceFromPoints uses the same grouping to delete items by index. compressSignatureImage
 * turns the Bitmap given to setSignature into the Base64 PNG held in Image and ImageFMT, so it has
 * to run after setSignature for the drawing to reach those fields.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.HashEvidenceObj;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class Signature {

    /**
     * These defaults, 150 by 120, size ImageSize until something replaces the field.
     */
    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 120;
    @Expose
    protected int Cid;// 印章的唯一标识（同一个页面的印章不能相同）
    @Expose
    protected String Image = null;// signature图片
    @Expose
    protected ImageSize ImageSize = new ImageSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);// signature图片尺寸
    @Expose
    protected String ImageFMT;// signature图片格式
    @Expose
    @Deprecated
    public TimeTag TimeTag;// 印章时间戳
    @Expose
    public Signer Signer;// 印章持有者信息
    @Expose
    public SignRule SignRule;// 印章签署规则
    @Expose
    public boolean IsTSS = false;
    /**
     * Evidence tree that stays null until addEvidenceToPoints creates each missing level.
     */
    @Expose
    protected PlainData Points = null;
    protected Bitmap signature = null;//signature图片
    protected String pointStrackString = null;

    // 是否开启图片抗锯齿功能
    @Deprecated
    public boolean antialias = true;
    public int penColor = Color.BLACK;// 笔迹颜色
    public int penSize  = -1;// 笔迹粗细
    public boolean isdistinguish = false;// 是否开启智能识别
    
    /**
     * Starts at 1000 and can only grow, because addEvidenceToPoints raises it to any larger index
     * and nothing lowers it. getEviIndex therefore returns the larger of 1000 and the biggest
     * index ever added, even after removals.
     */
    private int maxEvidenceIndex = 1000;
    
    /**
    * 从证据列表中移除指定索引的证据
    *
    * @param index    证据的唯一标识
    * @param list     证据列表
    * @return
    */
    private int removeEvidenceAt(int index, ArrayList<HashEvidenceObj> list) {
        // Removes every item with a matching index, not just the first. Going through the iterator
        // lets the list shrink during the walk. The method returns 0 even when nothing matched.
        Iterator<HashEvidenceObj> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().index == index) {
                iterator.remove();
            }
        }
        return 0;
    }

    protected int removeEvidenceFromPoints(Signature obj, int index, DataType dataType) {
        int rv = 0;
        // Nothing is removed unless the whole Points path exists, and the result then stays 0.
        if (obj.Points != null && obj.Points.CertOID != null && obj.Points.CertOID.BioFeature != null) {
            switch (dataType) {
            // 音频
            case MEDIA_AU:
            case MEDIA_AIFF:
            case MEDIA_WAVE:
            case MEDIA_MIDI:
                rv = removeEvidenceAt(index, obj.Points.CertOID.BioFeature.SoundArray);
                break;
            // 视频
            case MEDIA_MP4:
            case MEDIA_M4V:
            case MEDIA_3G2:
            case MEDIA_3GP2:
            case MEDIA_3GP:
            case MEDIA_3GPP:
                rv = removeEvidenceAt(index, obj.Points.CertOID.BioFeature.VideoArray);
                break;
            //    图片
            default:
                rv = removeEvidenceAt(index, obj.Points.CertOID.BioFeature.PhotoArray);
            }
        }
        return rv;
    }

    /**
     *
     * @param obj      印章对象
     * @param index    证据的唯一标识
     * @param content  证据内容
     * @param bioType  证据类型
     * @param dataType 根据证据不同的格式选择不同的媒体类型：详见《DataType》枚举的定义
     * @return
     */

    protected int addEvidenceToPoints(Signature obj, int index, String content, BioType bioType,
            DataType dataType) {
        int rv = 0;
        // Update Points
        if (obj.Points == null) {
            obj.Points = new PlainData();
        }
        if (obj.Points.CertOID == null) {
            obj.Points.CertOID = new CertOID();
        }
        if (obj.Points.CertOID.BioFeature == null) {
            obj.Points.CertOID.BioFeature = new BioFeature();
        }
        if (bioType == null) {
            bioType = BioType.OTHER_TYPES_OF_EVIDENCE;
        }
        // Example: adding indices 5 and then 1200 leaves maxEvidenceIndex at 1200, and adding 5
        // alone leaves it at 1000.
        if (index>this.maxEvidenceIndex) {
            this.maxEvidenceIndex = index;
        }
        // Locks on the receiving instance, not on obj, while the list is updated.
        synchronized (this) {
            // The MIME-style type comes from the enum name split at its underscore and
            // lower-cased: IMAGE_PNG gives "image/png" and MEDIA_MP4 gives "media/mp4".
            String httpType = dataType.toString().split("_")[0].toLowerCase()
                    + "/"
                    + dataType.toString().split("_")[1].toLowerCase();
            switch (dataType) {
                // 音频
                case MEDIA_AU:
                case MEDIA_AIFF:
                case MEDIA_WAVE:
                case MEDIA_MIDI:
                    obj.Points.CertOID.BioFeature.addSoundEvidence(index, content, bioType,
                            httpType);
                    break;
                // 视频
                case MEDIA_MP4:
                case MEDIA_M4V:
                case MEDIA_3G2:
                case MEDIA_3GP2:
                case MEDIA_3GP:
                case MEDIA_3GPP:
                    obj.Points.CertOID.BioFeature.addVideoEvidence(index, content, bioType,
                            httpType);
                    break;
                // 图片
                case IMAGE_GIF:
                case IMAGE_PNG:
                case IMAGE_JPEG:
                    obj.Points.CertOID.BioFeature.addPhotoEvidence(index, content, bioType,
                            httpType);
                    break;
                // Unlike removal, a type outside the three groups is rejected here and nothing is
                // stored. The empty Points levels created above stay in place.
                default:
                    rv = SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE;
                    break;
            }
        }
        return rv;
    }    
    
    /**
     * 将手绘的图片压缩
     */
    protected void compressSignatureImage() {
        if (signature != null) {

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 压缩
                signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                // The Bitmap is recycled and dropped once its bytes are taken. A second call then
                // does nothing until setSignature supplies a new one.
                signature.recycle();
                signature = null;
                byte[] bitmapBytes = baos.toByteArray();

                // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                this.Image = Base64.encodeToString(bitmapBytes,Base64.NO_WRAP);
                //签名图片格式
                this.ImageFMT = "image/png";
    
                baos.close();
    
            } catch (IOException e) {
                e.printStackTrace();
            }
    
        }
    }


    public int getCid() {
        return Cid;
    }

    public void setSignature(Bitmap signature) {
        this.signature = signature;
    }

    public int getEviIndex() {
        return maxEvidenceIndex;
    }
}
