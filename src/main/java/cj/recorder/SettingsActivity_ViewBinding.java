/*
 * Looks up four views of the settings screen in a view tree and stores them in fields of a
 * SettingsActivity, then sets those fields back to null on unbind. The one-argument constructor
 * takes the window's decor view as the tree; unbind may run once only.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cj.recorder.customeview.SettingPreference;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name is used in that error.
    target.mBackImgVi = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_back_arrow, "field 'mBackImgVi'", ImageView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_titlebar_title, "field 'mTxtTitle'", TextView.class);
    target.mPrePassword = Utils.findRequiredViewAsType(source, R.id.setting_sp_password, "field 'mPrePassword'", SettingPreference.class);
    target.mPrePasswordToggle = Utils.findRequiredViewAsType(source, R.id.setting_sp_password_toggle, "field 'mPrePasswordToggle'", SettingPreference.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImgVi = null;
    target.mTxtTitle = null;
    target.mPrePassword = null;
    target.mPrePasswordToggle = null;
  }
}
