/*
 * Immutable value holding a name, a type and data. The type has no getter here, so it is set but
 * never read back.
 */
package com.obradex.android.event.rxbus;

/**
 * An event on the bus: its name is the key it was emitted under; type and data are the sender's.
 */
public class RxEvent {
    private final String name;
    private final Object type;
    private final Object data;

    public RxEvent(String name) {
        // A name-only event carries a null type and null data.
        this(name, null, null);
    }

    public RxEvent(String name, Object data) {
        // The type is null here.
        this(name, null, data);
    }

    public RxEvent(String name, Object type, Object data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }
}
