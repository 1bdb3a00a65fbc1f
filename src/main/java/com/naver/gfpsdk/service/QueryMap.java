package com.naver.gfpsdk.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Query parameters of a request. Values are written as text; null values are left out.
 */
public class QueryMap extends HashMap<String, String> {

    private QueryMap() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryMap queryMap = new QueryMap();

        private Builder() {
        }

        public Builder put(@NonNull String key, @Nullable Object value) {
            if (value != null) {
                queryMap.put(key, String.valueOf(value));
            }
            return this;
        }

        public QueryMap build() {
            return queryMap;
        }
    }
}
