/*
 * Stand-in for Meta Audience Network (com.facebook.ads.AudienceNetworkAds). Setting up needs no
 * network, so it reports success on the main thread; the ads themselves answer "no fill".
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * The Context is ignored in this stub; the real SDK uses it to set itself up.
     */
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            final InitListener initListener = listener;
            // Without a listener this stub does nothing; the real SDK still initializes.
            if (initListener == null) return;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInitialized(new InitResult(true, "Initialized."));
                }
            });
        }
    }
}
