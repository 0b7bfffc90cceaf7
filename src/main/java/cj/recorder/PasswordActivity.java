/*
 * Asks for the saved password and finishes with RESULT_OK once it matches. Typing runs
 * checkBtnEnable, which enables the confirm button only for a trimmed length of 6 to 16 and then
 * silently compares the text, so the exact password unlocks without a tap. The confirm button
 * compares again and reports a mismatch. The request code from the launching intent picks the
 * mode: for REQUEST_CODE_PERMISSION the cancel button is hidden, and cancelling sends the task to
 * the background instead of returning RESULT_CANCELED. While this screen exists it holds
 * Constant.IS_PASSWORD_ACTIVITY true, which MyApplication reads.
 */
package cj.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edttxt_password_dialog_input)
    EditText mEdtPassword;
    @BindView(R.id.btn_password_dialog_left)
    TextView mBtnLeft;
    @BindView(R.id.btn_password_dialog_right)
    TextView mBtnRight;
    @BindView(R.id.view_password_dialog_btn_divider)
    View mBtnDivider;

    private InputMethodManager mInputManager;
    /**
     * Stays -1 when the intent is missing or lacks the extra, which selects the ordinary
     * cancelable mode.
     */
    private int mRequestCode = -1;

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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before the activity is started, so MyApplication does not count this
        // screen's start. It is cleared only in onDestroy, after the stop, so the stop is not
        // counted either.
        Constant.IS_PASSWORD_ACTIVITY = true;
        setContentView(R.layout.activity_password);
        ButterKnife.bind(this);
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent != null) {
            mRequestCode = intent.getIntExtra(Constant.REQUEST_CODE_KEY, -1);
            Log.e("RequestCode", " --> " + mRequestCode);
        }

        mEdtPassword.addTextChangedListener(mPasswordTxtWatcher);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);

        // Starts disabled because the field begins empty; the watcher enables it later.
        mBtnRight.setEnabled(false);
        if (mRequestCode == Constant.REQUEST_CODE_PERMISSION) {
            mBtnLeft.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
        }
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
        // The keyboard request is deferred 100 ms through the field's queue rather than made
        // directly in onResume.
        mEdtPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.IS_PASSWORD_ACTIVITY = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_dialog_left:
                cancel();
                break;
            case R.id.btn_password_dialog_right:
                confirm(false);
                break;
            default:
                break;
        }
    }

    private void checkBtnEnable() {
        String password = mEdtPassword.getText().toString().trim();
        // For example, a trimmed length of 5 keeps the button off, while 6 turns it on and
        // triggers a silent compare on every further keystroke up to 16.
        if (CommonUtil.getTextLength(password) >= 6 && CommonUtil.getTextLength(password) <= 16) {
            mBtnRight.setEnabled(true);
            confirm(true);
        } else
            mBtnRight.setEnabled(false);
    }

    private void cancel() {
        if (mRequestCode == Constant.REQUEST_CODE_PERMISSION) {
            moveTaskToBack(true);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void confirm(boolean isAutoCheck) {
        String password = mEdtPassword.getText().toString().trim();
        String passwordSaved = (String) CommonUtil.getParam(this, Constant.SP_PASSWORD_KEY, "");
        if (password.equals(passwordSaved)) {
            setResult(RESULT_OK);
            mInputManager.hideSoftInputFromWindow(mEdtPassword.getWindowToken(), 0);
            // Finishing waits 100 ms after the keyboard is hidden; the result is set first so it
            // is delivered when the activity finishes.
            mEdtPassword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        } else {
            if (!isAutoCheck) {
                CommonUtil.showToast(this, R.string.password_hint_incorrect);
                // Clearing the field fires the watcher again, which re-runs checkBtnEnable on the
                // empty text.
                mEdtPassword.setText("");
            }
        }
    }
}
