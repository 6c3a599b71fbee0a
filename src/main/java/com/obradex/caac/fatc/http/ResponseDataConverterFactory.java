/*
 * Retrofit converter factory for responses whose real payload sits in the data field of a Response
 * envelope. Each body is parsed as Response<JsonElement>. If status is 0 and data is present, data
 * is unescaped into JSON text and parsed as DataResponse to test its success flags. On success
 * that text is wrapped as a new body and handed to the next converter after this one, which parses
 * it into the declared type. Status and flag failures throw ApiException.
 */
package com.obradex.caac.fatc.http;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.obradex.caac.fatc.model.DataResponse;
import com.obradex.caac.fatc.model.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseDataConverterFactory extends Converter.Factory {

    /**
     * 获取ResponseDataConverterFactory对象
     */
    public static ResponseDataConverterFactory create() {
        return new ResponseDataConverterFactory();
    }

    private final Gson gson;

    /**
     * 在构造方法中创建gson对象
     */
    private ResponseDataConverterFactory() {
        this.gson = new Gson();
    }

    /**
     * 针对Response转换器
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                  Annotation[] annotations, Retrofit retrofit) {
        // Returned for every type, so this factory must be registered ahead of the converter meant
        // to parse the inner data. nextResponseBodyConverter skips this factory and picks the one
        // that follows it.
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {

                //外层使用完整Response进行解析
                Response<JsonElement> wholeResponse = NBSGsonInstrumentation.fromJson(gson, value.charStream(), new TypeToken<Response<JsonElement>>() {
                }.getType());
                // The stream has been read into wholeResponse, so it is closed here; the new body
                // below is built from memory.
                value.close();
                // When data arrives as a JSON string, toString gives it quoted and escaped, and
                // the CSV and Java unescape steps turn it back into JSON text before the inner
                // parse.
                if (wholeResponse.getStatus() == 0 && wholeResponse.getData() != null) {
                    //data 数据字段以字符串方式进行解析
                    String dataWholeString = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeCsv(wholeResponse.getData().toString()));
                    //内层使用普通字段解析
                    DataResponse res = NBSGsonInstrumentation.fromJson(new Gson(), dataWholeString, DataResponse.class);

                    // Any one flag is enough to succeed: getIsSuccess equal to "true", isSuccess
                    // holding Boolean true or the string "true", or isState returning true.
                    boolean isGatewaySuccess = res.isSuccess() instanceof Boolean && (Boolean) res.isSuccess();
                    boolean isStringGatewaySuccess = res.isSuccess() instanceof String && TextUtils.equals((String)res.isSuccess(), "true");

                    //网关请求成功,业务处理成功
                    if (TextUtils.equals(res.getIsSuccess(), "true") || isGatewaySuccess || isStringGatewaySuccess
                            //特定code业务处理成功
                            || res.isState()) {
                        byte[] bytes = dataWholeString.getBytes(StandardCharsets.UTF_8);
                        ResponseBody newBody = ResponseBody.create(value.contentType(), bytes);
                        return retrofit.nextResponseBodyConverter(ResponseDataConverterFactory.this, type, annotations).convert(newBody);
                    } else {
                        // msg is preferred, with message used when msg is empty, and the unescaped
                        // data travels in the exception's data field.
                        String msg = TextUtils.isEmpty(res.getMsg()) ? res.getMessage() : res.getMsg();
                        throw new ApiException(msg, dataWholeString);
                    }
                } else {
                    // Reached for a non-zero status or missing data. Example: status 0 with null
                    // data throws with status 0.
                    String msg = TextUtils.isEmpty(wholeResponse.getMsg()) ? wholeResponse.getMessage() : wholeResponse.getMsg();
                    throw new ApiException(msg, wholeResponse.getStatus());
                }
            }
        };
    }
}
