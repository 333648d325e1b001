/*
 * Tests the game activity's calls from Unity: start-up reporting, clipboard, an overlay web view,
 * head image picking, APK update, the account centre and sharing through WeChat. Each test starts
 * the game fresh and checks what reaches Unity, what the game shows, or the last intent recorded.
 */
package com.lanravex.snake;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.clipimagedemo.MenuMainty;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import standin.Harness;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameJobsTest extends AppTestBase {

    @Test
    public void startReportsInitToUnity() {
        MainGameActivity game = h.startGame();
        assertUnity("HandleInit", "{\"success\":\"true\"}");
        // These four values belong to the app under test; a change to its package, version or
        // channel must be made here too.
        assertEquals("com.lanravex.snake", game.getAppPackageName());
        assertEquals("1.0", game.getAppVersionName());
        assertEquals(1, game.getAppVersionCode());
        assertEquals("0", game.getChannelId());
    }

    @Test
    public void copyToClipboardPutsTextAndTellsUnity() {
        MainGameActivity game = h.startGame();
        game.copyToClipboard("hello");
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertUnity("HandleCopyToClipboardMsg", "{\"success\":\"true\"}");
    }

    @Test
    public void webViewOpensOverTheGameAndCloses() {
        MainGameActivity game = h.startGame();
        // The third of the four numbers, 30, must become the web view's right margin.
        game.openWebView(StandInServer.BASE + "/web/site", 10, 20, 30, 40);
        h.idle();
        FrameLayout content = (FrameLayout) game.findViewById(android.R.id.content);
        // The web view lives in a layer added last to the activity's content frame, so the newest
        // child is the one taken.
        FrameLayout layer = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        WebView web = (WebView) layer.getChildAt(0);
        assertEquals(StandInServer.BASE + "/web/site", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(30, ((FrameLayout.LayoutParams) web.getLayoutParams()).rightMargin);
        // opened again without a close, the new page takes the old one's place
        game.openWebView(StandInServer.BASE + "/web/news/1", 0, 0, 0, 0);
        h.idle();
        // One child after the second open shows the layer is reused and the old page replaced
        // rather than stacked.
        assertEquals(1, layer.getChildCount());
        game.closeWebView();
        h.idle();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void headImagePickedIsSavedWhereTheGameSaid() throws Exception {
        MainGameActivity game = h.startGame();
        File folder = new File(game.getFilesDir(), "heads");
        // Folder and name are set before the menu opens so that the picked image lands in
        // heads/me.png under the files directory.
        game.SetPlayerHeadImgMsg(folder.getPath(), "me.png");
        game.OpenHeadSelectMenu();
        h.idle();
        assertTrue(h.topActivity() instanceof MenuMainty);
        File picked = new File(game.getCacheDir(), "picked.png");
        // A real 40x30 PNG is written to the cache so there is a file to pick; the only check is
        // that the result file is not empty.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        h.pick(picked.getPath());
        assertTrue(new File(folder, "me.png").length() > 0);
    }

    @Test
    public void updateApkDownloadsAndStartsTheInstall() {
        MainGameActivity game = h.startGame();
        game.updateApk(StandInServer.BASE + "/files/snake.apk");
        h.idle();
        File apk = new File(game.getFilesDir(), "snake.apk");
        // The file must hold all 65,536 bytes, that is 64 KiB, and the newest intent must be an
        // ACTION_VIEW carrying the APK MIME type.
        assertEquals(64 * 1024, apk.length());
        Intent install = h.outside.get(h.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateApkFromAMissingFileInstallsNothing() {
        MainGameActivity game = h.startGame();
        // Port 1 on loopback refuses the connection, so the download fails, no install view starts
        // and a toast reports the failure.
        game.updateApk("http://127.0.0.1:1/none.apk");
        h.idle();
        assertTrue(h.outside.stream().noneMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        assertEquals("下载失败", h.newToast());
    }

    @Test
    public void showExitIsNotOfferedAndAccountCenterOpensTheUserCentre() {
        h.startGame();
        assertFalse(MainGameActivity.showExit());
        assertTrue(MainGameActivity.showAccountCenter());
        h.idle();
        WebView web = (WebView) h.find("web_content");
        assertEquals(StandInServer.BASE + "/web/usercenter", Shadows.shadowOf(web).getLastLoadedUrl());
        // a secure page of the centre gets nothing over plain HTTP
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void shareReachesWeChatAndItsAnswerReachesUnity() throws Exception {
        Harness.installApp("com.tencent.mm");
        MainGameActivity game = h.startGame();
        File picture = new File(game.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // share returns true when the request is handed on; the answer comes later, and errCode 0
        // must reach Unity as true and finish the entry activity.
        assertTrue(MainGameActivity.share("t", "c", StandInServer.BASE + "/web/site", 1, picture.getPath()));
        h.idle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Activity entry = h.weChatAnswers(resp);
        assertUnity("HandleShare", "true");
        assertTrue(entry.isFinishing());
        // a picture already 960 wide is sent as it is; a send that fails reaches Unity too
        File wide = new File(game.getCacheDir(), "wide.png");
        out = new FileOutputStream(wide);
        Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(MainGameActivity.share("t", "c", "", 0, wide.getPath()));
        h.idle();
        resp = new SendMessageToWX.Resp();
        // A send failure must reach Unity as false, and the entry activity still finishes.
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        entry = h.weChatAnswers(resp);
        assertUnity("HandleShare", "false");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareWithoutWeChatTellsThePlayer() {
        h.startGame();
        // No WeChat package is installed in this test, so the player only gets a toast.
        MainGameActivity.share("t", "c", "", 0, "/no/such.png");
        h.idle();
        assertEquals("目前您的版本过低或未安装微信，需要安装微信才能使用", h.newToast());
    }
}
