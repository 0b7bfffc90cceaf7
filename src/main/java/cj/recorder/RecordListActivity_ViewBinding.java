/*
 * Wires RecordListActivity's annotated fields to layout views and routes back-arrow clicks to
 * onBackClick. Lookups search the activity window's decor view when only the activity is given,
 * and each required id must exist with the expected type. The back-arrow view is kept in a field
 * so unbind can detach its listener. unbind also nulls every bound field and throws if the
 * bindings were already cleared.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordListActivity_ViewBinding implements Unbinder {
  private RecordListActivity target;

  /**
   * Holds the back-arrow view between binding and unbind so its click listener can be removed.
   */
  private View view2131427452;

  @UiThread
  public RecordListActivity_ViewBinding(RecordListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordListActivity_ViewBinding(final RecordListActivity target, View source) {
    this.target = target;

    View view;
    target.mSelectAllTxt = Utils.findRequiredViewAsType(source, R.id.txt_record_list_titlebar_selectAll, "field 'mSelectAllTxt'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ll_record_list, "field 'mListView'", ExpandableListView.class);
    // The back arrow is found once as a plain View. The same reference is then cast into the
    // field, stored for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_record_list_back_arrow, "field 'mBackImgVi' and method 'onBackClick'");
    target.mBackImgVi = Utils.castView(view, R.id.iv_record_list_back_arrow, "field 'mBackImgVi'", ImageView.class);
    view2131427452 = view;
    // ButterKnife's debouncing listener forwards the click to onBackClick, which either leaves
    // edit mode or finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mDeleteView = Utils.findRequiredViewAsType(source, R.id.txt_record_list_delete, "field 'mDeleteView'", TextView.class);
    target.mExportView = Utils.findRequiredViewAsType(source, R.id.txt_record_list_export, "field 'mExportView'", TextView.class);
    target.mBottomMenuView = Utils.findRequiredView(source, R.id.rl_record_list_bottom_menu, "field 'mBottomMenuView'");
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.txt_empty_data, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectAllTxt = null;
    target.mListView = null;
    target.mBackImgVi = null;
    target.mDeleteView = null;
    target.mExportView = null;
    target.mBottomMenuView = null;
    target.mEmptyView = null;

    // The listener is detached from the stored back-arrow view, and then that reference is dropped
    // as well.
    view2131427452.setOnClickListener(null);
    view2131427452 = null;
  }
}
