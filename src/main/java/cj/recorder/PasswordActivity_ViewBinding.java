/*
 * Assigns PasswordActivity's input field, two buttons and divider from its layout, and nulls them
 * again in unbind, which throws if called a second time.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Searches the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target, View source) {
    this.target = target;

    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edttxt_password_dialog_input, "field 'mEdtPassword'", EditText.class);
    target.mBtnLeft = Utils.findRequiredViewAsType(source, R.id.btn_password_dialog_left, "field 'mBtnLeft'", TextView.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.btn_password_dialog_right, "field 'mBtnRight'", TextView.class);
    // The divider is looked up as a plain View, with no cast to a subclass.
    target.mBtnDivider = Utils.findRequiredView(source, R.id.view_password_dialog_btn_divider, "field 'mBtnDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, so a repeated unbind hits the check above.
    this.target = null;

    target.mEdtPassword = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mBtnDivider = null;
  }
}
