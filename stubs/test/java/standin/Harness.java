// Part of the stand-in host: drives the app under Robolectric as a phone and a player would (the
// console player and the tests share it). It sees every window the app shows, taps and types into
// views by id name, lets background requests finish, plays the browser for the app's WebViews on
// this machine, following the stand-in server's redirects, and plays other apps' parts (installed
// apps, WeChat's answer, the permission dialog) and the app's next start.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.WeiXinShareSDK;
import com.lanravex.snake.MainGameActivity;
import com.lanravex.snake.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.veltano.mmapi.login.WxLoginHandler;
import com.veltano.mmapi.webbridge.JsBridge;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Harness {
    public final StandInServer server;
    public final List<Activity> activities = new ArrayList<>();
    /** What the app started outside itself: other apps, system screens. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<WebView, String> followed = new IdentityHashMap<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private int toastsSeen;

    public Harness() throws Exception {
        server = StandInServer.start();
        server.reset();
        // The SDK's toasts keep the context of the app they first showed in: this test's app.
        Field toastContext = Class.forName("com.veltano.mmapi.util.ToastUtil").getDeclaredField("appContext");
        toastContext.setAccessible(true);
        toastContext.set(null, RuntimeEnvironment.getApplication());
        // Animations run as a phone runs them, with the frames drawn, so a spinner that turns
        // for ever doesn't keep the looper busy once it's off screen.
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // The phone's own id, which a real device always has.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4168");
        toastsSeen = ShadowToast.shownToastCount();
    }

    /** Starts MainGameActivity through create, start and resume, and lets its init finish. */
    public MainGameActivity startGame() {
        ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class).setup();
        activities.add(controller.get());
        idle();
        return controller.get();
    }

    public Activity topActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Runs the main looper until the app is quiet: nothing due on it soon and the stand-in
     * server idle for a while. Activities the app started from this package come up.
     */
    public void idle() {
        // A second passes, as between a player's taps: what the app posted for later runs.
        idleFor(1);
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
            looper.idle();
            // What the app posted for the next two seconds runs; later timers wait for idleFor.
            long next = looper.getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
            boolean soon = looper.getNextScheduledTaskTime().toMillis() > 0 && next <= 2000;
            if (soon) {
                looper.idleFor(java.time.Duration.ofMillis(Math.max(next, 1)));
            }
            followWebViews();
            startNewActivities();
            if (!soon && looper.isIdle() && server.isQuiet()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets that many seconds pass on the phone's clock. */
    public void idleFor(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    private void startNewActivities() {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !RuntimeEnvironment.getApplication().getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("started: " + next);
                outside.add(next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, next).setup().get());
            } catch (ClassNotFoundException e) {
                System.out.println("started: " + next);
            }
        }
        for (int i = activities.size() - 1; i >= 0 && activities.size() > 1; i--) {
            if (activities.get(i).isFinishing()) {
                // A finished activity's window goes with it.
                WindowManagerGlobal.getInstance().removeView(activities.remove(i).getWindow().getDecorView(), true);
            }
        }
    }

    /** The text of a toast shown since the last call, or null. */
    public String newToast() {
        if (ShadowToast.shownToastCount() == toastsSeen) {
            return null;
        }
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The roots of the windows the app shows (activities, dialogs, the float ball, popups), the top-most first. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> roots;
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            roots = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Collections.reverse(roots);
        return roots;
    }

    /**
     * The index-th shown view (from 0, depth first) with that id name, or when no id has that
     * name, with that text, in the windows from the top-most down.
     */
    public View find(String idName, int index) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : windows()) collect(root, id, id == 0 ? idName : null, found);
        if (index >= found.size()) {
            throw new IllegalArgumentException("no view " + idName + (index > 0 ? "#" + index : "") + " on screen:\n" + screen());
        }
        return found.get(index);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    private static void collect(View view, int id, String text, List<View> found) {
        boolean match = text != null ? view instanceof TextView && text.equals(((TextView) view).getText().toString()) : view.getId() == id;
        if (match && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, text, found);
        }
    }

    /** A tap: an item of a list is an item click, any other view clicks itself or its clickable parent. */
    public void tap(View view) {
        View child = view;
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        while (!child.hasOnClickListeners() && child.getParent() instanceof View) child = (View) child.getParent();
        child.performClick();
        idle();
    }

    public void tap(String idName) {
        tap(find(idName));
    }

    /** A swipe to the end of a list: its last rows come on screen. */
    public void scroll(String idName) {
        AbsListView list = (AbsListView) find(idName);
        list.setSelection(list.getCount() - 1);
        idle();
    }

    /** Types into an EditText, or into the first one inside the view (an input box). */
    public void type(String idName, String text) {
        EditText edit = firstEdit(find(idName));
        if (edit == null) throw new IllegalArgumentException(idName + " takes no text");
        edit.setText(text);
        idle();
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Presses back in the top-most dialog or activity. */
    public void back() {
        for (View root : windows()) {
            Object owner = owner(root);
            if (!root.isShown()) {
                continue;
            } else if (owner instanceof Dialog) {
                ((Dialog) owner).onBackPressed();
            } else if (owner instanceof Activity) {
                ((Activity) owner).onBackPressed();
            } else {
                continue;
            }
            idle();
            return;
        }
    }

    /** The dialog or activity a window belongs to, or the window's root itself (a popup, the float ball). */
    private Object owner(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().getDecorView() == root) return dialog;
        }
        for (Activity activity : activities) {
            if (activity.getWindow().getDecorView() == root) return activity;
        }
        return root;
    }

    /** Answers the top activity's last request for a picked file with the given file. */
    public void pick(String path) {
        Intent asked = Shadows.shadowOf(topActivity()).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(topActivity()).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new java.io.File(path))));
        idle();
    }

    /** Each window, the top-most first, and its views: id name, class, text or hint, and whether it shows. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            sb.append("window ").append(owner(root).getClass().getSimpleName()).append(root.isShown() ? "" : " (hidden)").append('\n');
            dump(root, sb, "  ");
        }
        return sb.toString();
    }

    private static void dump(View view, StringBuilder sb, String indent) {
        String name = "";
        if (view.getId() > 0) {
            try {
                if (view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
                    name = view.getResources().getResourceEntryName(view.getId());
                }
            } catch (Exception ignored) {
            }
        }
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = tv.getText().length() > 0 ? " \"" + tv.getText() + "\"" : tv.getHint() != null ? " hint \"" + tv.getHint() + "\"" : "";
        } else if (view instanceof WebView) {
            text = " " + Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (!name.isEmpty() || !text.isEmpty()) {
            sb.append(indent).append(name.isEmpty() ? "-" : name).append(' ').append(view.getClass().getSimpleName()).append(text)
                    .append(view.isShown() ? "" : " (hidden)").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), sb, indent + "  ");
        }
    }

    /** Plays the browser for a WebView showing a page of this machine: a redirect goes through the app's WebViewClient. */
    private void followWebViews() {
        List<WebView> views = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) webViews(d.getWindow().getDecorView(), views);
        for (WebView view : views) {
            String url = Shadows.shadowOf(view).getLastLoadedUrl();
            if (url == null || !url.startsWith(StandInServer.BASE) || url.equals(followed.get(view))) continue;
            followed.put(view, url);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (code / 100 == 3 && location != null
                        && !Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location)) {
                    view.loadUrl(location);
                }
            } catch (Exception e) {
                System.out.println("page not loaded: " + url + " " + e);
            }
        }
    }

    private static void webViews(View view, List<WebView> out) {
        if (view instanceof WebView) out.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The page's call into the app: the WebView on top that has the app's MMJSObject bridge gets
     * {"type":type,"param":param}, as its page's JavaScript would send it.
     */
    public void js(int type, String param) throws Exception {
        for (View root : windows()) {
            List<WebView> views = new ArrayList<>();
            webViews(root, views);
            for (WebView view : views) {
                Object bridge = Shadows.shadowOf(view).getJavascriptInterface("MMJSObject");
                if (bridge instanceof JsBridge && view.isShown()) {
                    ((JsBridge) bridge).wakeUpNativeObject(new JSONObject().put("type", type).put("param", param).toString());
                    idle();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no web page with the app's bridge on screen");
    }

    /**
     * WeChat's answer, played: WeChat starts WXEntryActivity, and the handler the app gave
     * WeChat's SDK there (the activity for a share, the login handler otherwise) gets it.
     */
    public WXEntryActivity weChatAnswers(BaseResp resp) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        activities.add(entry);
        if (WeiXinShareSDK.getInstance().isShare) {
            entry.onResp(resp);
        } else {
            new WxLoginHandler(entry).onResp(resp);
        }
        idle();
        return entry;
    }

    /**
     * The phone's permission dialog, answered: the last request an activity made that is not yet
     * answered gets the results; allowing also grants those permissions to the app.
     */
    public void answerPermissions(boolean allow) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activities.get(i)).getLastRequestedPermission();
            if (request == null || !answered.add(request)) continue;
            if (allow) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // As the system answers: the activity takes its next request only after this one's result.
            Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            Shadows.shadowOf(activities.get(i)).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
            idle();
            return;
        }
        throw new IllegalStateException("no permission request waits for an answer");
    }

    /** Installs another app on the phone, as WeChat or QQ. */
    public static void installApp(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1, 2, 3})};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The app's next start in a new process: its state and windows are gone but what it saved
     * stays; the Application starts the SDK again, then the game.
     */
    public MainGameActivity restart() throws Exception {
        resetApp();
        for (View root : windows()) WindowManagerGlobal.getInstance().removeView(root, true);
        activities.clear();
        android.app.Application app = RuntimeEnvironment.getApplication();
        UnionSDK.getInstance().onAppAttachBaseContext(app, app);
        UnionSDK.getInstance().onAppCreate(app);
        return startGame();
    }

    /**
     * Forgets the app's process-wide state, as a new process would, for the next test's app.
     */
    public static void resetApp() throws Exception {
        // The crash reporter the app installed goes, so the next app's wraps what was there before.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Class<?> reporter = Class.forName("com.lanravex.mmcy.union.sdk.exception.UnionErrorReporter");
        while (reporter.isInstance(handler)) {
            Field executor = reporter.getDeclaredField("mReporterExecutor");
            executor.setAccessible(true);
            Object exec = executor.get(handler);
            Field previous = exec.getClass().getDeclaredField("previousHandler");
            previous.setAccessible(true);
            handler = (Thread.UncaughtExceptionHandler) previous.get(exec);
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // The SDK's workers (the menu polling loop sleeps for minutes) end as in a killed process.
        set("com.veltano.mmapi.MMAPI", "isExit", true);
        Field pool = Class.forName("com.veltano.mmapi.util.ThreadUtil").getDeclaredField("threadPool");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor old = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        old.shutdownNow();
        old.awaitTermination(3, java.util.concurrent.TimeUnit.SECONDS);
        pool.set(null, new java.util.concurrent.ThreadPoolExecutor(10, 20, 60, java.util.concurrent.TimeUnit.MILLISECONDS,
                new java.util.concurrent.LinkedBlockingDeque<Runnable>()));
        String[] classes = {
                "com.lanravex.mmcy.union.sdk.UnionSDK", "com.lanravex.mmcy.union.sdk.UnionContext", "com.lanravex.mmcy.union.sdk.defaultSDK.MMSDK",
                "com.lanravex.mmcy.union.sdk.base.BaseApi", "com.lanravex.mmcy.union.sdk.http.UnionHttp", "com.lanravex.mmcy.union.sdk.utils.PluginFactory",
                "com.lanravex.mmcy.union.sdk.WeiXinShareSDK", "com.lanravex.mmcy.union.sdk.plugin.UnionUser", "com.lanravex.mmcy.union.sdk.plugin.UnionPay",
                "com.lanravex.mmcy.union.sdk.plugin.UnionShare", "com.lanravex.mmcy.union.sdk.plugin.UnionPush", "com.lanravex.mmcy.union.sdk.plugin.UnionAnalytics",
                "com.lanravex.mmcy.union.sdk.plugin.UnionDownload", "com.lanravex.mmcy.union.sdk.plugin.UnionUpdata", "com.lanravex.mmcy.union.sdk.exception.UnionCrash",
                "com.lanravex.snake.MainGameActivity", "com.lanravex.snake.WebViewPlugin", "com.veltano.mmapi.MMAPI", "com.veltano.mmapi.MMSDK",
                "com.veltano.mmapi.ApiConfig", "com.veltano.mmapi.action.SessionManager", "com.veltano.mmapi.action.ActionDispatcher",
                "com.veltano.mmapi.action.ApiResponseHandler", "com.veltano.mmapi.action.net.ApiClient", "com.veltano.mmapi.ui.UiManager",
                "com.veltano.mmapi.ui.DialogFactory", "com.veltano.mmapi.ui.custom.LoadingDialog", "com.veltano.mmapi.util.DeviceInfo",
                "com.veltano.mmapi.util.ActivityTracker", "com.veltano.mmapi.util.ToastUtil", "com.veltano.mmapi.broadcast.MMNetworkChangeReceiver",
                "com.veltano.mmapi.ui.floatball.MMFloatView", "com.veltano.mmapi.ui.floatball.RecommendClickTracker", "com.veltano.mmapi.login.QqLoginHandler",
                "com.veltano.mmapi.webbridge.PayUrlHandler", "com.veltano.mmapi.permission.StoragePermission", "com.veltano.mmapi.ui.page.WebPage",
                "com.kola.GameGloableData"};
        for (String name : classes) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        set("com.veltano.mmapi.action.net.ApiClient", "cachedBaseUrl", "");
        set("com.veltano.mmapi.util.ScreenScaler", "scale", 0f);
        set("com.veltano.mmapi.MMAPI", "isExit", false);
        set("com.veltano.mmapi.MMAPI", "mIsMain", true);
        set("com.veltano.mmapi.webbridge.PayUrlHandler", "paying", false);
        set("com.veltano.mmapi.login.WxLoginHandler", "lastCode", "");
        set("com.veltano.mmapi.ui.floatball.MMFloatView", "menuShowing", false);
        set("com.veltano.mmapi.ui.page.GameRecommendPage", "loaded", false);
        set("com.veltano.special.FixDexManager", "isInit", false);
        set("com.lanravex.mmcy.union.sdk.utils.SDKTools", "lastClickTime", Long.MIN_VALUE / 2);
        Class.forName("com.veltano.mmapi.download.DownloadHelper").getMethod("resetManager").invoke(null);
    }

    private static void set(String type, String field, Object value) throws Exception {
        Field f = Class.forName(type).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
