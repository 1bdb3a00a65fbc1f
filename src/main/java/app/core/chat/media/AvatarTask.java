package app.core.chat.media;

/**
 * An image picked for the avatar: the local file that is uploaded and previewed.
 */
public class AvatarTask {

    public final String path;

    public AvatarTask(String path) {
        this.path = path;
    }
}
