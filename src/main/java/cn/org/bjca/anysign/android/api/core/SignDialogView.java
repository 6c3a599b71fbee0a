/*
 * Comment input view that stores its owning dialog and passes every other constructor argument
 * unchanged to CommentInputView. onInputFinished is overridden to do nothing, so finishing input
 * in this view starts no action of its own.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.ViewGroup;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.CommentInputView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.InputViewListeners;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

class SignDialogView extends CommentInputView {

    final SignInputDialog host;

    SignDialogView(SignInputDialog host, CommentInputType commentInputType, Context context, ViewGroup.LayoutParams layoutParams, BJCAAnySignConfigManager configManager, SignDialogAttribute attribute, InputViewListeners.OnInputListener listener) {

        super(commentInputType, context, layoutParams, configManager, attribute, listener);

        this.host = host;

    }

    @Override
    public void onInputFinished() {
        return;
    }
}
