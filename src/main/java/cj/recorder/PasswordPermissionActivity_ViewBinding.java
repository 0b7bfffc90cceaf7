/*
 * Assigns PasswordPermissionActivity's password field and confirm button from its layout and nulls
 * them in unbind, which may run only once.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordPermissionActivity_ViewBinding implements Unbinder {
  private PasswordPermissionActivity target;

  @UiThread
  public PasswordPermissionActivity_ViewBinding(PasswordPermissionActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordPermissionActivity_ViewBinding(PasswordPermissionActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view is not of the given
    // class.
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edttxt_password_permission_input, "field 'mEdtPassword'", EditText.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_password_permission_confirm, "field 'mConfirmBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordPermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtPassword = null;
    target.mConfirmBtn = null;
  }
}
