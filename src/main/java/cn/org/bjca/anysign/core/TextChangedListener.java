/*
 * Links the input row's after-change hook to the board, so inserts and slot deletions all refresh
 * the hint character through one path.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

/**
 * Every change of the multiword input row refreshes the hint character.
 */
final class TextChangedListener implements MyTextChangeListener {

    private final BJCAAnySignAbsSingleInputApi api;

    TextChangedListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onMyTextChange() {
        api.refreshPreviewText();
    }
}
