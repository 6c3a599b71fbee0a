/*
 * Builds encrypted JSON upload datagrams for signature, comment and seal data, and fills
 * handwriting-track details into PlainData beans. Each datagram builder gets random key bytes from
 * the security interface and wraps them with the server certificate's public key. It then encrypts
 * the UTF-8 JSON of a FormInfo or SealFormInfo with that key, Base64-encodes the result without
 * line wraps and adds a CRC32 of the encoded text. The MSPS builders clear and refill the
 * memcache's signature list on each pass, so they change state that their callers share. Any
 * exception inside a builder makes it return null.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.android.api.core.util.PointDataCodec;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;
import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealAnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealDigest;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealFormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.AnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.ExtInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.FormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.P10Data;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.wsecx.WSecXInterfaceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenUtil {

    /**
     * Removes every match of the character class below and returns the rest; for example "1,2？3"
     * gives "123". The pattern is compiled anew on each call, and a null str throws from matcher.
     */
    public static String format(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].·<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        // 　　* 定义正则表达式 过滤特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // 　　* 将区配的内容替换为空
        return m.replaceAll("");
    }

    /**
     * Builds one datagram holding all signatures, comments, data and cachets of the current work
     * order. It returns the request JSON, or null if any step throws.
     */
    public static final String getMSPSUploadDataGram(Context c, BJCAAnySignConfigManager configManager, AnySignMemcache memcache) {
        WSecXInterfaceImpl wSecXInterfaceImpl = CryptoUtil.getSecurityInterface(c);


        String retStr = null;
        AnySignRoot request = new AnySignRoot();
        FormInfo formInfo = new FormInfo();

        try {
            // k encrypts EncData; it leaves the device only inside EncKey, wrapped with the server
            // certificate's public key.
            byte[] k = wSecXInterfaceImpl.Base64Decode(wSecXInterfaceImpl.genRandom(24));
            String serverCert = configManager.getServerCert();
            request.Version = "4.7";
            request.EncKey = wSecXInterfaceImpl.RSAPubKeyEncrypt(k, serverCert);
            // EncCertSN is read from the same certificate that wraps k.
            request.EncCertSN = wSecXInterfaceImpl.getCertInfo(serverCert, (byte) 0x02);

            formInfo.WONo = memcache.getWorkOrderNo();
            // A null work order number throws here, and the catch turns that into a null return.
            formInfo.WOHash = CryptoUtil.hashWorkOrder(memcache.getWorkOrderNo().getBytes());
            formInfo.Channel = memcache.getChannel();
            // The shared signature list is cleared and refilled on every call, signatures first
            // and comments after, so repeated calls do not pile up entries. The refilled list
            // stays in the memcache afterwards.
            memcache.getSignatures().clear();
            List<Signature> signatureObjs = memcache.getSignatureObjs();
            for (int i = 0; i < signatureObjs.size(); i++) {
                memcache.getSignatures().add(signatureObjs.get(i));
            }

            List<Signature> commentObjs = memcache.getCommentObjs();
            for (int i = 0; i < commentObjs.size(); i++) {
                memcache.getSignatures().add(commentObjs.get(i));
            }


            // Only entries with a non-null Image are uploaded; three signatures and one comment,
            // with one signature lacking an image, yield three entries.
            formInfo.USignArray = filterSignaturesWithImage(memcache.getSignatures());


            formInfo.DataArray = memcache.getDatas();
            formInfo.CachetArray = memcache.getCachets();
            formInfo.ExtInfo = new ExtInfo();

            // IsUnit is set only when at least one cachet exists; otherwise it keeps the FormInfo
            // default.
            if (memcache.getCachets() != null && memcache.getCachets().size() > 0) {
                formInfo.IsUnit = true;
            }

            // NO_WRAP keeps line breaks out of the Base64 text placed in the JSON field.
            request.EncData = Base64.encodeToString(CryptoUtil.encrypt(formInfo.getJsonStr().getBytes("UTF-8"), k), Base64.NO_WRAP);
            request.Digest = new Digest();
            request.Digest.Alg = "CRC32";
            // The checksum covers the Base64 text of EncData, not the plain JSON.
            request.Digest.Value = CryptoUtil.crc32(request.EncData.getBytes());
            retStr = request.getJsonStr();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retStr;
    }

    /**
     * Returns a new list, in input order, of the signatures whose Image is set. The input list is
     * left as it is, and a null input throws.
     */
    private static ArrayList<Signature> filterSignaturesWithImage(ArrayList<Signature> sigArray) {

        ArrayList<Signature> res = new ArrayList<>();
        for (Signature signature : sigArray) {
            if (signature.Image != null) {
                res.add(signature);

            }
        }
        return res;

    }

    /**
     * Splits one signing session into one datagram per sign rule, pairing rule i with template i
     * of the batch cache. Every datagram wraps the same key k. The result is the list of request
     * JSON strings, or null on any failure.
     */
    public static final List<String> getBatchUploadDataGram(Context c, AnysignMemcacheR3 batchMemcache, BJCAAnySignConfigManager configManager, AnySignMemcache memcache) {
        List<String> retStr = null;

        try {
            WSecXInterfaceImpl wSecXInterfaceImpl = CryptoUtil.getSecurityInterface(c);
            // 创建随机密钥
            byte[] k = wSecXInterfaceImpl.Base64Decode(wSecXInterfaceImpl.genRandom(24));
            // 获取证书base64
            String serverCert = configManager.getServerCert();

            // 批量提交的签名个数
            int nums = batchMemcache.getmSignRules().size();

            // 批量提交的签名域集合规则
            List<SignRule> signRules = batchMemcache.getmSignRules();

            retStr = new ArrayList<String>();

            // 裂变
            for (int i = 0; i < nums; i++) {
                AnySignRoot request = new AnySignRoot();// 提交
                FormInfo formInfo = new FormInfo();// FormInfo数据

                // 提交结构
                request.Version = "4.7";
                request.EncKey = wSecXInterfaceImpl.RSAPubKeyEncrypt(k, serverCert);
                request.EncCertSN = wSecXInterfaceImpl.getCertInfo(serverCert, (byte) 0x02);

                // 工作流
                formInfo.WONo = batchMemcache.getTemplateLists().getTemplateAt(i).getContentName();
                formInfo.WOHash = CryptoUtil.hashWorkOrder(batchMemcache.getTemplateLists().getTemplateAt(i).getContentName().getBytes());

                formInfo.Channel = memcache.getChannel();

                // 清空原有的签名
                memcache.getSignatures().clear();

                // 所有的签名域内容
                List<Signature> signatureObjs = memcache.getSignatureObjs();

                // 所有的留言内容
                List<Signature> commentObjs = memcache.getCommentObjs();

                // Only the first signature whose Cid equals the batch Cid plus 200 gets rule i;
                // with a batch Cid of 5, the target is Cid 205. That object keeps the last rule it
                // was given after the method ends, and an element that is not a SignatureObj
                // throws and leads to a null return.
                int wpcid = batchMemcache.getCid() + 200;
                for (int j = 0; j < signatureObjs.size(); j++) {
                    if (((SignatureObj) signatureObjs.get(j)).Cid == wpcid) {
                        // 签名规则
                        ((SignatureObj) signatureObjs.get(j)).SignRule = signRules.get(i);
                        break;
                    }
                }

                for (int j = 0; j < signatureObjs.size(); j++) {
                    // Signature
                    memcache.getSignatures().add(signatureObjs.get(j));
                }

                for (int j = 0; j < commentObjs.size(); j++) {
                    // Comments
                    memcache.getSignatures().add(commentObjs.get(j));
                }


                formInfo.USignArray = filterSignaturesWithImage(memcache.getSignatures());

                // datas is copied so that the template's DataObj added below goes only into this
                // datagram. It does not enter the memcache list or carry over to the next rule.
                ArrayList<DataObj> datas = memcache.getDatas();
                ArrayList<DataObj> dataArray = new ArrayList<DataObj>();
                for (int j = 0; j < datas.size(); j++) {
                    dataArray.add(datas.get(j));
                }

                TemplateList contentNames = batchMemcache.getTemplateLists();

                // Running past the template count, or meeting a null template, abandons the whole
                // batch. Null is returned instead of the datagrams built so far.
                if(i >= contentNames.getSize()){
                    return null;
                }

                OriginalContent currentTemplate = contentNames.getTemplateAt(i);

                if(currentTemplate == null){
                    return null;
                }

                DataObj dataObj = new DataObj();
                dataObj.Cid = currentTemplate.Cid;//合同Id
                dataObj.Data = currentTemplate.Data;//合同数据
                dataObj.OwnerCid = currentTemplate.OwnerCid;//合同数据归属
                dataObj.PDFCrdRule = currentTemplate.PDFCrdRule;//合同数据规则
                dataArray.add(dataObj);
                formInfo.DataArray = dataArray;

                formInfo.CachetArray = memcache.getCachets();
                formInfo.ExtInfo = new ExtInfo();

                if (memcache.getCachets() != null && memcache.getCachets().size() > 0) {
                    formInfo.IsUnit = true;
                }

                // Same encrypt, Base64 and CRC32 steps as the single datagram, each under the
                // shared k.
                request.EncData = Base64.encodeToString(CryptoUtil.encrypt(formInfo.getJsonStr().getBytes("UTF-8"), k), Base64.NO_WRAP);
                request.Digest = new Digest();
                request.Digest.Alg = "CRC32";
                request.Digest.Value = CryptoUtil.crc32(request.EncData.getBytes());
                retStr.add(request.getJsonStr());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards the partial list, so callers get either every datagram or
            // null.
            retStr = null;
        }
        return retStr;
    }


    /**
     * 获取缓存路径的方法
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context) {
        String cacheDir = null;
        // Uses the external cache when media is mounted or storage is not removable, and the
        // external cache is there; otherwise it falls back to internal cache.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            cacheDir = context.getExternalCacheDir().getPath();
        } else {
            cacheDir = context.getCacheDir().getPath();
        }
        return cacheDir;
    }

    /**
     * Builds the seal-sign datagram from the seal cache. It prunes empty sign objects and remarks
     * before encrypting, and returns the request JSON or null on failure.
     */
    public static final String getMSDSUploadDataGram(Context c, BJCAAnySignConfigManager configManager, AnySignSealMemcache anySignSealMemcache) {
        WSecXInterfaceImpl wSecXInterfaceImpl = CryptoUtil.getSecurityInterface(c);

        String retStr = null;
        SealAnySignRoot request = new SealAnySignRoot();
        SealFormInfo sealFormInfo = new SealFormInfo();

        try {
            byte[] k = wSecXInterfaceImpl.Base64Decode(wSecXInterfaceImpl.genRandom(24));
            String serverCert = configManager.getServerCert();
            // PROModel and Version mark the seal protocol, unlike the fixed "4.7" used by the
            // signature builders.
            request.PROModel = "MSDS";
            request.Version = Constants.SealSign_Version;
            request.EncKey = wSecXInterfaceImpl.RSAPubKeyEncrypt(k, serverCert);
            request.EncCertSN = wSecXInterfaceImpl.getCertInfo(serverCert, (byte) 0x02);

            sealFormInfo.Channel = anySignSealMemcache.getChannel();
            sealFormInfo.EncAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
            // RawHash is copied from the original document's hashBase64; a null original throws
            // and yields null.
            sealFormInfo.RawHash = anySignSealMemcache.getOriginal().hashBase64;
            sealFormInfo.Original = anySignSealMemcache.getOriginal();
            ArrayList<SealSignObj> signDatas = anySignSealMemcache.getSignObjs();

            ArrayList<SealCommentObj> remarkArray;
            // Iterating over clones lets entries be removed without a
            // ConcurrentModificationException. A sign object with null or empty Content is
            // dropped, and for each kept one, remarks with null or empty Content are dropped. A
            // null RemarkArray throws and leads to a null return.
            for (SealSignObj signObj : (ArrayList<SealSignObj>) signDatas.clone()) {
                if (signObj.Content == null || signObj.Content.equals("")) {
                    signDatas.remove(signObj);
                } else {
                    remarkArray = signObj.RemarkArray;
                    for (SealCommentObj remark : (ArrayList<SealCommentObj>) remarkArray.clone()) {
                        if (remark.Content == null || remark.Content.equals("")) {
                            remarkArray.remove(remark);
                        }
                    }
                }
            }

            // The list is fetched again here, so the removals above reach it only if getSignObjs
            // returns the same list it did before.
            sealFormInfo.USignArray = anySignSealMemcache.getSignObjs();
            request.EncData = Base64.encodeToString(CryptoUtil.encrypt(sealFormInfo.getJsonStr().getBytes("UTF-8"), k), Base64.NO_WRAP);
            request.Digest = new SealDigest();
            request.Digest.Alg = "CRC32";
            request.Digest.Value = CryptoUtil.crc32(request.EncData.getBytes());

            retStr = request.getJsonStr();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * Splits the session by the rules carried in the first signature object, building one datagram
     * per rule with the same work order, data and cachets. It returns the list, or null if
     * anything throws.
     */
    public static final List<String> getCoreMSPSUploadDataGram(Context c, BJCAAnySignConfigManager configManager, AnySignMemcache memcache) {
        List<String> retStr = null;

        try {
            WSecXInterfaceImpl wSecXInterfaceImpl = CryptoUtil.getSecurityInterface(c);
            // 创建随机密钥
            byte[] k = wSecXInterfaceImpl.Base64Decode(wSecXInterfaceImpl.genRandom(24));
            // 获取证书base64
            String serverCert = configManager.getServerCert();

            // 批量提交规则
            BatchSignatureObj batchSignatureObj = (BatchSignatureObj) memcache.getSignatureObjs().get(0);

            // 批量提交的签名域集合
            List<SignRule> signRules = batchSignatureObj.getSignRules();
            // 批量提交的签名个数
            int numbers = signRules.size();

            retStr = new ArrayList<String>();

            // 裂变模式
            for (int i = 0; i < numbers; i++) {
                AnySignRoot request = new AnySignRoot();// 提交
                FormInfo formInfo = new FormInfo();// FormInfo数据

                // 提交的协议结构
                request.Version = "4.7";
                request.EncKey = wSecXInterfaceImpl.RSAPubKeyEncrypt(k, serverCert);
                request.EncCertSN = wSecXInterfaceImpl.getCertInfo(serverCert, (byte) 0x02);

                // 工作流
                formInfo.WONo = memcache.getWorkOrderNo();
                // All datagrams of this batch carry the same work order number and hash.
                formInfo.WOHash = CryptoUtil.hashWorkOrder(memcache.getWorkOrderNo().getBytes());
                formInfo.Channel = memcache.getChannel();

                // 清空原有数据
                memcache.getSignatures().clear();

                // 每次裂变个单个模板
                List signatureObjs = memcache.getSignatureObjs();
                // Unlike the template batch, every signature object gets rule i, so after the loop
                // they all hold the last rule.
                for (int j = 0; j < signatureObjs.size(); j++) {
                    SignatureObj signObj = (SignatureObj) signatureObjs.get(j);
                    // 当前签名规则
                    signObj.SignRule = signRules.get(i);
                    memcache.getSignatures().add(signObj);
                }

                // 留言
                List<Signature> commentObjs = memcache.getCommentObjs();
                for (int j = 0; j < commentObjs.size(); j++) {
                    memcache.getSignatures().add(commentObjs.get(j));
                }

                // 保存签名信息
                formInfo.USignArray = filterSignaturesWithImage(memcache.getSignatures());
                // 保存业务数据
                formInfo.DataArray = memcache.getDatas();
                formInfo.CachetArray = memcache.getCachets();
                formInfo.ExtInfo = new ExtInfo();

                if (memcache.getCachets() != null && memcache.getCachets().size() > 0) {
                    formInfo.IsUnit = true;
                }

                request.EncData = Base64.encodeToString(CryptoUtil.encrypt(formInfo.getJsonStr().getBytes("UTF-8"), k), Base64.NO_WRAP);
                request.Digest = new Digest();
                request.Digest.Alg = "CRC32";
                request.Digest.Value = CryptoUtil.crc32(request.EncData.getBytes());
                retStr.add(request.getJsonStr());
            }
        } catch (Exception e) {
            e.printStackTrace();
            retStr = null;
        }

        return retStr;
    }


    /**
     * Returns a new PlainData whose Script holds the signer's ID, pen colour, encoded track, point
     * count and reference screen size, with fixed device fields.
     */
    public static final PlainData getEncodedTrackInfo(Signer signer, int penColor, String finalMoveTracks, int pointCount, int screenWidth, int screenHeight) {
        PlainData plainData = new PlainData();
        plainData.P10Data = new P10Data();
        plainData.CertOID = new CertOID();
        plainData.CertOID.BioFeature = new BioFeature();
        plainData.CertOID.IDNumber = signer.IDNumber;
        plainData.CertOID.IDType = signer.IDType;

        // BioFeature was just created, so a Script is made here only if that constructor left it
        // null.
        if (plainData.CertOID.BioFeature.Script == null) {
            plainData.CertOID.BioFeature.Script = new Script();
        }
        // The mask keeps the RGB bits and drops alpha: opaque red 0xFFFF0000 becomes 0x00FF0000,
        // written as "16711680".
        plainData.CertOID.BioFeature.Script.Color = Integer.toString(0x00FFFFFF & penColor);
        plainData.CertOID.BioFeature.Script.Data = PointDataCodec.encode(finalMoveTracks);
        plainData.CertOID.BioFeature.Script.Count = String.valueOf(pointCount);
        plainData.CertOID.BioFeature.Script.Device = new Device();
        // Device Width and Height are fixed values; the caller's screen size goes into RefWidth
        // and RefHeight below.
        plainData.CertOID.BioFeature.Script.Device.Width = 99999;
        plainData.CertOID.BioFeature.Script.Device.Height = 99999;
        plainData.CertOID.BioFeature.Script.Device.DeviceID = android.os.Build.ID;
        plainData.CertOID.BioFeature.Script.Device.DeviceName = "ANDROID_PAD_" + android.os.Build.MODEL;
        plainData.CertOID.BioFeature.Script.Device.DriverVer = "Android_miniCoreV2.5.2";
        plainData.CertOID.BioFeature.Script.Device.PressMax = "1024";
        plainData.CertOID.BioFeature.Script.Device.SampleRate = "1024";
        plainData.CertOID.BioFeature.Script.RefHeight = screenHeight;
        plainData.CertOID.BioFeature.Script.RefWidth = screenWidth;

        return plainData;
    }

    /**
     * Fills an existing PlainData in place. P10Data, CertOID, BioFeature and Script are created
     * only where null, so existing parts are kept, but Device is always replaced. A null signer or
     * plainData throws to the caller, since nothing here catches.
     */
    public static final void setEncodedTrackInfo(Signer signer, PlainData plainData, int penColor, String finalMoveTracks, int pointCount, int screenWidth, int screenHeight) {
        if (plainData.P10Data == null) {
            plainData.P10Data = new P10Data();
        }

        if (plainData.CertOID == null) {
            plainData.CertOID = new CertOID();
        }

        if (plainData.CertOID.BioFeature == null) {
            plainData.CertOID.BioFeature = new BioFeature();
        }

        plainData.CertOID.IDNumber = signer.IDNumber;
        plainData.CertOID.IDType = signer.IDType;

        if (plainData.CertOID.BioFeature.Script == null) {
            plainData.CertOID.BioFeature.Script = new Script();
        }
        plainData.CertOID.BioFeature.Script.Color = Integer.toString(0x00FFFFFF & penColor);
        plainData.CertOID.BioFeature.Script.Data = PointDataCodec.encode(finalMoveTracks);
        plainData.CertOID.BioFeature.Script.Count = String.valueOf(pointCount);
        plainData.CertOID.BioFeature.Script.Device = new Device();
        plainData.CertOID.BioFeature.Script.Device.Width = 99999;
        plainData.CertOID.BioFeature.Script.Device.Height = 99999;

        plainData.CertOID.BioFeature.Script.Device.DeviceID = android.os.Build.ID;
        plainData.CertOID.BioFeature.Script.Device.DeviceName = "ANDROID_PAD_" + android.os.Build.MODEL;
        plainData.CertOID.BioFeature.Script.Device.DriverVer = "Android_miniCoreV2.5.0";
        plainData.CertOID.BioFeature.Script.Device.PressMax = "1024";
        plainData.CertOID.BioFeature.Script.Device.SampleRate = "1024";
        plainData.CertOID.BioFeature.Script.RefHeight = screenHeight;
        plainData.CertOID.BioFeature.Script.RefWidth = screenWidth;
    }


}
