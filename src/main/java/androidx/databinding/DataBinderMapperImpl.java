package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (what the data binding compiler generates for the app): it
 * joins the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.naver.linewebtoon.DataBinderMapperImpl());
    }
}
