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
        boolean toggle = (Boolean) mPrePasswordToggle.getSpValue(this, false);
        if (toggle) {
            mPrePassword.setVisibility(View.VISIBLE);
            mPrePasswordToggle.setSwitchChecked(true);
            mPrePasswordToggle.setDividerType(1);
            initPasswordItemShow();
        } else {
            resetPassword();
        }
        mTxtTitle.setText(R.string.settings);
        mBackImgVi.setOnClickListener(this);
        mPrePasswordToggle.setOnCheckedListener(mPasswordCheckListener);
        mPrePassword.setOnItemClickListener(mPasswordSetListener);
    }
    
    private void initPasswordItemShow() {
        if (CommonUtil.isPasswordSet(this)) {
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
                requestPermission(102);
                
            } else {
                toPasswordSetting();
            }
        }
    };
    
    private CompoundButton.OnCheckedChangeListener mPasswordCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPrePasswordToggle.setSpValue(SettingsActivity.this, isChecked);
            passwordToggle(isChecked);
        }
    };
    
    private void passwordToggle(boolean isCheck) {
        if (isCheck) {
            mPrePassword.setVisibility(View.VISIBLE);
            mPrePasswordToggle.setDividerType(1);
        } else {
            if (CommonUtil.isPasswordSet(this)) {
                //关闭密码锁前需先验证密码
                mPrePasswordToggle.setSwitchChecked(true);
                CommonUtil.setParam(SettingsActivity.this, "password_toggle", true);
                requestPermission(101);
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
        startActivityForResult(intent, 104);
    }
    
    private void requestPermission(int requestCode) {
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("request_code", requestCode);
        startActivityForResult(intent, requestCode);
    }
    
    private void resetPassword() {
        CommonUtil.setParam(SettingsActivity.this, "recorder_password", "");
        mPrePassword.setVisibility(View.GONE);
        mPrePassword.setContentText("");
        mPrePasswordToggle.setDividerType(2);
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    //关闭密码锁成功
                    resetPassword();
                    break;
                case 104:
                    //密码设置页面返回码
                    initPasswordItemShow();
                    break;
                case 102:
    
                    toPasswordSetting();
                    //获取密码修改权限，进入密码修改页面
                    break;
            }
        }
    }
    
}
