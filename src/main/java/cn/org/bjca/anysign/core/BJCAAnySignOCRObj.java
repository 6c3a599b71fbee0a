/*
 * Holds one process-wide handwriting-recognition client that builds its request object once, fills
 * in stroke data per call, posts it as JSON to a recognition service and turns the reply into a
 * result code string. setOCRCapture supplies ids, language, similarity and the Base64-encoded
 * text, and recognition changes only strokes and hwrNum. The reply's numeric character codes are
 * rebuilt into candidate strings, split at "0" entries, and compared with the caller's expected
 * text. The public code fields are both what replies are matched against and what recognition
 * returns.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRInfo;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRResult;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRRoot;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignUUIDGenerator;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;

@NBSInstrumented
public class BJCAAnySignOCRObj {
    /**
     * Volatile so that the unlocked first read in getSingleton sees a fully constructed object.
     */
    private static volatile BJCAAnySignOCRObj instance = null;
    /**
     * These fields are public and non-final, so changing one changes both which reply codes match
     * and what recognition returns.
     */
    public String FORM_ERROR = "10001";
    public String INCOMPLETE_DATA_ITEM = "10002";
    public String DATA_CANNOT_PARSED = "10003";
    public String SERVICE_SYSTEM_EXCEPTION = "10011";
    public String RECOGNITION_RESULT_EMPTY = "10100";
    public String CONNECTION_SERVICE_TIMEOUT = "10101";
    public String CONNECTION_RECOGNITION_EXCEPTION = "10102";
    public String RECOGNITION_FALSE = "-1";
    public String SUCCESS = "0";
    public boolean PHONE_DIS = true;
    public boolean PAD_DIS = true;
    /**
     * When set, recognition goes to this address instead of the capture's IPAddress.
     */
    public String serviceAddress = null;
    private BJCAAnySignOCRCapture ocrCapture = null;
    private BJCAAnySignHWRRoot hwrRoot = null;
    private BJCAAnySignHWRInfo hwrInfo = null;

    /**
     * Request fields are first copied from a default capture; setOCRCapture copies them again
     * from the caller's capture. transID is fixed for the life of the process. recognition only
     * updates strokes and hwrNum.
     */
    private BJCAAnySignOCRObj() {
        if (this.ocrCapture == null)
            this.ocrCapture = new BJCAAnySignOCRCapture();
        this.hwrRoot = new BJCAAnySignHWRRoot();
        this.hwrInfo = new BJCAAnySignHWRInfo();
        this.hwrRoot.version = "1.0";
        this.hwrRoot.transID = BJCAAnySignUUIDGenerator.getUUID();
        this.hwrRoot.encKey = "enckey";
        this.hwrRoot.userID = this.ocrCapture.appID;
        this.hwrRoot.serviceID = this.ocrCapture.serviceID;
        this.hwrInfo.type = 1;
        // Any other language leaves lang unset here, whereas setOCRCapture maps every non-CHT
        // language to "1".
        if (this.ocrCapture.language == BJCAAnySignOCRCapture.OcrLanguage.CHS) {
            this.hwrInfo.lang = "1";
        } else if (this.ocrCapture.language == BJCAAnySignOCRCapture.OcrLanguage.CHT) {
            this.hwrInfo.lang = "2";
        }
        this.hwrInfo.similar = this.ocrCapture.resolution;
        // Unlike setOCRCapture, the default capture's text is copied as is, without Base64
        // encoding.
        this.hwrInfo.text = this.ocrCapture.text;
        this.hwrInfo.hwrNum = this.ocrCapture.count;
        this.hwrRoot.hwrInfo = this.hwrInfo;
    }

    public static BJCAAnySignOCRObj getSingleton() {
        if (instance == null)
            synchronized (BJCAAnySignOCRObj.class) {
                if (instance == null)
                    instance = new BJCAAnySignOCRObj();
            }
        return instance;
    }

    /**
     * Returns true at the first network whose state is CONNECTED, printing each checked network's
     * state and type to standard output; no manager or an empty list gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null || networkInfos.length <= 0)
            return false;
        for (int i = 0; i < networkInfos.length; i++) {
            System.out.println(i + "===状态===" + networkInfos[i].getState());
            System.out.println(i + "===类型===" + networkInfos[i].getTypeName());
            if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                return true;
        }
        return false;
    }

    /**
     * Null or empty strokes return a fixed message instead of a code. A null reply or an
     * unparsable result gives RECOGNITION_FALSE, as does any errCode not listed below; errCode "0"
     * gives SUCCESS only when a decoded candidate equals expected.
     */
    public String recognition(StringBuilder strokes, String expected) {
        String result = null;
        if (strokes == null || strokes.toString().equals("")) {
            result = "Identification parameter is empty";
        } else {
            // strokes carries comma-separated stroke data.
            this.hwrInfo.strokes = strokes.toString().split(",");
            // hwrNum is refreshed from the capture's count on every call.
            this.hwrInfo.hwrNum = this.ocrCapture.count;
            this.hwrRoot.hwrInfo = this.hwrInfo;
            Gson json = new Gson();
            // json is always a Gson, so the instrumented path serialises hwrRoot together with its
            // hwrInfo.
            String jsonSend = !(json instanceof Gson) ? json.toJson(this.hwrRoot, BJCAAnySignHWRRoot.class) : NBSGsonInstrumentation.toJson(json, this.hwrRoot, BJCAAnySignHWRRoot.class);
            // A non-null serviceAddress replaces the capture's IPAddress for this post.
            String resp = (String)BJCAAnySignHttpUtil.post(this.serviceAddress != null ? this.serviceAddress : this.ocrCapture.IPAddress, jsonSend);
            if (resp == null) {
                result = this.RECOGNITION_FALSE;
            } else {
                BJCAAnySignHWRResult results = !(json instanceof Gson) ? json.fromJson(resp, BJCAAnySignHWRResult.class) : NBSGsonInstrumentation.fromJson(json, resp, BJCAAnySignHWRResult.class);
                if (results != null)
                    if (results.errCode.equals(this.SUCCESS)) {
                        // Each result entry is a decimal character code and "0" closes a
                        // candidate: ["65","66","0"] builds "AB" and compares it at the "0".
                        // Characters after the last "0" are never compared.
                        String recognition = "";
                        boolean flag = false;
                        for (int i = 0; i < results.result.length; i++) {
                            if (results.result[i].equals("0")) {
                                if (expected.equals(recognition)) {
                                    flag = true;
                                    break;
                                }
                                recognition = "";
                                continue;
                            }
                            // An entry that is not a decimal integer throws NumberFormatException
                            // out of this method.
                            recognition = recognition + String.valueOf((char)Integer.parseInt(results.result[i]));
                        }
                        if (flag) {
                            result = this.SUCCESS;
                        } else {
                            result = this.RECOGNITION_FALSE;
                        }
                    } else if (results.errCode.equals(this.FORM_ERROR)) {
                        result = this.FORM_ERROR;
                    } else if (results.errCode.equals(this.INCOMPLETE_DATA_ITEM)) {
                        result = this.INCOMPLETE_DATA_ITEM;
                    } else if (results.errCode.equals(this.DATA_CANNOT_PARSED)) {
                        result = this.DATA_CANNOT_PARSED;
                    } else if (results.errCode.equals(this.SERVICE_SYSTEM_EXCEPTION)) {
                        result = this.SERVICE_SYSTEM_EXCEPTION;
                    } else if (results.errCode.equals(this.RECOGNITION_RESULT_EMPTY)) {
                        result = this.RECOGNITION_RESULT_EMPTY;
                    } else if (results.errCode.equals(this.CONNECTION_SERVICE_TIMEOUT)) {
                        result = this.CONNECTION_SERVICE_TIMEOUT;
                    } else if (results.errCode.equals(this.CONNECTION_RECOGNITION_EXCEPTION)) {
                        // Code 10102 returns RECOGNITION_FALSE rather than a code of its own.
                        result = this.RECOGNITION_FALSE;
                    }
                // Covers a null parse result and every unlisted errCode.
                if (result == null)
                    result = this.RECOGNITION_FALSE;
            }
        }
        return result;
    }

    /**
     * Stores the caller's capture itself and overwrites its text with Base64 of the UTF-8 bytes,
     * so the caller's object changes and passing it twice encodes the text twice. A null text
     * throws here; the ids, language, similarity and encoded text are then copied into the
     * request.
     */
    public void setOCRCapture(BJCAAnySignOCRCapture OCRCapture) {
        try {
            this.ocrCapture = OCRCapture;
            // NO_WRAP keeps line breaks out of the encoded text sent in the JSON.
            this.ocrCapture.text = Base64.encodeToString(OCRCapture.text.getBytes("UTF-8"), Base64.NO_WRAP);
            this.hwrRoot.userID = OCRCapture.appID;
            this.hwrRoot.serviceID = OCRCapture.serviceID;
            this.hwrInfo.lang = OCRCapture.language == BJCAAnySignOCRCapture.OcrLanguage.CHT ? "2" : "1";
            this.hwrInfo.similar = OCRCapture.resolution;
            this.hwrInfo.text = OCRCapture.text;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
