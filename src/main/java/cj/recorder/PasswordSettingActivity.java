/*
 * Lets the user type a new password twice and stores it. Each edit to either field first strips
 * surrounding whitespace and warns when the text is over 16. It then re-checks whether the confirm
 * button may be enabled, which needs both trimmed entries to be 6 to 16 long and identical.
 * Confirming stores the trimmed password through CommonUtil.setParam under
 * Constant.SP_PASSWORD_KEY and returns RESULT_OK to the caller. It then hides the keyboard and
 * finishes 100 ms later.
 */
package cj.recorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_titlebar_back_arrow)
    ImageView mBackImgVi;
    @BindView(R.id.txt_titlebar_title)
    TextView mTxtTitle;
    @BindView(R.id.edttxt_password_setting_new)
    EditText mEdtPassword;
    @BindView(R.id.edttxt_password_setting_new_confirm)
    EditText mEdtTxtPasswordConfirm;
    @BindView(R.id.btn_password_setting_confirm)
    TextView mBtnConfirm;
    private InputMethodManager mInputManager;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        ButterKnife.bind(this);
        // Kept for the whole screen: onResume uses it to show the keyboard and savePassword uses
        // it to hide it.
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTxtTitle.setText(R.string.settings_password_setting);
        mBackImgVi.setOnClickListener(this);
        // Starts disabled because both fields begin empty; only checkLoginButtonEnable turns it
        // on, once both entries qualify.
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setOnClickListener(this);
        
        mEdtPassword.addTextChangedListener(mPasswordTxtWatcher);
        mEdtTxtPasswordConfirm.addTextChangedListener(mPasswordConfirmTxtWatcher);
        
    }
    
    /**
     * Watches the first field: onTextChanged trims it and warns on overlength, and
     * afterTextChanged re-checks the button against the confirmation field.
     */
    private TextWatcher mPasswordTxtWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordCheck(mEdtPassword);
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            checkLoginButtonEnable();
        }
    };
    
    /**
     * Same pair of checks, but trimming the confirmation field. Both watchers share one enable
     * check, so editing either field can enable or disable the button.
     */
    private TextWatcher mPasswordConfirmTxtWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordCheck(mEdtTxtPasswordConfirm);
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            checkLoginButtonEnable();
        }
    };
    
    private void showSoftInput() {
        mEdtPassword.setFocusable(true);
        mEdtPassword.setFocusableInTouchMode(true);
        mEdtPassword.requestFocus();
        mInputManager.showSoftInput(mEdtPassword, 0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The focus and keyboard request runs 100 ms later instead of inside onResume.
        // showSoftInput makes the first field focusable and focused before asking the manager to
        // show input for it.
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
            case R.id.iv_titlebar_back_arrow:
                finish();
                break;
            case R.id.btn_password_setting_confirm:
                savePassword();
                break;
        }
    }
    
    private void savePassword() {
        // Trimming here matches what checkLoginButtonEnable compared, so the stored value is
        // exactly the confirmed one.
        String password = mEdtPassword.getText().toString().trim();
        CommonUtil.setParam(PasswordSettingActivity.this, Constant.SP_PASSWORD_KEY, password);
        CommonUtil.showToast(this, R.string.password_setting_success);
        setResult(RESULT_OK);
        mInputManager.hideSoftInputFromWindow(mEdtPassword.getWindowToken(), 0);
        mEdtPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }
    
    /**
     * 密码编辑监听
     */
    private void passwordCheck(EditText pEditTxt) {
        String editable = pEditTxt.getText().toString();
        String trimmed = editable.trim();
        // The setText call re-enters this same watcher. The nested pass finds the text already
        // equal to its trim and stops, so " ab " becomes "ab" after one extra pass. The cursor is
        // moved to the end because setText does not keep the old selection.
        if (!editable.equals(trimmed)) {
            pEditTxt.setText(trimmed);
            editable = pEditTxt.getText().toString();
            pEditTxt.setSelection(editable.length());
        }
        editable = pEditTxt.getText().toString();
        // Overlength only warns; nothing is cut off. The toast appears again on every edit while
        // the text stays over 16, and the button stays disabled.
        if (CommonUtil.getTextLength(editable) > 16) {
            CommonUtil.showToast(getApplicationContext(), R.string.password_overlength);
        }
        
    }
    
    private void checkLoginButtonEnable() {
        String password = mEdtPassword.getText().toString().trim();
        String passwordConfirm = mEdtTxtPasswordConfirm.getText().toString().trim();
        // Enabled only when both trimmed entries measure 6 to 16 by CommonUtil.getTextLength and
        // are identical strings. A length of 5 or 17 in either field, or any difference between
        // them, disables it. Surrounding spaces never matter because both sides are trimmed.
        if (CommonUtil.getTextLength(password) >= 6 && CommonUtil.getTextLength(password) <= 16
                && CommonUtil.getTextLength(passwordConfirm) >= 6 && CommonUtil.getTextLength(passwordConfirm) <= 16
                && password.equals(passwordConfirm)) {
            mBtnConfirm.setEnabled(true);
        } else {
            mBtnConfirm.setEnabled(false);
        }
    }
}
