package android.databinding;

/**
 * The app's binding component. No layout binds through instance adapters (ImageViewAttrAdapter
 * is static), so it declares no getters.
 */
public interface DataBindingComponent {
}
