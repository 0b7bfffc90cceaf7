/*
 * Connects PasswordSettingActivity's annotated view fields to views in its layout and clears them
 * again. The one-argument constructor searches the activity window's decor view; the two-argument
 * form searches the given view. Each id must exist with the stated type. No click listeners are
 * attached here; the activity sets its own in onCreate.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
  private PasswordSettingActivity target;

  @UiThread
  public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target, View source) {
    this.target = target;

    target.mBackImgVi = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_back_arrow, "field 'mBackImgVi'", ImageView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_titlebar_title, "field 'mTxtTitle'", TextView.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edttxt_password_setting_new, "field 'mEdtPassword'", EditText.class);
    target.mEdtTxtPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.edttxt_password_setting_new_confirm, "field 'mEdtTxtPasswordConfirm'", EditText.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_password_setting_confirm, "field 'mBtnConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordSettingActivity target = this.target;
    // The target is dropped before fields are nulled, so a second unbind hits this check and
    // throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImgVi = null;
    target.mTxtTitle = null;
    target.mEdtPassword = null;
    target.mEdtTxtPasswordConfirm = null;
    target.mBtnConfirm = null;
  }
}
