/*
 * Shared constants: the intent-extra key and request codes for activity results, SharedPreferences
 * key names used with CommonUtil, and one cross-thread flag.
 */
package cj.recorder.Utils;

public class Constant {

    public static final String REQUEST_CODE_KEY = "request_code";

    public static final int REQUEST_CODE_LIST = 105;

    public static final int REQUEST_CODE_CLOSE = 101;

    public static final int REQUEST_CODE_MODIFY = 102;

    public static final int REQUEST_CODE_PERMISSION = 103;

    public static final int REQUEST_CODE_PASSWORD_SETTING = 104;



    /**
     * sp key 密码
     */
    public static final String SP_PASSWORD_KEY = "recorder_password";

    /**
     * sp key 是否是首次打开程序
     */
    public static final String SP_IS_APPLICATION_INIT = "recorder_is_init";

    /**
     * sp key 密码开关
     */
    public static final String SP_PASSWORD_TOGGLE = "password_toggle";


    /**
     * volatile makes a write on one thread visible to reads on others without locking.
     */
    public static volatile boolean IS_PASSWORD_ACTIVITY = false;

}
