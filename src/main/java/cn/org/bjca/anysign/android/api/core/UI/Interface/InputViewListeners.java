package cn.org.bjca.anysign.android.api.core.UI.Interface;

/**
 * Listeners of the comment input views.
 */
public interface InputViewListeners {

    /**
     * Told when the characters in an input view's row change, and once when the view comes on
     * screen.
     */
    interface OnInputListener {

        /**
         * Counts the written characters itself.
         */
        void notifyChanged();

        /**
         * @param written number of characters now in the input row
         */
        void notifyChanged(int written);
    }
}
