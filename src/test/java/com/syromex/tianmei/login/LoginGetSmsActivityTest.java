/*
 * Walks through the SMS login screen against the test backend. It waits for the image captcha,
 * then reads the activity's private timestamp to ask the backend for the matching captcha code. It
 * then requests an SMS code and logs in. A wrong code first must leave the user logged out with a
 * toast shown. The right code must then store the login flag, the phone and a non-empty token, and
 * close the screen.
 */
package com.syromex.tianmei.login;

import android.widget.EditText;
import android.widget.ImageView;

import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.login.act.LoginGetSmsActivity;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginGetSmsActivityTest extends AppTestBase {

    @Test
    public void logsInWithImageCaptchaAndSmsCode() throws Exception {
        String phone = "13800000001";
        LoginGetSmsActivity activity = Robolectric.buildActivity(LoginGetSmsActivity.class).setup().get();
        ImageView captcha = activity.findViewById(R.id.iv_bitmap_no);
        await(() -> captcha.getDrawable() != null);

        // The backend's captcha code is looked up by this private timestamp. It is read by
        // reflection, and only after the image has loaded.
        Field key = LoginGetSmsActivity.class.getDeclaredField("timestamp");
        key.setAccessible(true);
        activity.findViewById(R.id.iv_ischecked).performClick();
        ((EditText) activity.findViewById(R.id.et_inputPhoneNo)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_inputBitmapNo)).setText(backend.captchaCode(String.valueOf(key.getLong(activity))));
        activity.findViewById(R.id.tv_getSmsCode).performClick();
        await(() -> backend.lastSmsCode(phone) != null);
        String code = backend.lastSmsCode(phone);

        // A wrong code is refused and the server's message is shown.
        ((EditText) activity.findViewById(R.id.et_inputSmsNo)).setText(code.equals("000000") ? "111111" : "000000");
        // The wrong code is 111111 if the real one is 000000, and 000000 otherwise, so it always
        // differs from the real code. Toasts are cleared so the await below sees only a toast from
        // this attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(SpManager.getInstance().getBoolean("IS_LOGIN", false));

        ((EditText) activity.findViewById(R.id.et_inputSmsNo)).setText(code);
        activity.findViewById(R.id.tv_login).performClick();
        await(() -> SpManager.getInstance().getBoolean("IS_LOGIN", false));
        assertEquals(phone, SpManager.getInstance().getString("LOGIN_PHONE", ""));
        assertTrue(SpManager.getInstance().getString("LOGIN_TOKEN", "").length() > 0);
        assertTrue(activity.isFinishing());
    }
}
