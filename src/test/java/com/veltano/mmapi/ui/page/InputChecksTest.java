/*
 * Each test opens one of the SDK's account pages, fills its fields one at a time, taps the page's
 * button and compares the newest toast with the expected message. Each field is filled only after
 * its own message has been seen, so every tap reaches the next check in line. The phone test also
 * reads the SMS codes issued for a number, to show that a badly formatted number got no code.
 */
package com.veltano.mmapi.ui.page;

import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.snake.AppTestBase;
import com.lanravex.snake.MainGameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each page refuses what it can't send, and sends nothing then.
 */
public class InputChecksTest extends AppTestBase {

    /**
     * The idle call lets the login page's window come up before any test taps or types into it.
     */
    private void openLogin() {
        h.startGame();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
    }

    /**
     * The toast is read right after the tap, so it is the message this tap raised.
     */
    private void expect(String button, String toast) {
        h.tap(button);
        assertEquals(toast, h.newToast());
    }

    @Test
    public void loginPageChecksNameThenPasswordThenCharacters() {
        openLogin();
        expect("bt_login", "用户名不能为空");
        h.type("ib_userName", "bob");
        expect("bt_login", "密码不能为空");
        // The text is not empty, so only the special-character check can refuse it, because of the
        // Chinese characters.
        h.type("ib_pass", "密码123456");
        expect("bt_login", "密码含有特殊字符");
    }

    @Test
    public void registerPageWantsSixCharacters() {
        openLogin();
        h.tap("ll_register");
        h.type("ib_userName", "bob");
        // Five characters, one fewer than the page accepts.
        h.type("ib_pass", "12345");
        expect("bt_register", "密码必须大于等于6位数!");
        h.type("ib_userName", "");
        h.type("ib_pass", "123456");
        expect("bt_register", "用户名不能为空");
    }

    @Test
    public void phonePagesCheckTheNumberAndTheCode() {
        openLogin();
        h.tap("ll_phone_login");
        // Ten digits do not pass the number check, so no code is requested.
        h.type("ib_phone", "2390000000");
        expect("bt_right_button", "手机号码格式不正确");
        assertTrue(h.server.smsCodeFor("2390000000") == null);
        h.type("ib_phone", "");
        expect("bt_login", "手机号不能为空");
        // Eleven digits pass the number check, so the code check is the next to refuse.
        h.type("ib_phone", "13900000009");
        expect("bt_login", "验证码不能为空");
    }

    @Test
    public void bindPhonePageChecksItsFields() {
        startAndRegister("lisa", "secret1");
        UnionUser.getInstance().bindPhone();
        h.idle();
        expect("bt_confirm", "手机号不能为空");
        h.type("ib_phone", "13900000010");
        expect("bt_confirm", "验证码不能为空");
    }

    @Test
    public void retrievePasswordPageWantsSixCharactersAndACode() {
        startAndRegister("mona", "secret1");
        UnionUser.getInstance().bindPhone();
        h.idle();
        // Binding a phone first gives the account a number with a code from the server, for the
        // retrieve page.
        h.type("ib_phone", "13900000011");
        h.tap("bt_right_button");
        h.type("ib_code", h.server.smsCodeFor("13900000011"));
        h.tap("bt_confirm");
        MainGameActivity.logout();
        h.idle();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        // After the logout and a new login, this opens the retrieve-password page.
        h.tap("tv_right_text");
        h.type("ib_userName", "mona");
        h.tap("bt_next");
        h.type("ibv_new_pass", "12345");
        expect("bt_next", "密码必须大于等于6位数!");
        h.type("ibv_new_pass", "123456");
        // This message ends with "!", unlike the other pages' code message.
        expect("bt_next", "验证码不能为空!");
    }
}
