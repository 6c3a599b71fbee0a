/*
 * Text-change callback that calls the host's refreshPreview on every change of the input text.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

class TextChangeListener implements MyTextChangeListener {
    final SignInputDialog host;

    TextChangeListener(SignInputDialog host) {
        this.host = host;
    }

    @Override
    public void onMyTextChange() {
        host.refreshPreview();
    }
}
