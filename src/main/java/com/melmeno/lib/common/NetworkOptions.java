/*
 * Wraps a string-to-string map of IP strategy entries in a serializable value object, created
 * through the nested Builder or the no-arg constructor.
 */
package com.melmeno.lib.common;

import java.io.Serializable;
import java.util.Map;

public class NetworkOptions implements Serializable {

    public Map<String, String> IPStrategy;

    private NetworkOptions(Map<String, String> IPStrategy) {
        this.IPStrategy = IPStrategy;
    }

    public NetworkOptions() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkOptions options = (NetworkOptions) o;

        // Map.equals compares entries regardless of the map implementation, and a null map equals
        // only another null map.
        return IPStrategy != null ? IPStrategy.equals(options.IPStrategy) : options.IPStrategy == null;
    }

    @Override
    public int hashCode() {
        return IPStrategy != null ? IPStrategy.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NetworkOptions{" +
                "IPStrategy=" + IPStrategy +
                '}';
    }

    public static final class Builder{
        private Map<String, String> mIPStrategy;

        /**
         * Keeps the caller's map reference, and build hands that same reference to the options.
         * Later changes to the map therefore show through the built object.
         */
        public Builder setmIPStrategy(Map<String, String> mIPStrategy) {
            this.mIPStrategy = mIPStrategy;
            return this;
        }

        public NetworkOptions build(){
            return new NetworkOptions(this.mIPStrategy);
        }
    }

}
