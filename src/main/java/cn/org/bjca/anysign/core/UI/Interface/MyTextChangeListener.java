/*
 * Single-method callback that lets an input row notify its board without exposing a TextWatcher.
 */
package cn.org.bjca.anysign.core.UI.Interface;

/**
 * Told after every change of an input row's text.
 */
public interface MyTextChangeListener {
    void onMyTextChange();
}
