/*
 * Ignores the value it receives. SetupResultCallback uses it as the success listener of the extra
 * core task it starts.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class NoopCallback implements ValueCallback{
    final SetupResultCallback parent;
    NoopCallback(SetupResultCallback parent){
        this.parent = parent;
    }
    
    @Override
    public void onReceiveValue(Object t){
        
    }
}
