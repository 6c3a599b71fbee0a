/*
 * Abstract and adds no members, so all its behavior is BaseSubscriber's.
 */
package com.obradex.android.event.subsciber;

public abstract class SimpleSubscriber<T> extends BaseSubscriber<T> {
}
