/*
 * Names the six activity lifecycle callbacks in their call order.
 */
package com.obradex.android.event.lifecycle;

public enum LifecycleEvent {
    onCreate,
    onStart,
    onResume,
    onPause,
    onStop,
    onDestroy,
}
