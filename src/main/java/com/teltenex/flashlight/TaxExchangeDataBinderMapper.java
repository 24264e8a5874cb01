/*
 * Lets the data binding runtime turn an inflated layout into its generated binding class, for two
 * layouts. A layout resource ID is first mapped to a small local constant. The root view's tag is
 * then checked against the expected tag string before the matching binding is built. Reverse
 * tables turn a tag back into a layout ID and a BR field number into its name. The base adapters
 * mapper is reported as a dependency.
 */
package com.teltenex.flashlight;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.teltenex.flashlight.databinding.ActivityTaxExchangeFourBinding;
import com.teltenex.flashlight.databinding.LifeActivityTaxExchangeFourBinding;

public class TaxExchangeDataBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYTAXEXCHANGEFOUR = 1;

  private static final int LAYOUT_LIFEACTIVITYTAXEXCHANGEFOUR = 2;

  /**
   * Maps resource IDs to the local constants above. SparseIntArray returns 0 for an absent key,
   * which is why callers test for a value above 0 and why the constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tax_exchange_four, LAYOUT_ACTIVITYTAXEXCHANGEFOUR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.life_activity_tax_exchange_four, LAYOUT_LIFEACTIVITYTAXEXCHANGEFOUR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An ID absent from the table gives 0, so the method returns null without reading the view's
    // tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A root view without a tag cannot be matched to a layout variant, so this throws instead
        // of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTAXEXCHANGEFOUR: {
          // The tag must be exactly "layout/" plus the layout name plus "_0". Any other tag on a
          // known layout throws rather than returning null.
          if ("layout/activity_tax_exchange_four_0".equals(tag)) {
            return new ActivityTaxExchangeFourBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tax_exchange_four is invalid. Received: " + tag);
        }
        case  LAYOUT_LIFEACTIVITYTAXEXCHANGEFOUR: {
          if ("layout/life_activity_tax_exchange_four_0".equals(tag)) {
            return new LifeActivityTaxExchangeFourBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for life_activity_tax_exchange_four is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null. Otherwise only a missing tag on the first view is
    // rejected, and every path through the method returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // A null tag maps to 0 rather than throwing, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/life_activity_tax_exchange_four_0" returns
    // R.layout.life_activity_tax_exchange_four, and any other string returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown numbers give null, because SparseArray.get returns null for a missing key. Number 0
    // maps to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned so the data binding runtime consults it as well as this
    // one.
    result.add(new DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is built only when first read, since Java initializes a
   * nested class on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(2, "data");
      sKeys.put(3, "edit1");
      sKeys.put(4, "edit2");
      sKeys.put(5, "edit3");
      sKeys.put(6, "title1");
      sKeys.put(7, "title2");
      sKeys.put(8, "title3");
      sKeys.put(9, "title4");
      sKeys.put(10, "title5");
      sKeys.put(11, "title6");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_tax_exchange_four_0", R.layout.activity_tax_exchange_four);
      sKeys.put("layout/life_activity_tax_exchange_four_0", R.layout.life_activity_tax_exchange_four);
    }
  }
}
