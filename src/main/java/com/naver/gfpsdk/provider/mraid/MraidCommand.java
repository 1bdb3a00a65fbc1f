package com.naver.gfpsdk.provider.mraid;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivering the destination of commands( the left part of a URI ) from MRAID:// scheme.
 * e.g. In mraid://open?url=urls, the "open" has some destination( URL, video, etc. )
 */
public enum MraidCommand {

    OPEN("open") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            // getAndSet clears the flag even if the command then fails on its parameters, so a
            // missing uri still uses up the gesture.
            if (!userInteraction.getAndSet(false)) {
                listener.notifyErrorEvent(MESSAGE_WITHOUT_USER_INTERACTION, this);
                return;
            }

            // The URL is read from the "uri" key, and a missing value is reported as an error
            // rather than ignored.
            String url = paramMap.get("uri");
            if (url == null) {
                listener.notifyErrorEvent("'uri' params cannot be null in the '%s' command.", this);
                return;
            }
            listener.onOpen(url);
        }

        @Override
        public boolean shouldNotifyAdClicked() {
            return true;
        }
    },
    CLOSE("close") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            // user interaction is not required
            listener.onClose();
        }
    },
    RESIZE("resize") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            if (!userInteraction.getAndSet(false)) {
                listener.notifyErrorEvent(MESSAGE_WITHOUT_USER_INTERACTION, this);
                return;
            }

            try {
                // requireNonNull turns a missing key into a NullPointerException, which is caught
                // below with its own message.
                int width = Integer.parseInt(Objects.requireNonNull(paramMap.get("width")));
                int height = Integer.parseInt(Objects.requireNonNull(paramMap.get("height")));
                int offsetX = Integer.parseInt(Objects.requireNonNull(paramMap.get("offsetX")));
                int offsetY = Integer.parseInt(Objects.requireNonNull(paramMap.get("offsetY")));
                // The Rect carries the offset in left/top and the size in right/bottom, not a
                // right and bottom edge; e.g. width 300, height 250 and offsets 10, 20 give
                // Rect(10, 20, 300, 250).
                Rect rect = new Rect(offsetX, offsetY, width, height);
                // A missing allowOffscreen value, or any value other than "true", gives false.
                boolean isClickable = Boolean.parseBoolean(paramMap.get("allowOffscreen"));

                listener.onResize(rect, isClickable);
            } catch (NumberFormatException e) {
                // Non-numeric values land here. The specific catches must come before the general
                // Exception catch for the code to compile.
                listener.notifyErrorEvent("Invalid parameter on command of resize.", this);
            } catch (NullPointerException e) {
                listener.notifyErrorEvent("'resize' command require both size and offset information.", this);
            } catch (Exception e) {
                listener.notifyErrorEvent("Illegal parameters from 'resize' Command", this);
            }
        }
    },
    EXPAND("expand") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            if (!userInteraction.getAndSet(false)) {
                listener.notifyErrorEvent(MESSAGE_WITHOUT_USER_INTERACTION, this);
                return;
            }

            // Unlike OPEN, expand reads the "url" key and passes null on when it is absent.
            String url = paramMap.get("url");
            listener.onExpand(url);
        }
    },
    USE_CUSTOM_CLOSE("usecustomclose") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {

            // Always reports an error and does nothing else; it does not touch the interaction
            // flag.
            listener.notifyErrorEvent("useCustomClose() is deprecated in MRAID 3.0", this);
        }
    },
    SET_ORIENTATION_PROPERTIES("setOrientationProperties") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            // user interaction is not required
            boolean allowOrientationChange = Boolean.parseBoolean(paramMap.get("allowOrientationChange"));
            // A missing forceOrientation becomes "none"; otherwise the value is passed through
            // unchecked.
            String forceOrientation = paramMap.get("forceOrientation");
            listener.onSetOrientationProperties(allowOrientationChange,
                    forceOrientation == null ? "none" : forceOrientation);
        }
    },
    PLAY_VIDEO("playVideo") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            if (!userInteraction.getAndSet(false)) {
                listener.notifyErrorEvent(MESSAGE_WITHOUT_USER_INTERACTION, this);
                return;
            }

            String url = paramMap.get("uri");
            // A missing uri returns silently here, with no error event, even though the gesture is
            // already used up.
            if (url == null) {
                return;
            }
            listener.onPlayVideo(url);
        }

        @Override
        public boolean shouldNotifyAdClicked() {
            return true;
        }
    },
    STORE_PICTURE("storePicture") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            if (!userInteraction.getAndSet(false)) {
                listener.notifyErrorEvent(MESSAGE_WITHOUT_USER_INTERACTION, this);
                return;
            }

            String url = paramMap.get("uri");
            // Same as playVideo: with no uri it returns silently after the flag has been cleared.
            if (url == null) {
                return;
            }
            listener.onStorePicture(url);
        }

        @Override
        public boolean shouldNotifyAdClicked() {
            return true;
        }
    },
    CREATE_CALENDAR_EVENT("createCalendarEvent") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {

            // require user interaction
            if (!userInteraction.getAndSet(false)) {
                listener.notifyErrorEvent(MESSAGE_WITHOUT_USER_INTERACTION, this);
                return;
            }

            // filter null value.
            Map<String, String> filteredMap = new HashMap<>();
            // Copies only entries with non-null values into a new map, so the listener never sees
            // a null value and the caller's map is left unchanged.
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (entry.getValue() != null) {
                    filteredMap.put(entry.getKey(), entry.getValue());
                }
            }
            listener.onCreateCalendarEvent(filteredMap);
        }

        @Override
        public boolean shouldNotifyAdClicked() {
            return true;
        }
    },
    UNLOAD("unload") {
        @Override
        public void execute(@NonNull Map<String, String> paramMap, @NonNull AtomicBoolean userInteraction,
                            @NonNull NdaMraidMediatorListener listener) {
            // user interaction is not required
            listener.unload();
        }
    },
    ;

    /**
     * The exact wire name matched by findByCommand. Case matters, so "useCustomClose" is not found
     * but "usecustomclose" is.
     */
    private final String commandName;

    private static final String MESSAGE_WITHOUT_USER_INTERACTION = "the '%s' command for MRAID require user interaction.";

    MraidCommand(String commandName) {
        this.commandName = commandName;
    }

    @Nullable
    public static MraidCommand findByCommand(String command) {
        // Linear scan over all constants. An unknown or null command returns null, since equals
        // with a null argument is false.
        for (MraidCommand enumValue : values()) {
            if (enumValue.getCommandName().equals(command)) {
                return enumValue;
            }
        }
        return null;
    }

    /**
     * @param paramMap         A set of parameters delivered to the Command.
     * @param userInteraction  Whether a user interaction is pending. Commands that require it reset it to false.
     * @param mediatorListener To notify the container layout with some kind of MRAID Command.
     */
    public abstract void execute(@NonNull Map<String, String> paramMap,
                                 @NonNull AtomicBoolean userInteraction,
                                 @NonNull NdaMraidMediatorListener mediatorListener);

    String getCommandName() {
        return commandName;
    }

    /**
     * False by default; OPEN, PLAY_VIDEO, STORE_PICTURE and CREATE_CALENDAR_EVENT override it to
     * return true.
     */
    public boolean shouldNotifyAdClicked() {
        return false;
    }

}
