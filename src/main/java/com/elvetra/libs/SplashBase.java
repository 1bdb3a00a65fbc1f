package com.elvetra.libs;

import android.app.Activity;

/**
 * Base of the launcher's splash screen. The splash sets its own theme, runs its start-up work and
 * opens home; this base adds nothing to the plain activity.
 */
public abstract class SplashBase extends Activity {
}
