/*
 * Builds strings from values with a separator. A Joiner never changes: skipNulls and
 * withKeyValueSeparator return new objects that carry the same separator, so one shared instance
 * can be used by many callers. MapJoiner puts its parent's separator between entries.
 */
package com.naver.gfpsdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Joins values with a separator. Nulls are written as "null" unless skipNulls was asked for.
 */
public final class Joiner {
    private final String separator;
    private final boolean skipNulls;

    private Joiner(String separator, boolean skipNulls) {
        this.separator = separator;
        this.skipNulls = skipNulls;
    }

    /**
     * The char becomes a one-character separator string.
     */
    public static Joiner on(char separator) {
        return new Joiner(String.valueOf(separator), false);
    }

    public static Joiner on(String separator) {
        return new Joiner(separator, false);
    }

    public Joiner skipNulls() {
        return new Joiner(separator, true);
    }

    public MapJoiner withKeyValueSeparator(String keyValueSeparator) {
        return new MapJoiner(this, keyValueSeparator);
    }

    /**
     * A null is checked before any separator is added, so a skipped null leaves no doubled
     * separator. With ", ", [a, null, b] gives "a, b" when skipping nulls and "a, null, b"
     * otherwise.
     */
    public String join(Iterable<?> parts) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object part : parts) {
            if (part == null && skipNulls) {
                continue;
            }
            if (!first) {
                builder.append(separator);
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }

    /**
     * Gathers the values into a list and hands it to join(Iterable), so nulls are handled the same
     * way.
     */
    public String join(Object first, Object second, Object... rest) {
        List<Object> parts = new ArrayList<>();
        parts.add(first);
        parts.add(second);
        Collections.addAll(parts, rest);
        return join(parts);
    }

    /**
     * Joins map entries as key, key-value separator, value.
     */
    public static final class MapJoiner {
        private final Joiner joiner;
        private final String keyValueSeparator;

        private MapJoiner(Joiner joiner, String keyValueSeparator) {
            this.joiner = joiner;
            this.keyValueSeparator = keyValueSeparator;
        }

        /**
         * Null keys and values are written as "null", because the parent's skipNulls is not
         * consulted here. With "&" and "=", {a=1, b=2} gives "a=1&b=2" in the map's iteration
         * order.
         */
        public String join(Map<?, ?> map) {
            StringBuilder builder = new StringBuilder();
            Iterator<? extends Map.Entry<?, ?>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<?, ?> entry = entries.next();
                builder.append(entry.getKey()).append(keyValueSeparator).append(entry.getValue());
                // The separator goes only between entries, so an empty map gives an empty string.
                if (entries.hasNext()) {
                    builder.append(joiner.separator);
                }
            }
            return builder.toString();
        }
    }
}
