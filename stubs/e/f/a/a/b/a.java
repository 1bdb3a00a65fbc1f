/*
 * Stand-in for the maker's API-gateway client set-up (e.f.a.a.b.a as the application calls it),
 * which no registry serves. It keeps the key it is given; no request is signed with it in this
 * build.
 */
package e.f.a.a.b;

import com.naver.api.util.Type;

import java.util.EnumMap;
import java.util.Map;

public final class a {
    private static final Map<Type, String> values = new EnumMap<>(Type.class);

    private a() {
    }

    /** Sets one gateway value, such as the key. */
    public static void i(Type type, String value) {
        values.put(type, value);
    }

    /** Finishes the set-up; there is nothing more to do. */
    public static void j() {
    }
}
