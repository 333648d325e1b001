package com.lanravex.snake;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Harness;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @After
    public void reset() throws Exception {
        Harness.resetApp();
    }

    @Test(timeout = 60000)
    public void scratch() throws Exception {
        Harness h = new Harness();
        h.startGame();
        System.out.println("started");
        MainGameActivity.login("ACCOUNT_LOGIN");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("idled");
        System.out.println(h.screen());
        h.idle();
        System.out.println(h.screen());
    }
}
