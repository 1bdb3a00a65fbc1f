package app.lib.common.image;

/**
 * The screen that receives the image an {@link ImageChooser} picks (AccountActivity); results and
 * errors are posted to it on its UI thread.
 */
public interface ImageChooserListener {
}
