/*
 * Blocks the app behind the saved password; only the right entry dismisses it. Typing runs
 * checkBtnEnable, which enables confirm for a trimmed length of 6 to 16 and silently compares on
 * each change. The button and the keyboard's send, done or Enter key compare again and report a
 * mismatch. On a match it sets RESULT_OK, hides the keyboard and finishes 100 ms later. Back, by
 * either path, sends the whole task to the background instead of closing the screen.
 */
package cj.recorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;

public class PasswordPermissionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edttxt_password_permission_input)
    EditText mEdtPassword;
    @BindView(R.id.btn_password_permission_confirm)
    TextView mConfirmBtn;
    private InputMethodManager mInputManager;

    private TextWatcher mPasswordTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkBtnEnable();
        }
    };

    private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Enter counts only on key-down, so a single key press does not confirm twice. The
            // event can be null for IME actions, which is why it is checked for null.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                confirm(false);
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_permission);
        ButterKnife.bind(this);
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mEdtPassword.addTextChangedListener(mPasswordTxtWatcher);
        mConfirmBtn.setOnClickListener(this);
        mConfirmBtn.setEnabled(false);
        mEdtPassword.setOnEditorActionListener(mEditorListener);
    }

    private void showSoftInput() {
        mEdtPassword.setFocusable(true);
        mEdtPassword.setFocusableInTouchMode(true);
        mEdtPassword.requestFocus();
        mInputManager.showSoftInput(mEdtPassword, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard request is deferred 100 ms through the field's queue instead of being made
        // directly in onResume.
        mEdtPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_permission_confirm:
                confirm(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) moves the task whether or not this is its root activity, leaving
        // this screen in place for the next return.
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            // The back key is handled here without calling super, so the activity is not finished;
            // onBackPressed covers the same case.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirm(boolean isAutoCheck) {
        String password = mEdtPassword.getText().toString().trim();
        String passwordSaved = (String) CommonUtil.getParam(this, Constant.SP_PASSWORD_KEY, "");
        if (password.equals(passwordSaved)) {
            setResult(RESULT_OK);
            mInputManager.hideSoftInputFromWindow(mEdtPassword.getWindowToken(), 0);
            mEdtPassword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        } else {
            if (!isAutoCheck) {
                CommonUtil.showToast(this, R.string.password_hint_incorrect);
                // Clearing the text re-runs checkBtnEnable on empty input, turning the button off
                // again.
                mEdtPassword.setText("");
            }
        }
    }

    private void checkBtnEnable() {
        String password = mEdtPassword.getText().toString().trim();
        // For example, at a trimmed length of 6 the button turns on, and the typed text is checked
        // against the saved value without a toast if it differs.
        if (CommonUtil.getTextLength(password) >= 6 && CommonUtil.getTextLength(password) <= 16) {
            mConfirmBtn.setEnabled(true);
            confirm(true);
        } else
            mConfirmBtn.setEnabled(false);
    }
}
