/*
 * Maps layout resource ids and layout tag strings to the binding classes for six activity layouts,
 * and binding ids to their names. A caller can first turn a view's tag into a layout id with
 * getLayoutId, then pass that id to getDataBinder to build the matching binding for the view. Both
 * lookups fall back to a sentinel for anything they do not recognise: null for bindings, 0 for
 * layout ids. Binding-id names come from a fixed array held in the nested InnerBrLookup class.
 */
package android.databinding;

import android.view.View;

import com.obradex.caac.fatc.R;
import com.obradex.caac.fatc.databinding.ActivityMainContentDownLayoutBinding;
import com.obradex.caac.fatc.databinding.ActivityMainContentPartOneLayoutBinding;
import com.obradex.caac.fatc.databinding.ActivityMainContentPartThreeLayoutBinding;
import com.obradex.caac.fatc.databinding.ActivityMainContentPartTwoLayoutBinding;
import com.obradex.caac.fatc.databinding.ActivityMainContentQualificationTrainLayoutBinding;
import com.obradex.caac.fatc.databinding.ActivityMainLayoutBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  /**
   * Picks the bind method of the binding class for the given layout id and returns its result; a
   * layout id outside the six listed cases gives null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case  R.layout.activity_main_content_down_layout: {
        return ActivityMainContentDownLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_main_content_part_one_layout: {
        return ActivityMainContentPartOneLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_main_content_part_three_layout: {
        return ActivityMainContentPartThreeLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_main_content_part_two_layout: {
        return ActivityMainContentPartTwoLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_main_content_qualification_train_layout: {
        return ActivityMainContentQualificationTrainLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_main_layout: {
        return ActivityMainLayoutBinding.bind(view, bindingComponent);
      }
    }
    return null;
  }

  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Returns 0 for a null tag or any tag not listed, so callers can tell "no layout" apart from a
   * real resource id.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch uses the hash only to narrow the tag to one candidate; the equals check inside
    // each case is still needed because different strings can share a hash code.
    final int code = tag.hashCode();
    switch(code) {
      case 645916375: {
        if(tag.equals("layout/activity_main_content_down_layout_0")) {
          return  R.layout.activity_main_content_down_layout;
        }
        break;
      }
      case 1754434271: {
        if(tag.equals("layout/activity_main_content_part_one_layout_0")) {
          return  R.layout.activity_main_content_part_one_layout;
        }
        break;
      }
      case 1187392487: {
        if(tag.equals("layout/activity_main_content_part_three_layout_0")) {
          return  R.layout.activity_main_content_part_three_layout;
        }
        break;
      }
      case 1442019769: {
        if(tag.equals("layout/activity_main_content_part_two_layout_0")) {
          return  R.layout.activity_main_content_part_two_layout;
        }
        break;
      }
      case -1704684637: {
        if(tag.equals("layout/activity_main_content_qualification_train_layout_0")) {
          return  R.layout.activity_main_content_qualification_train_layout;
        }
        break;
      }
      case 1581934454: {
        if(tag.equals("layout/activity_main_layout_0")) {
          return  R.layout.activity_main_layout;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * Ids index straight into sKeys, so 0 gives "_all" and 1 gives "vm"; a negative id or 2 and
   * above returns null instead of throwing.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * The position of each name in sKeys is its binding id.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
        "_all",
        "vm"};
  }
}
