/*
 * Supplies DynamicSdk with remote config. It sends the WeexConfigRequest through MtopRequester and
 * converts the response text with WeexConfigTransformer, in both a blocking form and a callback
 * form.
 */
package com.alibaba.dynamicconfigadapter.adapter;

import android.support.annotation.NonNull;

import com.alibaba.dynamic.action.adapter.ConfigRequestAdapter;
import com.alibaba.dynamic.data.DynamicUrlConfig;
import com.alibaba.dynamicconfigadapter.request.MtopRequester;
import com.alibaba.dynamicconfigadapter.weex.WeexConfigRequest;
import com.alibaba.dynamicconfigadapter.weex.WeexConfigTransformer;

public class DefaultConfigRequestAdapter implements ConfigRequestAdapter {
    @Override
    public DynamicUrlConfig request() {
        // Blocks the calling thread until Mtop answers. When the call fails or Mtop is absent,
        // requestSync returns null, and that null is passed on to the transformer.
        MtopRequester requester = new MtopRequester();
        String resultData = requester.requestSync(WeexConfigRequest.getRequest());
        return WeexConfigTransformer.getConfigFromString(resultData);
    }

    @Override
    public void requestAsync(@NonNull final ConfigRequestAdapter.OnResultReceivedListener listener) {
        // If Mtop is unavailable, MtopRequester reports a failure at once.
        MtopRequester requester = new MtopRequester();
        requester.requestAsync(WeexConfigRequest.getRequest(), new MtopRequester.OnConfigResultListener() {
            @Override
            public void onResult(boolean success, String resultData) {
                if (!success) {
                    listener.onReceived(false, null);
                    return;
                }

                DynamicUrlConfig result = WeexConfigTransformer.getConfigFromString(resultData);
                // Success is reported only when the transformer yields a config, so a successful
                // API call with an unusable body still counts as a failure.
                listener.onReceived(result != null, result);
            }
        });
    }
}
