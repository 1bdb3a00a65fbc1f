/*
 * Stand-in for the descriptor of Google's fallback sign-in module, which play-services-auth looks
 * for when Play services is missing (as here): with it, the library asks for the sign-in page in
 * this app (com.google.android.gms.auth.APPAUTH_SIGN_IN), which AccountChooserActivity answers.
 */
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.auth.api.fallback;

public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.auth.api.fallback";
    public static final int MODULE_VERSION = 1;
}
