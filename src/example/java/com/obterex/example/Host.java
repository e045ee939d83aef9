package com.obterex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.providers.calendar.CalendarProvider2;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.launch.FPXLaunchActivity;
import com.obterex.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Drives the example game under Robolectric: starts the stand-in server, launches GameActivity
 * with the server's address as FPX.init's "servers", and runs the runner's commands.
 */
public class Host {

    public final StubServer server;
    /** The game's activity (in a launcher start, once the launch screen has started it). */
    public ActivityController<GameActivity> controller;
    /** Every listener callback, as "wrapper function json". */
    private final List<String> callbacks;
    private int toastsSeen;

    private Host(StubServer server, Intent gameIntent, List<String> callbacks) {
        this.server = server;
        this.gameIntent = gameIntent;
        this.callbacks = callbacks;
    }

    /** Starts the server and the game (FPX.init) and lets the start settle. */
    public static Host start() throws Exception {
        Host host = prepare();
        host.controller = Robolectric.buildActivity(GameActivity.class, host.gameIntent).setup();
        host.idle(300);
        return host;
    }

    /**
     * Starts the app at FPXLaunchActivity, the SDK's launch screen, as a game whose manifest makes it
     * the launcher names its game activity in the FPXToGameActivity meta-data.
     */
    public static Host startWithLauncher() throws Exception {
        Host host = prepare();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("FPXToGameActivity", GameActivity.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        host.launched.add(Robolectric.buildActivity(FPXLaunchActivity.class, host.gameIntent).setup());
        host.idle(300);
        return host;
    }

    private final Intent gameIntent;

    private static Host prepare() throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/fpx_config.json").toPath()), StandardCharsets.UTF_8));
        StubServer server = new StubServer(config).start();
        Robolectric.setupContentProvider(CalendarProvider2.class, CalendarContract.AUTHORITY);
        List<String> callbacks = new ArrayList<>();
        GameActivity.listener = (wrapper, function, json) -> {
            String line = wrapper + " " + function + " " + json;
            synchronized (callbacks) {
                callbacks.add(line);
            }
            System.out.println("callback " + line);
        };
        // the game's launcher activity, which a notification's tap opens
        Application app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(app, GameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("servers", new JSONObject().put("servers", server.servers()).toString());
        return new Host(server, intent, callbacks);
    }

    /** Starts the game as a player who agrees to the privacy dialog and allows the first permission asked. */
    public static Host startAgreed() throws Exception {
        Host host = start();
        host.run("tap Agree and continue");
        if (host.pendingPermission() != null) host.run("tap Allow");
        return host;
    }

    public Activity activity() {
        return controller != null ? controller.get() : top();
    }

    /** Activities the SDK started over the game (its own screens), newest last. */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** The activity in front: the newest SDK screen still open, else the game. */
    public Activity top() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            Activity a = launched.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
            // finished: its window goes (destroying it needs parts of androidx this build lacks)
            ActivityController<? extends Activity> done = launched.remove(i);
            done.pause().stop();
            a.getWindow().getDecorView().setVisibility(View.GONE);
            if (controller == null) continue;
            try {
                // its result goes back to the game when the game started it for one
                shadowOf(controller.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without asking for a result
            }
        }
        return controller != null ? controller.get() : null;
    }

    /** Starts an activity of this app that the SDK asked for (the game's own goes to deliverToGame). */
    private boolean launch(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (r == null || !RuntimeEnvironment.getApplication().getPackageName().equals(r.activityInfo.packageName)) return false;
            c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            if (cls == GameActivity.class) {
                deliverToGame(intent);
            } else {
                launched.add(Robolectric.buildActivity(cls, intent).setup());
            }
            return true;
        } catch (ClassNotFoundException | ClassCastException e) {
            return false;
        }
    }

    /** Callbacks so far (a copy). */
    public List<String> callbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    /** Waits up to ms for a callback wrapper/function and returns its JSON, or null. */
    public JSONObject awaitCallback(String wrapper, String function, long ms) throws Exception {
        return awaitCallback(wrapper, function, 1, ms);
    }

    /** Waits up to ms for the n-th (from 1) callback wrapper/function and returns its JSON, or null. */
    public JSONObject awaitCallback(String wrapper, String function, int n, long ms) throws Exception {
        String prefix = wrapper + " " + function + " ";
        long end = System.currentTimeMillis() + ms;
        do {
            int seen = 0;
            for (String line : callbacks()) {
                if (line.startsWith(prefix) && ++seen == n) return new JSONObject(line.substring(prefix.length()));
            }
            idle(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Lets ms pass: the main looper runs (its clock moves) while background threads work. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            fireDueAlarms();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Alarms whose time has come go to the receivers the manifest gives for their intent, as the system does. */
    private void fireDueAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long now = rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() > now || alarm.operation == null) continue;
            am.cancel(alarm.operation);
            broadcast(shadowOf(alarm.operation).getSavedIntent());
        }
    }

    /** The intent goes to each receiver that the manifest gives for it, as the system does; returns how many. */
    public static int broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo r : receivers) {
            try {
                ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, new Intent(intent));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return receivers.size();
    }

    private boolean inBackground;
    private String lastJs;

    /** The game goes to the background (another app in front). */
    public void home() {
        if (!inBackground && controller != null) controller.pause().stop();
        inBackground = true;
    }

    /** An intent for the game's activity (a notification's tap) comes to it, bringing it to the front. */
    private void deliverToGame(Intent intent) {
        if (controller == null) {
            controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
            return;
        }
        controller.newIntent(intent);
        if (inBackground) controller.restart().resume();
        inBackground = false;
    }

    /** The notifications in the shade. */
    public List<Notification> notifications() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(nm).getAllNotifications();
    }

    /** A message from the push service (FCM) to the app's messaging service, with these data fields. */
    public void message(JSONObject data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String k = it.next();
            message.putExtra(k, data.get(k).toString());
        }
        for (ResolveInfo r : app.getPackageManager().queryIntentServices(message, 0)) {
            Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(Service.class), message).create().startCommand(0, 1);
        }
    }

    /** The shown web page in front, or null. */
    public WebView page() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            WebView w = findWebView(roots.get(i));
            if (w != null) return w;
        }
        return null;
    }

    private static WebView findWebView(View v) {
        if (!v.isShown()) return null;
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The shown page opens a link (Robolectric's WebView runs no page, so the runner plays the
     * page's part): its WebViewClient may take it, else the page loads it.
     */
    public boolean link(String url) {
        WebView web = page();
        if (web == null) return false;
        // {name}: that query parameter of the page's address (a state the page was given, say)
        Uri shown = Uri.parse(String.valueOf(web.getUrl()));
        for (String name : shown.getQueryParameterNames()) {
            url = url.replace("{" + name + "}", String.valueOf(shown.getQueryParameter(name)));
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        if (client == null || !client.shouldOverrideUrlLoading(web, request)) web.loadUrl(url);
        return true;
    }

    /** The shown page calls the app's JavaScript interface: "Name.method arg1 arg2 ..." (string arguments). */
    public String js(String call) throws Exception {
        WebView web = page();
        if (web == null) return "nothing: no web page shown";
        String[] head = call.trim().split("\\s+", 2);
        String[] target = head[0].split("\\.", 2);
        Object bridge = shadowOf(web).getJavascriptInterface(target[0]);
        if (bridge == null) return "nothing: the page has no interface " + target[0];
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(target[1])) continue;
            int n = m.getParameterCount();
            String[] args = n == 0 ? new String[0] : (head.length > 1 ? head[1] : "").split("\\s+", n);
            Object result = m.invoke(bridge, (Object[]) java.util.Arrays.copyOf(args, n, String[].class));
            return call.trim() + (result != null ? " -> " + result : "");
        }
        return "nothing: no method " + target[1];
    }

    /** Runs one command line; returns what it prints. */
    public String run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return "";
        String[] p = line.split("\\s+", 2);
        String rest = p.length > 1 ? p[1] : "";
        StringBuilder out = new StringBuilder();
        switch (p[0]) {
            case "call": {
                String[] c = rest.split("\\s+", 3);
                Map<String, Object> params = c.length > 2 ? toMap(new JSONObject(c[2])) : new HashMap<>();
                out.append("returned ").append(FPX.callString(c[0], c[1], params));
                idle(300);
                break;
            }
            case "tap":
                out.append(tap(rest) ? "tapped " + rest : "no shown view with text: " + rest);
                idle(300);
                break;
            case "type": {
                String[] c = rest.split("\\s+", 2);
                out.append(type(Integer.parseInt(c[0]), c.length > 1 ? c[1] : "") ? "typed" : "no input " + c[0]);
                idle(100);
                break;
            }
            case "back":
                back();
                out.append("back");
                idle(300);
                break;
            case "home":
                home();
                out.append("game in the background");
                idle(300);
                break;
            case "message":
                message(new JSONObject(rest));
                out.append("message sent");
                idle(300);
                break;
            case "link":
                out.append(link(rest.trim()) ? "the page opened " + rest.trim() : "no web page shown");
                idle(300);
                break;
            case "js":
                out.append("page called ").append(js(rest));
                idle(300);
                break;
            case "wait":
                idle(Long.parseLong(rest.trim()));
                break;
            case "screen":
                out.append(screen());
                break;
            case "shot":
                shot(new File(rest.trim()));
                out.append("wrote ").append(rest.trim());
                break;
            default:
                out.append("unknown command: ").append(p[0]);
        }
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) continue; // the dialog `screen` shows
            String uri = started.toUri(0);
            out.append(out.length() > 0 ? "\n" : "").append("started activity: ").append(uri.length() > 400 ? uri.substring(0, 400) + "..." : uri);
            if (launch(started)) idle(300);
        }
        top(); // closed screens hand their result back

        WebView web = page();
        String js = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        if (js != null && !js.equals(lastJs)) out.append(out.length() > 0 ? "\n" : "").append("the page got: ").append(js);
        lastJs = js;
        String toasts = newToasts();
        if (!toasts.isEmpty()) out.append(out.length() > 0 ? "\n" : "").append(toasts);
        return out.toString();
    }

    /** The root views of all shown windows, bottom first (the activity, then dialogs and popups). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) out.add(v);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the shown view whose text is the given text (top window first; exact before partial). */
    public boolean tap(String text) {
        View v = find(text, true);
        if (v == null && tapLink(text)) return true;
        if (v == null) v = find(text, false);
        if (v == null) return answerPermission(text) || tapNotification(text);
        View target = v;
        while (target != null && !target.isClickable()) {
            if (target.getParent() instanceof AdapterView) {
                // a list row: the list picks the item
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return true;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target != null ? target : v).performClick();
        return true;
    }

    /** Taps a link (a clickable span) with that text inside a shown text, top-most first. */
    private boolean tapLink(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (tapLink(roots.get(i), text)) return true;
        }
        return false;
    }

    private static boolean tapLink(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim().equals(text)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                if (tapLink(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the posted notification with that title: its content intent is sent. */
    private boolean tapNotification(String title) {
        for (Notification n : notifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && n.contentIntent != null) {
                Intent intent = shadowOf(n.contentIntent).getSavedIntent();
                if (n.contentIntent.isActivity()) {
                    RuntimeEnvironment.getApplication().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    RuntimeEnvironment.getApplication().sendBroadcast(intent);
                }
                return true;
            }
        }
        return false;
    }

    /** The system's permission dialog: pending when the game's activity asked and nobody answered yet. */
    public ShadowActivity.PermissionsRequest pendingPermission() {
        Activity front = top();
        if (front == null) return null;
        ShadowActivity.PermissionsRequest r = shadowOf(front).getLastRequestedPermission();
        return r == null || answered.contains(r) ? null : r;
    }

    private final java.util.Set<ShadowActivity.PermissionsRequest> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** "Allow" or "Don't allow" on the system's permission dialog. */
    private boolean answerPermission(String text) {
        ShadowActivity.PermissionsRequest r = pendingPermission();
        boolean allow = "Allow".equals(text);
        if (r == null || !(allow || "Don't allow".equals(text))) return false;
        answered.add(r);
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Activity asking = top();
        if (allow) shadowOf(asking.getApplication()).grantPermissions(r.requestedPermissions);
        Intent request = asking.getPackageManager().buildRequestPermissionsIntent(r.requestedPermissions);
        shadowOf(asking).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return true;
    }

    public View find(String text) {
        View v = find(text, true);
        return v != null ? v : find(text, false);
    }

    /** The shown view whose text is (or, not exact, contains) the text, top window first. */
    private View find(String text, boolean exact) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text, exact);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text, boolean exact) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && (exact ? t.toString().trim().equals(text) : t.toString().contains(text))) return v;
        }
        if (v instanceof ViewGroup) {
            // the child drawn last lies on top: look there first, as a touch would
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text, exact);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Fills the n-th (from 1) shown input, counting the top window's inputs first. */
    public boolean type(int n, String text) {
        List<EditText> inputs = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), inputs);
        if (n < 1 || n > inputs.size()) return false;
        EditText e = inputs.get(n - 1);
        e.requestFocus();
        e.setText(text);
        return true;
    }

    private static void collect(View v, List<EditText> out) {
        if (!v.isShown()) return;
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The back key, to the top window (the game activity hands it to FPX.lifecycle.onKeyDown). */
    public void back() {
        List<View> roots = windows();
        View top = roots.isEmpty() ? activity().getWindow().getDecorView() : roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** The texts of every shown window, one window a block. */
    public String screen() {
        top(); // finished screens close first
        StringBuilder sb = new StringBuilder();
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            sb.append("[window ").append(i + 1).append("]\n");
            texts(roots.get(i), sb);
        }
        List<Notification> shade = notifications();
        if (!shade.isEmpty()) {
            sb.append("[notifications]\n");
            for (Notification n : shade) {
                sb.append("  ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                        .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append(" (channel ").append(n.getChannelId()).append(")\n");
            }
        }
        ShadowActivity.PermissionsRequest r = pendingPermission();
        if (r != null) {
            sb.append("[system permission dialog] ").append(String.join(", ", r.requestedPermissions)).append("\n  Allow\n  Don't allow\n");
        }
        return sb.toString().trim();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof WebView) sb.append("  web page: ").append(((WebView) v).getUrl()).append('\n');
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText() == null ? "" : t.getText().toString().trim();
            if (s.isEmpty() && t.getHint() != null) s = "(" + t.getHint() + ")";
            if (!s.isEmpty()) sb.append("  ").append(v instanceof EditText ? "input: " : "").append(s.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /** Toasts shown since the last look, one a line. */
    private String newToasts() throws ReflectiveOperationException {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        StringBuilder sb = new StringBuilder();
        for (int i = toastsSeen; i < shown.size(); i++) {
            Toast t = shown.get(i);
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            String text = (String) f.get(shadowOf(t));
            if (text == null && t.getView() != null) {
                StringBuilder v = new StringBuilder();
                texts(t.getView(), v);
                text = v.toString().trim();
            }
            sb.append("toast: ").append(text).append('\n');
        }
        toastsSeen = shown.size();
        return sb.toString().trim();
    }

    /** A picture of the screen: every shown window drawn in order (smaller windows centred). */
    public void shot(File file) throws Exception {
        View decor = activity().getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            int x = 0, y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int g = lp.gravity;
                x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? lp.x : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w - root.getWidth() - lp.x : (w - root.getWidth()) / 2 + lp.x;
                y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? lp.y : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight() - lp.y : (h - root.getHeight()) / 2 + lp.y;
                if (root == decor) x = y = 0;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** JSON as a game hands params: objects become maps, arrays lists. */
    public static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, unwrap(json.get(k)));
        }
        return map;
    }

    private static Object unwrap(Object v) throws Exception {
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(unwrap(a.get(i)));
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }

    public void stop() {
        server.stop();
    }
}
