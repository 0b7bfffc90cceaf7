/*
 * Lets the user choose a password by typing it twice and stores it with CommonUtil.setParam under
 * Constant.SP_PASSWORD_KEY. Each field has its own watcher. On every change, passwordCheck strips
 * leading and trailing whitespace and warns when the text exceeds 16. After the change,
 * checkLoginButtonEnable allows confirming only while both fields hold 6 to 16. Confirming
 * compares the two entries, saving and finishing on a match and otherwise clearing the second
 * field.
 */
package cj.recorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;

public class PasswordInitActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edttxt_password_init)
    EditText mPasswordEdtTxt;

    @BindView(R.id.edttxt_password_init_confirm)
    EditText mPasswordEdtTxtConfirm;

    @BindView(R.id.btn_password_init_cancel)
    TextView mCancelBtn;

    @BindView(R.id.btn_password_init_confirm)
    TextView mConfirmBtn;

    private TextWatcher mPasswordTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs while the field is changing. passwordCheck may replace the text, which
            // re-enters this watcher once more with text that is already trimmed, so the nesting
            // stops there.
            passwordCheck(mPasswordEdtTxt);
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkLoginButtonEnable();
        }
    };

    private TextWatcher mPasswordConfirmTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordCheck(mPasswordEdtTxtConfirm);
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkLoginButtonEnable();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_init);
        ButterKnife.bind(this);

        // Disabled until both fields pass the length check in checkLoginButtonEnable.
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mPasswordEdtTxt.addTextChangedListener(mPasswordTxtWatcher);
        mPasswordEdtTxtConfirm.addTextChangedListener(mPasswordConfirmTxtWatcher);
    }

    private void passwordCheck(EditText pEditTxt){
        //密碼不接受半形空白, 從 phone 中COPY密碼回APP的時候去除空白
        String content = pEditTxt.getText().toString();
        String contentTrim = content.trim();
        if (!content.equals(contentTrim)) {
            pEditTxt.setText(contentTrim);//將去除空白後的字串放入輸入框
            content = pEditTxt.getText().toString();//目前edtPassword的字串
            pEditTxt.setSelection(content.length());//將indicator的位置指到改字串的最後面
        }

        content = pEditTxt.getText().toString();
        // The warning is shown on each change while the text is too long, but nothing is cut off;
        // such text keeps the confirm button disabled.
        if (CommonUtil.getTextLength(content) > 16) {
            CommonUtil.showToast(getApplicationContext(), R.string.password_overlength);
        }
    }

    private void checkLoginButtonEnable() {
        String password = mPasswordEdtTxt.getText().toString().trim();
        String passwordConfirm = mPasswordEdtTxtConfirm.getText().toString().trim();
        // Both trimmed lengths must lie in 6..16; for example, lengths 8 and 5 leave the button
        // off until the second reaches 6.
        if ((CommonUtil.getTextLength(password) >= 6 &&
                CommonUtil.getTextLength(password) <= 16) &&
                ((CommonUtil.getTextLength(passwordConfirm) >= 6 &&
                        CommonUtil.getTextLength(passwordConfirm) <= 16))){
            mConfirmBtn.setEnabled(true);
        }
        else
            mConfirmBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_init_cancel:
                // Cancel finishes without storing anything.
                finish();
                break;
            case R.id.btn_password_init_confirm:
                setPassword();
                break;
            default:
                break;
        }
    }

    private void setPassword() {
        String password = mPasswordEdtTxt.getText().toString().trim();
        String passwordConfirm = mPasswordEdtTxtConfirm.getText().toString().trim();
        // 兩次輸入的密碼不一致時不儲存
        if (!password.equals(passwordConfirm)) {
            CommonUtil.showToast(this, R.string.password_hint_incorrect);
            // Only the confirmation is cleared, so the first entry stays and the watcher disables
            // the button until the second entry is retyped.
            mPasswordEdtTxtConfirm.setText("");
            return;
        }
        // Matching entries overwrite any previously saved password. The value is stored trimmed,
        // just as the unlock screens trim their input before comparing.
        CommonUtil.setParam(this, Constant.SP_PASSWORD_KEY, password);
        CommonUtil.showToast(this, R.string.password_setting_success);
        finish();
    }
}
