package androidx.databinding;

/**
 * The app's binding component. No binding adapter here takes an instance, so it has no getters.
 */
public interface DataBindingComponent {
}
