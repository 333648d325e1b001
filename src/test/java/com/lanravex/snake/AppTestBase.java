/*
 * Base for the Robolectric app tests. Before each test it sends System.out through a copy stream,
 * so every printed line, including the UnitySendMessage lines, is kept in memory as well as
 * printed. After each test it restores the real stream and resets the app. Subclasses read the
 * capture through unity() and assertUnity, and startAndRegister brings the game to a signed-in
 * player.
 */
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
        // Autoflush makes each println reach the capture at once; UTF-8 must match the decoding in
        // unity() so non-ASCII arguments compare equal.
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

    /**
     * Passes when the text occurs anywhere in the capture, so a prefix such as {"success":"true"
     * also matches longer messages.
     */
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
