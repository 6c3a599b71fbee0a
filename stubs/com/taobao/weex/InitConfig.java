// Stand-in for the Weex engine's start-up options (com.taobao.weex.InitConfig), which is not served:
// the app hands the engine its adapters with it, here the image loader that pages' images go
// through.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Image adapter only; Weex's InitConfig also takes HTTP and storage adapters.
 */
public class InitConfig {

    private IWXImgLoaderAdapter imgAdapter;

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {

        private IWXImgLoaderAdapter imgAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.imgAdapter = imgAdapter;
            return config;
        }
    }
}
