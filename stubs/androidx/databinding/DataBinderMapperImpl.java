// Stands in for the androidx.databinding.DataBinderMapperImpl the Android build generates for the
// app: the merged mapper DataBindingUtil loads, starting from the app module's own mapper.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.belvinor.www.fireboltt.DataBinderMapperImpl());
    }
}
