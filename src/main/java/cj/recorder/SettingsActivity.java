/*
 * Shows the password-lock switch and the password item, keeping both in step with the stored
 * toggle and password. Turning the lock off while a password exists is not applied at once. The
 * switch is set back on and PasswordActivity is started to verify, and only a RESULT_OK for
 * REQUEST_CODE_CLOSE clears the password. Tapping the password item also goes through verification
 * first when a password exists, then opens PasswordSettingActivity. When that screen returns, the
 * masked display is refreshed.
 */
package cj.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;
import cj.recorder.customeview.SettingPreference;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_titlebar_back_arrow)
    ImageView mBackImgVi;
    @BindView(R.id.txt_titlebar_title)
    TextView mTxtTitle;
    @BindView(R.id.setting_sp_password)
    SettingPreference mPrePassword;
    @BindView(R.id.setting_sp_password_toggle)
    SettingPreference mPrePasswordToggle;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // The stored toggle is read with a default of false. When it is off, resetPassword runs,
        // so opening this screen with the lock off also clears any stored password.
        boolean toggle = (Boolean) mPrePasswordToggle.getSpValue(this, false);
        if (toggle) {
            mPrePassword.setVisibility(View.VISIBLE);
            mPrePasswordToggle.setSwitchChecked(true);
            mPrePasswordToggle.setDividerType(SettingPreference.DIVIDER_TYPE_ONE);
            initPasswordItemShow();
        } else {
            resetPassword();
        }
        mTxtTitle.setText(R.string.settings);
        mBackImgVi.setOnClickListener(this);
        // The listeners are attached only after the initial switch and item state above has been
        // applied.
        mPrePasswordToggle.setOnCheckedListener(mPasswordCheckListener);
        mPrePassword.setOnItemClickListener(mPasswordSetListener);
    }
    
    private void initPasswordItemShow() {
        if (CommonUtil.isPasswordSet(this)) {
            // A fixed mask is shown whatever the password's length; the content is empty when no
            // password is set.
            mPrePassword.setContentText("*******");
        } else {
            mPrePassword.setContentText("");
        }
    }
    
    private View.OnClickListener mPasswordSetListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (CommonUtil.isPasswordSet(SettingsActivity.this)) {
                //密码验证成功后，再进入密码设置页面
                requestPermission(Constant.REQUEST_CODE_MODIFY);
                
            } else {
                toPasswordSetting();
            }
        }
    };
    
    private CompoundButton.OnCheckedChangeListener mPasswordCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new switch state is stored before passwordToggle runs. In the off-with-password
            // branch, passwordToggle then writes true back.
            mPrePasswordToggle.setSpValue(SettingsActivity.this, isChecked);
            passwordToggle(isChecked);
        }
    };
    
    private void passwordToggle(boolean isCheck) {
        if (isCheck) {
            mPrePassword.setVisibility(View.VISIBLE);
            // Turning the lock on only reveals the password item; no password is demanded until
            // the user taps it.
            mPrePasswordToggle.setDividerType(SettingPreference.DIVIDER_TYPE_ONE);
        } else {
            if (CommonUtil.isPasswordSet(this)) {
                //关闭密码锁前需先验证密码
                mPrePasswordToggle.setSwitchChecked(true);
                // Stores true again because the listener has just stored false, and the lock must
                // stay on until verification succeeds.
                CommonUtil.setParam(SettingsActivity.this, Constant.SP_PASSWORD_TOGGLE, true);
                requestPermission(Constant.REQUEST_CODE_CLOSE);
            } else {
                resetPassword();
            }
        }
        
    }
    
    /**
     * 显示密码设置页面
     */
    private void toPasswordSetting() {
        Intent intent = new Intent(this, PasswordSettingActivity.class);
        startActivityForResult(intent, Constant.REQUEST_CODE_PASSWORD_SETTING);
    }
    
    /**
     * The request code is passed both as an extra under REQUEST_CODE_KEY and as the result request
     * code, so onActivityResult can branch on it.
     */
    private void requestPermission(int requestCode) {
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra(Constant.REQUEST_CODE_KEY, requestCode);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Clears the stored password, hides the item, switches to the second divider style and
     * unchecks the switch. onCreate, a confirmed close and turning off without a password all end
     * here.
     */
    private void resetPassword() {
        CommonUtil.setParam(SettingsActivity.this, Constant.SP_PASSWORD_KEY, "");
        mPrePassword.setVisibility(View.GONE);
        mPrePassword.setContentText("");
        mPrePasswordToggle.setDividerType(SettingPreference.DIVIDER_TYPE_TWO);
        mPrePasswordToggle.setSwitchChecked(false);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_back_arrow:
                finish();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts. For example, cancelling verification after trying to turn the lock
        // off leaves the switch on and the password kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.REQUEST_CODE_CLOSE:
                    //关闭密码锁成功
                    resetPassword();
                    break;
                case Constant.REQUEST_CODE_PASSWORD_SETTING:
                    //密码设置页面返回码
                    initPasswordItemShow();
                    break;
                case Constant.REQUEST_CODE_MODIFY:
    
                    toPasswordSetting();
                    //获取密码修改权限，进入密码修改页面
                    break;
            }
        }
    }
    
}
