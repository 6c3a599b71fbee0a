/*
 * One-method contract mapping an input T to a result R.
 */
package com.obradex.android.event.rxjava.impl;

public interface IRxIOTask<T, R> {

    R doInIOThread(T t);
}
