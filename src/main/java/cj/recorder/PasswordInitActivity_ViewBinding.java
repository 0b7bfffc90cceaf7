/*
 * Assigns PasswordInitActivity's two password fields and two buttons from its layout and nulls
 * them in unbind. The one-argument constructor searches the window's decor view. Each lookup
 * throws, naming the field, if its id is absent or the view is of another type.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordInitActivity_ViewBinding implements Unbinder {
  private PasswordInitActivity target;

  @UiThread
  public PasswordInitActivity_ViewBinding(PasswordInitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordInitActivity_ViewBinding(PasswordInitActivity target, View source) {
    this.target = target;

    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_password_init_cancel, "field 'mCancelBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_password_init_confirm, "field 'mConfirmBtn'", TextView.class);
    target.mPasswordEdtTxt = Utils.findRequiredViewAsType(source, R.id.edttxt_password_init, "field 'mPasswordEdtTxt'", EditText.class);
    target.mPasswordEdtTxtConfirm = Utils.findRequiredViewAsType(source, R.id.edttxt_password_init_confirm, "field 'mPasswordEdtTxtConfirm'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordInitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's reference before the fields makes a second unbind fail at the check
    // above instead of silently repeating.
    this.target = null;

    target.mCancelBtn = null;
    target.mConfirmBtn = null;
    target.mPasswordEdtTxt = null;
    target.mPasswordEdtTxtConfirm = null;
  }
}
