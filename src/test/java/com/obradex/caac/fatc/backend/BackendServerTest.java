package com.obradex.caac.fatc.backend;

import com.google.gson.Gson;
import com.obradex.caac.fatc.http.ApiException;
import com.obradex.caac.fatc.http.ApiService;
import com.obradex.caac.fatc.http.RetrofitUtil;
import com.obradex.caac.fatc.model.ImageInfo;
import com.obradex.caac.fatc.model.LoginAuth;
import com.obradex.caac.fatc.utils.RSAEncrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * The backend stand-in as the app reaches it: RSAEncrypt, Retrofit with the envelope converter.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    private BackendServer server;

    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0, new File(BackendServer.DEFAULT_DATA_FILE));
        server.start();
        api = RetrofitUtil.createService(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, String> login(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", RSAEncrypt.encrypt(password));
        return params;
    }

    @Test
    public void loginAcceptsOnlyTheRightPassword() {
        LoginAuth.DataBean auth = api.loginAuth(login("crew01", "Pass1234")).toBlocking().first();
        assertEquals("crew01", auth.getCrewBasicInfo().getUserName());
        assertEquals("C001", auth.getCrewBasicInfo().getCrewCode());

        ApiException wrong = assertThrows(ApiException.class,
                () -> api.loginAuth(login("crew01", "pass1234")).toBlocking().first());
        assertEquals("用户名或密码错误", wrong.getMessage());
    }

    @Test
    public void missingSelfSignatureAnswersCodeOneUntilOneIsUploaded() {
        Map<String, String> item = new HashMap<>();
        item.put("item", "{\"userName\":\"crew02\",\"photoType\":\"selfSign\"}");

        // the error data MainActivity.downloadPhoto reads to open the signature dialog
        ApiException none = assertThrows(ApiException.class, () -> api.queryPhotoByType(item).toBlocking().first());
        ImageInfo missing = new Gson().fromJson((String) none.getData(), ImageInfo.class);
        assertEquals("1", missing.getCode());
        assertEquals("selfSign", missing.getPhotoType());

        String png = Base64.getEncoder().encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G', '+', '/', 0, 1});
        Map<String, String> upload = new HashMap<>();
        upload.put("photoBytes", png);
        upload.put("photoType", "selfSign");
        upload.put("userName", "crew02");
        api.uploadPhotos(upload).toBlocking().first();

        ImageInfo served = api.queryPhotoByType(item).toBlocking().first();
        assertEquals("selfSign", served.getPhotoType());
        assertEquals(png, served.getData());
    }
}
