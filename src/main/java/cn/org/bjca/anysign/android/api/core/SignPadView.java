/*
 * Comment input view for the drawing pad, built the same way as SignDialogView: the dialog
 * reference is stored and the remaining arguments go to the CommentInputView constructor. Its
 * onInputFinished is an empty override, so the view itself takes no step when input finishes.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.ViewGroup;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.CommentInputView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.InputViewListeners;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

class SignPadView extends CommentInputView {
    final SignInputDialog host;

    SignPadView(SignInputDialog host, CommentInputType commentInputType, Context context, ViewGroup.LayoutParams layoutParams, BJCAAnySignConfigManager configManager, SignDialogAttribute attribute, InputViewListeners.OnInputListener l) {
        super(commentInputType, context, layoutParams, configManager, attribute, l);
        this.host = host;


    }

    @Override
    public void onInputFinished() {
    }


}
