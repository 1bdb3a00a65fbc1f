/*
 * Stand-in for the Effectstype enum of NiftyDialogEffects (the modal dialog effects library, not
 * served by Maven Central), under the renamed package its callers import. Only the effect the
 * callers pick.
 */
package lib.gitonway.lee.niftymodaldialogeffects.lib;

public enum Effectstype {
    /** The dialog fades in over EffectDialog.duration. */
    Fadein
}
