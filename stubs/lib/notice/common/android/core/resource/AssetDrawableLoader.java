/*
 * Stand-in for the notice board SDK's image loader (lib.notice.common.android.core.resource.
 * AssetDrawableLoader), which no registry serves: reads an image from the app's assets.
 */
package lib.notice.common.android.core.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDrawableLoader {
    private AssetDrawableLoader() {
    }

    /** The image at the asset path, or null when there is none. */
    public static Drawable loadDrawable(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }
}
