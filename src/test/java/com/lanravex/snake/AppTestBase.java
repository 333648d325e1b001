package com.lanravex.snake;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.Harness;

import static org.junit.Assert.assertTrue;

/**
 * Each test starts the stand-in server and a fresh app, and reads what reaches Unity from the
 * Unity stand-in's output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Harness h;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;

    @Before
    public void startServer() throws Exception {
        original = System.out;
        System.setOut(new PrintStream(new TeeStream(original, out), true, "UTF-8"));
        h = new Harness();
    }

    @After
    public void forgetApp() throws Exception {
        System.setOut(original);
        Harness.resetApp();
    }

    /** Everything Unity was sent so far. */
    protected String unity() {
        try {
            return out.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void assertUnity(String method, String arg) {
        String line = "UnitySendMessage SDK " + method + " " + arg;
        assertTrue("Unity got no " + line + " in:\n" + unity(), unity().contains(line));
    }

    /** Starts the game and signs a new player in by registering on the login page. */
    protected MainGameActivity startAndRegister(String name, String password) {
        MainGameActivity game = h.startGame();
        MainGameActivity.login("ACCOUNT_LOGIN");
        h.idle();
        h.tap("ll_register");
        h.type("ib_userName", name);
        h.type("ib_pass", password);
        h.tap("bt_register");
        assertUnity("HandleLogin", "{\"success\":\"true\"");
        return game;
    }

    /**
     * The app's next start in a new process: its state is gone but what it saved stays; the
     * Application starts the SDK again, then the game.
     */
    protected void restart() throws Exception {
        Harness.resetApp();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.lanravex.mmcy.union.sdk.UnionSDK.getInstance().onAppAttachBaseContext(app, app);
        com.lanravex.mmcy.union.sdk.UnionSDK.getInstance().onAppCreate(app);
        h.startGame();
    }

    /** Installs another app on the phone, as WeChat or QQ. */
    protected static void installApp(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1, 2, 3})};
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
