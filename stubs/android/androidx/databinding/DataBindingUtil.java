/* Stand-in for the data-binding runtime's DataBindingUtil: holds the app's mapper. */
package androidx.databinding;

public class DataBindingUtil {
    static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    public static DataBindingComponent getDefaultComponent() {
        return null;
    }
}
