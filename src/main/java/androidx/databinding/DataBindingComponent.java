package androidx.databinding;

/**
 * The component binding adapters take their instances from (what the data binding compiler
 * generates for the app). The app's adapters are static, so it has no members.
 */
public interface DataBindingComponent {
}
