/*
 * Serializable value object holding one URL, set through Builder.setPreUrl or directly on the
 * public field. Equality and hashing depend on that URL alone.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

public class ZCacheOptions implements Serializable {

    public String URL;

    private ZCacheOptions(String URL) {
        this.URL = URL;
    }

    public ZCacheOptions() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ZCacheOptions that = (ZCacheOptions) o;

        // Two instances whose URLs are both null are equal, which matches hashCode returning 0 for
        // null.
        return URL != null ? URL.equals(that.URL) : that.URL == null;

    }

    @Override
    public int hashCode() {
        return URL != null ? URL.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ZCacheOptions{" +
                "URL='" + URL + '\'' +
                '}';
    }

    public static final class Builder {
        private String URL;

        /**
         * If this is never called, build produces options with a null URL.
         */
        public Builder setPreUrl(String preUrl){
            URL = preUrl;
            return this;
        }

        public ZCacheOptions build(){
            return new ZCacheOptions(URL);
        }
    }
}
