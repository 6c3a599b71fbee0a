/*
 * Contract between a host screen and a board implementation: the host builds the board first, then
 * takes its views to place on screen, and calls destroy when done.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import android.view.View;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;

/**
 * A signing board that a host screen shows: it builds its view, hands out the drawing area and
 * reports confirm, cancel and clear to its listener.
 */
public interface BJCAAnySignISingleInputApi {

    /**
     * Builds the board's layout; call before getMySingleView.
     */
    void showSignatureDialog();

    View getMySingleView();

    View getDoodleView();

    void setOnConfirmListener(BJCAAnySignOnConfirmListener confirmListener);

    void destroy();

    void clearDrawing();

    boolean isDrawn();

    void adjustViewDip();
}
