/*
 * Tests for the login and register screens. They cover field checks shown as toasts, a failing and
 * a succeeding login against the shop server, and registration that logs the new user in. Both
 * tests read the preference file that holds the login flag and code; the login screen is reached
 * by tapping the account tab while logged out.
 */
package com.android.yi.jgsc.ui;

import static com.android.yi.jgsc.Host.toast;
import static com.android.yi.jgsc.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.android.yi.jgsc.Host;
import com.android.yi.jgsc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    LoginAct login;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Activity main = Host.launch();
        main.findViewById(R.id.account_layout).performClick();
        login = Host.next();
        // The same preference file the app uses; mode 0 is MODE_PRIVATE.
        prefs = login.getSharedPreferences("preference", 0);
    }

    static void fill(Activity a, int user, String name, int password, String pw) {
        ((EditText) a.findViewById(user)).setText(name);
        ((EditText) a.findViewById(password)).setText(pw);
    }

    String login(String name, String pw) {
        fill(login, R.id.login_userName, name, R.id.login_password, pw);
        // Returns the latest toast, which is the check message when a field check stops the click
        // before any request.
        login.loginClick(login.userNameEt);
        return toast();
    }

    @Test
    public void loginChecksAndStoresCode() throws Exception {
        String email = Host.register("secret1");
        // Registering already logged the user in, so the stored state is cleared to test login
        // from scratch.
        prefs.edit().clear().commit();
        assertEquals("请输入账号", login("", ""));
        assertEquals("请输入账号格式不正确", login("not-an-email", "x"));
        // A password of one space counts as empty.
        assertEquals("请输入密码", login(email, " "));
        login(email, "wrong99");
        // A wrong password reaches the server, and its failure toast arrives later, so it is
        // polled.
        waitFor(() -> "登陆失败".equals(toast()));
        assertFalse(prefs.getBoolean("login", false));
        login(email, "secret1");
        waitFor(login::isFinishing);
        // Result code 5 is what the login screen returns to its caller on success.
        assertEquals(5, shadowOf(login).getResultCode());
        assertTrue(prefs.getBoolean("login", false) && prefs.getString("code", "").length() > 0);
    }

    RegisterAct reg;

    String register(String name, String pw) {
        fill(reg, R.id.register_userName, name, R.id.register_password, pw);
        reg.registerClick(null);
        return toast();
    }

    @Test
    public void registerChecksAndLogsIn() throws Exception {
        login.goRegisterClick(null);
        reg = Host.next();
        String email = "new" + System.nanoTime() + "@mail.example";
        assertEquals("请输入邮箱", register("", ""));
        assertEquals("请输入正确的邮箱", register("a@b", "secret1"));
        assertEquals("请输入密码", register(email, ""));
        // Five characters are rejected and six accepted.
        assertEquals("密码必须6位以上，", register(email, "12345"));
        register(email, "123456");
        waitFor(reg::isFinishing);
        assertEquals(5, shadowOf(reg).getResultCode());
        assertTrue(prefs.getBoolean("login", false));

        prefs.edit().clear().commit();
        // A fresh register screen from the same intent. The e-mail is already taken, so the server
        // refuses it and the login flag stays false.
        reg = Host.start(reg.getIntent());
        register(email, "654321");
        waitFor(() -> "注册失败".equals(toast()));
        assertFalse(prefs.getBoolean("login", false));
    }
}
