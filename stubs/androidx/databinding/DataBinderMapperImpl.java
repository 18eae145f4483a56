// Stands in for the androidx.databinding.DataBinderMapperImpl the Android build generates for the
// app: the merged mapper DataBindingUtil loads, starting from the app module's own mapper.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // By name, so this compiles while the app's mapper is not yet in the build.
        try {
            addMapper((DataBinderMapper) Class.forName("com.belvinor.www.fireboltt.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
