/* Stand-in for the data-binding runtime's MergedDataBinderMapper: asks each added mapper in turn. */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MergedDataBinderMapper extends DataBinderMapper {
    private final List<DataBinderMapper> mMappers = new ArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        // The library skips a mapper class it has already added; here repeats are added again.
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) addMapper(dependency);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
