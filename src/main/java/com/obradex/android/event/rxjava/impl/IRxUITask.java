/*
 * One-method contract that consumes an input T and returns nothing.
 */
package com.obradex.android.event.rxjava.impl;

public interface IRxUITask<T> {

    void doInUIThread(T t);
}
