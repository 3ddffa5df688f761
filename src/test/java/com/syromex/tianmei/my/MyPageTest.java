/*
 * Covers the My tab's session states: login through the one-tap screen handing off to SMS login,
 * logout through a confirm dialog, profile counters with a role-dependent menu entry, and the
 * login redirect for personal entries when signed out. Login state is read from the SpManager keys
 * IS_LOGIN and LOGIN_TOKEN. Views on the still-open MainActivity are checked to follow each
 * change.
 */
package com.syromex.tianmei.my;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.login.act.LoginGetSmsActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.my.adapter.MyRvAdapter;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPageTest extends MyTestBase {

    /** Jobs 2 and 3: the login button tries one-tap, which is unavailable, so SMS login takes over. */
    @Test
    public void loginButtonFallsBackToSmsLogin() throws Exception {
        String phone = "13700080001";
        MainActivity main = my();
        main.findViewById(R.id.tv_loginAndRegister).performClick();
        OneKeyLoginActivity oneKey = next(main, OneKeyLoginActivity.class);
        // One-tap login finishes itself during setup and has already started the SMS screen.
        assertTrue(oneKey.isFinishing());
        LoginGetSmsActivity sms = next(oneKey, LoginGetSmsActivity.class);

        // Waits for the captcha image before its key is read.
        await(() -> ((android.widget.ImageView) sms.findViewById(R.id.iv_bitmap_no)).getDrawable() != null);
        // The private timestamp field is read by reflection. Its value is what backend.captchaCode
        // needs to give the code to type.
        Field key = LoginGetSmsActivity.class.getDeclaredField("timestamp");
        key.setAccessible(true);
        sms.findViewById(R.id.iv_ischecked).performClick();
        ((EditText) sms.findViewById(R.id.et_inputPhoneNo)).setText(phone);
        ((EditText) sms.findViewById(R.id.et_inputBitmapNo)).setText(backend.captchaCode(String.valueOf(key.getLong(sms))));
        sms.findViewById(R.id.tv_getSmsCode).performClick();
        // A non-null last code means the backend has sent the SMS for this phone.
        await(() -> backend.lastSmsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.et_inputSmsNo)).setText(backend.lastSmsCode(phone));
        sms.findViewById(R.id.tv_login).performClick();
        await(() -> SpManager.getInstance().getBoolean("IS_LOGIN", false));

        // The My page follows the login event: the name replaces the login button.
        TextView name = main.findViewById(R.id.tv_userName);
        // phone.substring(7) of "13700080001" is "0001", so the expected name is "用户0001".
        await(() -> ("用户" + phone.substring(7)).contentEquals(name.getText()));
        assertFalse(main.findViewById(R.id.tv_loginAndRegister).isShown());
    }

    /** Job 4: log out through the confirm dialog. */
    @Test
    public void logOutClearsTheSession() {
        signIn("13700080002");
        MainActivity main = my();
        main.findViewById(R.id.loginOut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        await(() -> true);
        assertFalse(SpManager.getInstance().getBoolean("IS_LOGIN", false));
        // Logout leaves the stored token empty.
        assertEquals("", SpManager.getInstance().getString("LOGIN_TOKEN", ""));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.tv_loginAndRegister).isShown());
        // The fan counter is reset to "0" along with the header.
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_myFansCount)).getText().toString());
        // Logout must also send the car_fragment_reload broadcast.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "car_fragment_reload".equals(i.getAction())));
    }

    /** Job 6: header, counters from the server, and the 工作台 entry for a user with access. */
    @Test
    public void showsProfileCountersAndRoleEntries() throws Exception {
        String phone = "13700080003", fan = "13700080004";
        signIn(phone);
        // The fan follows this user, which the counter should show as "1".
        api(fan, "usr/follow/addOrDelete", "{\"followUserId\":\"" + userId(phone) + "\"}");
        api(phone, "usr/user/editForApp", "{\"nickName\":\"小明\"}");
        com.google.gson.JsonObject role = new com.google.gson.JsonObject();
        role.addProperty("userPhone", phone);
        role.addProperty("role", "manager");
        role.addProperty("access", "true");
        // Writes to the backend's collections are made while holding its lock, as in the other
        // tests.
        synchronized (backend) {
            backend.coll("roles").add(role);
        }

        MainActivity main = my();
        TextView fans = main.findViewById(R.id.tv_myFansCount), name = main.findViewById(R.id.tv_userName);
        await(() -> "1".contentEquals(fans.getText()) && "小明".contentEquals(name.getText()));
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_myFocusCount)).getText().toString());
        MyRvAdapter menu = (MyRvAdapter) ((RecyclerView) main.findViewById(R.id.rv_myList)).getAdapter();
        // With the role added the menu has 11 entries, and "工作台" sits at index 2.
        await(() -> menu.getData().size() == 11);
        assertEquals("工作台", menu.getData().get(2).getStr());
    }

    /** The rule behind every personal entry: without a login, isLogin() opens the login screen instead. */
    @Test
    public void personalEntriesAskForLogin() {
        // No signIn here, so the menu tap must start OneKeyLoginActivity instead of the entry.
        MainActivity main = my();
        menu(main, "收货地址");
        next(main, OneKeyLoginActivity.class);
    }
}
