package app.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WebserviceMess;

/**
 * Small string, builder and preference helpers shared by the dictionary screens.
 */
public class StringUtils {

    /** A builder that already holds the given parts, in order. */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** The given parts joined into one string, in order. */
    public static String concat(Object... parts) {
        return newBuilder(parts).toString();
    }

    /** Appends the parts to the builder and returns it. */
    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** Joins a base path and a name with one slash between them. */
    public static String joinPath(String base, String name) {
        if (base.endsWith("/") && name.startsWith("/")) {
            return base + name.substring(1);
        }
        return base.endsWith("/") || name.startsWith("/") ? base + name : base + "/" + name;
    }

    /** The text of the view as a string. */
    public static String getText(TextView view) {
        return view.getText().toString();
    }

    /** The text of the view without leading and trailing blanks. */
    public static String getTrimmedText(TextView view) {
        return getText(view).trim();
    }

    /** The message in the builder followed by the exception's description. */
    public static String appendException(Throwable e, StringBuilder message) {
        return message.append(e.toString()).toString();
    }

    /** Saves an int in the named preferences file. */
    public static void putInt(Context context, String name, int mode, String key, int value) {
        context.getSharedPreferences(name, mode).edit().putInt(key, value).apply();
    }

    /** Saves an int in the given preferences. */
    public static void saveIntPref(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** Makes the response answer the request: the same message id and the given status code. */
    public static void initResponse(WebserviceMess request, WebserviceMess response, int code) {
        response.setMessId(request.getMessId());
        response.setErrorCode(code);
    }
}
