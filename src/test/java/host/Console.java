package host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start console: the host's part only. Robolectric plays Android and brings the launcher up;
 * the console then plays the Unity scripts and the user, one command a line:
 * <pre>
 *   Class.method arg ...      a public static method (full name, or a class of HOST_PACKAGES)
 *   type ID_NAME text         types text into the view with that id name (or an empty field's hint)
 *   click ID_NAME|text        clicks the view with that id name or text (a dialog's first)
 *   back                      presses back on the top screen (on the last one: the game ends)
 *   home                      the game goes to the background (paused, stopped), as on the home key
 *   resume                    the player brings it back (restarted, resumed)
 *   result REQ CODE [k=v ...] delivers an activity result to the top screen
 *   wait MS                   lets background work and the main looper run for MS
 *   screen                    prints the text of the top screen
 *   location LAT LNG          the device gets a network location fix
 *   clock MS                  moves the clock on and fires the alarms that fall due
 *   camera FILE               points the camera at a picture (preview frame and taken picture)
 *   wifi [MAC]                puts the device on Wi-Fi at 127.0.0.1 (with that MAC); the app hears the change
 *   offline                   the device loses its network; the app hears the change
 *   page                      the browser opens what the top web page (dialog or screen) was told to load
 *   submit [name=value ...]   the user sends that page's form with those fields
 *   buy                       the Play store's open buy screen ends: paid if armed, else canceled
 *   js METHOD [ARG ...]       the web page on screen calls its JS bridge (_script_2_java_.METHOD)
 *   store CHANNEL             makes this a store build: 20 Nstore, 21 Tstore, 23 Amazon, 24 game centre login (StoreBuild)
 * </pre>
 * A Class.FIELD line prints a public static field (e.g. a server stand-in's record).
 * In a call, "-" for a listener (interface) argument gives one that prints each callback, and a
 * picture file's path stands for a Bitmap argument.
 * After each command it prints what came of it: return value, Unity messages, toasts, dialogs,
 * started activities (which it brings up) and finished ones (whose result goes back), started
 * services (the app's own run as on Android, another app's by its stand-in) and stopped ones.
 * Run: {@code java -cp ... host.Console [script] [activity class]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.PictureCamera.class, Browser.ShadowBrowserWebView.class})
public class Console {
    static final String[] HOST_PACKAGES = {"", "com.dw.Unity.", "com.talletra.sdk.", "com.dw.WLanLink.",
            "com.ValleRex.Unity.", "com.dallerio.android.", "com.game.data.", "com.dw.Unity.SysServerMgr$"};

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("console.script", args[0]);
        if (args.length > 1) System.setProperty("console.activity", args[1]);
        System.exit(JUnitCore.runClasses(Console.class).wasSuccessful() ? 0 : 1);
    }

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Intent> launchIntents = new ArrayList<>();
    final List<ServiceController<? extends Service>> services = new ArrayList<>(); // started, not yet stopped
    int messagesSeen;
    int toastsSeen;
    Dialog dialogSeen;
    View windowSeen;

    @Test
    public void run() throws Exception {
        Device.start(new java.io.File("target/sdcard").getAbsoluteFile()); // sd card mounted there, clock at the real time
        String script = System.getProperty("console.script", "-");
        String launcher = System.getProperty("console.activity", "com.dw.Unity.ZxingUnityActivity");
        // The local server stand-ins, one line an area (a second console uses the first one's):
        localserver.LocalServer.useServed = true;
        localserver.AccelServer.start();
        localserver.GataServer.start();
        localserver.PublisherServer.start();
        PlayStore.install(); // the Play store app, whose billing service the SDK binds

        launch(new Intent(RuntimeEnvironment.getApplication(), Class.forName(launcher)), launcher);
        attempt(this::report); // what the start brought about
        BufferedReader in = new BufferedReader(script.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String command = line;
            attempt(() -> command(command));
            attempt(this::report);
        }
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step; an error is printed, and the console goes on. */
    static void attempt(Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            System.out.println("error: " + cause);
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    void launch(Intent intent, String name) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, new Intent(intent)).setup()); // the request stays as it was sent, for its result
        launchIntents.add(intent);
        System.out.println("screen: " + name);
        Device.showSurfaces(top());
    }

    void command(String line) throws Exception {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "type":
                ((EditText) view(w[1])).setText(line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                return;
            case "click":
                View v = view(line.substring(6).trim());
                if (v == null) throw new IllegalArgumentException("no view " + w[1]);
                if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) { // an item of a list (dialog); a row with its own listener takes the click
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int at = list.getPositionForView(v);
                    list.performItemClick(v, at, list.getItemIdAtPosition(at));
                    return;
                }
                v.performClick();
                return;
            case "back": // to the dialog if it shows above the top screen
                List<View> shown = windows();
                if (dialogSeen != null && dialogSeen.isShowing() && shown.indexOf(dialogSeen.getWindow().getDecorView())
                        < shown.indexOf(top().getWindow().getDecorView())) dialogSeen.onBackPressed();
                else top().onBackPressed();
                return;
            case "home": // the game goes to the background, as on the home key
                stack.get(stack.size() - 1).pause().stop().saveInstanceState(new android.os.Bundle());
                return;
            case "resume": // the player brings it back (task switcher)
                stack.get(stack.size() - 1).restart().resume();
                return;
            case "result":
                Intent data = new Intent();
                for (int i = 3; i < w.length; i++) {
                    String[] kv = w[i].split("=", 2);
                    if (kv[0].equals("data")) data.setData(android.net.Uri.parse(kv[1]));
                    else data.putExtra(kv[0], kv[1]);
                }
                shadowOf(top()).callOnActivityResult(Integer.parseInt(w[1]), Integer.parseInt(w[2]), data);
                return;
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                while (System.currentTimeMillis() < end) {
                    idle();
                    Thread.sleep(20);
                }
                return;
            case "location":
                Device.setLocation(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                return;
            case "clock":
                System.out.println("alarms fired: " + Device.advanceClock(Long.parseLong(w[1])));
                for (android.app.Notification n : shadowOf((android.app.NotificationManager) top()
                        .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    System.out.println("notification shown: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
                return;
            case "camera":
                Device.handCamera(new java.io.File(w[1]));
                return;
            case "buy":
                PlayStore.finishBuy(top());
                return;
            case "wifi":
                wifi(w.length > 1 ? w[1] : null);
                return;
            case "offline":
                offline();
                return;
            case "page":
                showPage(Browser.open(webPage()));
                return;
            case "submit":
                showPage(Browser.submit(webPage(), page, Arrays.copyOfRange(w, 1, w.length)));
                return;
            case "store":
                StoreBuild.apply(Integer.parseInt(w[1]));
                return;
            case "screen":
                printTexts(windows().get(0));
                return;
            case "js":
                js(w);
                return;
            default:
                call(w);
        }
    }

    /** Calls a method of the JS bridge of the web page on screen, as the page would. */
    void js(String[] w) throws Exception {
        Object bridge = shadowOf(webPage()).getJavascriptInterface("_script_2_java_");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(w[1]) && m.getParameterCount() == w.length - 2) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) Arrays.copyOfRange(w, 2, w.length));
                return;
            }
        }
        throw new NoSuchMethodException("_script_2_java_." + w[1]);
    }

    void call(String[] w) throws Exception {
        int dot = w[0].lastIndexOf('.');
        String cls = w[0].substring(0, dot), name = w[0].substring(dot + 1);
        Class<?> c = null;
        for (String p : HOST_PACKAGES) {
            try {
                c = Class.forName(p + cls);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (c == null) throw new ClassNotFoundException(cls);
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        Method[] methods = c.getMethods(); // of overloads (joinRoom(int), joinRoom(String)) a number takes the int one
        Arrays.sort(methods, Comparator.comparing(m -> Arrays.asList(m.getParameterTypes()).contains(String.class)));
        for (Method m : methods) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] types = m.getParameterTypes();
            List<Object> values = new ArrayList<>();
            int next = 0;
            for (Class<?> t : types) {
                if (android.content.Context.class.isAssignableFrom(t)) values.add(top());
                else if (t.isInterface() && next < args.length && args[next].equals("-")) {
                    values.add(printer(t));
                    next++;
                }
                else if (t == android.graphics.Bitmap.class && next < args.length) values.add(android.graphics.BitmapFactory.decodeFile(args[next++]));
                else if (t.isInterface()) values.add(printer(t)); // a listener prints its calls
                else if (next < args.length && convertible(args[next], t)) values.add(convert(args[next++], t));
                else break;
            }
            if (values.size() != types.length || next != args.length) continue;
            Object result = m.invoke(null, values.toArray());
            if (m.getReturnType() != void.class) System.out.println("returned: " + result);
            return;
        }
        for (java.lang.reflect.Field f : c.getFields()) { // Class.FIELD: a public static field's value
            if (f.getName().equals(name) && Modifier.isStatic(f.getModifiers()) && args.length == 0) {
                System.out.println("value: " + f.get(null));
                return;
            }
        }
        throw new NoSuchMethodException(w[0] + " with " + args.length + " argument(s)");
    }

    static boolean convertible(String s, Class<?> t) {
        try {
            convert(s, t);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static Object convert(String s, Class<?> t) {
        if (s.equals("null")) return null;
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        return s.replace("\\s", " ");
    }

    /** A listener that prints each callback it gets. */
    static Object printer(Class<?> type) {
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            System.out.println("callback: " + type.getSimpleName() + "." + m.getName() + (a == null ? "()" : Arrays.asList(a)));
            return null;
        });
    }

    String page;

    /** The web page on top: of the latest showing dialog that holds one, else of the top screen. */
    android.webkit.WebView webPage() {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            android.webkit.WebView web = d.isShowing() ? Browser.webView(d.getWindow().getDecorView()) : null;
            if (web != null) return web;
        }
        return Browser.webView(top().getWindow().getDecorView());
    }

    void showPage(String html) {
        page = html;
        System.out.println("page: " + (html == null ? "(left to the app)" : html.replaceAll("<input (?!type=\"hidden\")[^>]*name=\"([^\"]*)\"[^>]*>", " [$1] ")
                .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()));
    }

    View view(String idOrText) {
        List<View> roots = windows(); // popups and overlays too, the topmost first
        if (dialogSeen != null && dialogSeen.isShowing()) roots.add(dialogSeen.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        for (View root : roots) {
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = byText(root, idOrText);
            if (v != null) return v;
        }
        return null;
    }

    static View byText(View v, String text) {
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || v instanceof EditText && text.equals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText && ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null) System.out.println("field: " + ((TextView) v).getHint());
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? resName(v) : "";
            System.out.println("text" + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    static String resName(View v) {
        try {
            return " " + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Puts the device on a Wi-Fi network at 127.0.0.1, with the MAC if given; the app hears of it as on Android. */
    public static void wifi(String mac) throws Exception {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"loopback\"";
        wifi.connect(network, null);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getLoopbackAddress());
        if (mac != null) shadowOf(wifi.getConnectionInfo()).setMacAddress(mac);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The device loses its networks (Wi-Fi and mobile data); the app hears of it. */
    static void offline() {
        ShadowConnectivityManager networks = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        networks.setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The windows on the screen (activities, dialogs, popups, overlays), the topmost first. */
    static List<View> windows() {
        List<View> views = new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        java.util.Collections.reverse(views);
        return views;
    }

    /** Runs a service of the app as Android does: created, handed the intent, destroyed once it stops itself. */
    boolean serve(Intent intent) throws ClassNotFoundException {
        android.content.ComponentName name = intent.getComponent();
        if (name == null || !name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return false;
        Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
        services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        return true;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints what the last command brought about, as the host would show it. */
    void report() throws Exception {
        idle();
        synchronized (UnityPlayer.messages) {
            messagesSeen = UnityPlayer.messages.size(); // each was printed as it was sent
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toastsSeen < toasts.size()) {
            toastsSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View window = windows().isEmpty() ? null : windows().get(0); // a popup or overlay that came up
        if (window != null && window != windowSeen && (dialogSeen == null || window != dialogSeen.getWindow().getDecorView())
                && window != top().getWindow().getDecorView()) {
            System.out.println("window:");
            printTexts(window);
        }
        windowSeen = window;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            android.content.pm.ResolveInfo app = started.getComponent() == null && started.getPackage() != null // another app's screen
                    ? RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0) : null;
            String name = started.getComponent() != null ? started.getComponent().getClassName() : app != null ? app.activityInfo.name : null;
            System.out.println("started activity: " + (name != null ? name : started.toUri(0)));
            if (name != null) launch(started, name);
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("started service: " + (service.getComponent() != null ? service.getComponent() : service.getAction()));
            if (StoreBuild.serve(service) || serve(service)) idle(); // another app's (its stand-in answers) or the app's own
        }
        for (ServiceController<? extends Service> s : new ArrayList<>(services)) {
            if (!shadowOf(s.get()).isStoppedBySelf()) continue;
            services.remove(s);
            s.destroy();
            System.out.println("stopped service: " + s.get().getClass().getName());
        }
        if (top().isFinishing() && !top().isDestroyed()) {
            ActivityController<? extends Activity> done = stack.get(stack.size() - 1);
            int code = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            System.out.println("finished: " + done.get().getClass().getName() + " result " + code);
            if (stack.size() == 1) return; // the last screen: the game has ended
            stack.remove(stack.size() - 1);
            shadowOf(top()).receiveResult(launchIntents.remove(launchIntents.size() - 1), code, data);
            idle();
            report(); // what the result brought about
        }
    }
}
