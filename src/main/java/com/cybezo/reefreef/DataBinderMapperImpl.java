/*
 * Lets the data binding library turn a layout resource id and an inflated view into a binding
 * object, and map tags, layout ids and property ids back and forth. A layout id is first
 * translated to a local index through INTERNAL_LAYOUT_ID_LOOKUP, and the root view's tag then
 * picks the binding class. The two nested lookup tables hold the reverse direction. The tag string
 * "layout/activity_brightness_test_0" must agree in getDataBinder and InnerLayoutIdLookup, or a
 * tag accepted by one is rejected by the other.
 */
package com.cybezo.reefreef;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cybezo.reefreef.databinding.ActivityBrightnessTestBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBRIGHTNESSTEST = 1;

  /**
   * Global layout id to local index; local indexes start at 1, so 0 can mean "not found".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_brightness_test, LAYOUT_ACTIVITYBRIGHTNESSTEST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an unknown key, so any layout this mapper does not know falls
    // through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBRIGHTNESSTEST: {
          // The tag is set on the inflated root and names the layout variant; a match for the
          // brightness layout yields its binding.
          if ("layout/activity_brightness_test_0".equals(tag)) {
            return new ActivityBrightnessTestBindingImpl(component, view);
          }
          // A known layout with an unexpected tag is an error, not a miss, so it throws rather
          // than returning null.
          throw new IllegalArgumentException("The tag for activity_brightness_test is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a registered layout the first view must carry a tag; after that check the method still
    // returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check above: "layout/activity_brightness_test_0" gives the brightness
    // layout id; null or unknown tags give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id not in the table, so only 0 and 1 map to names.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base-adapter mapper is returned as a dependency alongside this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys must match the ids in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_brightness_test_0", R.layout.activity_brightness_test);
    }
  }
}
