package device;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: a text device. It hosts the app under Robolectric, starts the launcher activity, prints
 * what the screen shows (views with id, type, text and state, list and spinner rows, open dialogs and their buttons,
 * toasts, menu items) and reads typed commands: tap ID [N], type ID[:N] TEXT (N: the list row, scrolled into view),
 * date ID YYYY-MM-DD (a date picker turned to that day), key [ID] NAME (a key such as ENTER pressed on the view,
 * or with no view on the screen), pick ID N, press ID and release ID (a finger held down and lifted),
 * draw X1 Y1 X2 Y2 (a finger's stroke on the screen), longtap ID N, menu [ITEM],
 * dialog BUTTON|N, link NAME [ARG] (a page's link to the app's bridge), back, gps LAT LON, wait SECONDS,
 * boot (the phone restarts), bluetooth [on|off|pair ADDRESS|unpair ADDRESS]
 * (the phone's Bluetooth settings; the devices in range come from -Ddevice.bluetooth, see BluetoothRadio), screen,
 * quit. A finger reaches only what is shown: a view that is gone or hidden, or behind an open dialog, is refused.
 * It starts the activities the app starts and hands results back as Android does, and gives a SurfaceView shown
 * on the top screen its surface (and takes it back when the screen goes). It holds no app logic.
 * Its clock moves with real time: while it waits for a command, what the app posted runs and a changed screen is
 * printed again.
 */
public final class TextDevice {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("device stopped: " + failure.getTrace());
        }
        System.exit(0);
    }

    // A phone draws for real: a view drawn into a picture (a signature) holds its strokes.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {BluetoothRadio.Device.class, BluetoothRadio.Socket.class})
    public static class Session {

        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Deque<Intent> requests = new ArrayDeque<>();
        private final Map<ActivityController<? extends Activity>, List<Object[]>> pending = new HashMap<>();
        private final Map<WebView, String> loaded = new java.util.WeakHashMap<>();
        /** The links to the app's bridge of the page each WebView shows, read once when the page loads. */
        private final Map<WebView, String> pageLinks = new java.util.WeakHashMap<>();
        /** The SurfaceViews that have their surface: those shown on the top screen. */
        private final List<SurfaceView> surfaces = new ArrayList<>();
        private int toasts;
        private boolean torchWasOn;
        /** The lines typed, read on a thread of their own so the phone's clock goes on while none comes. */
        private final BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        /** The screen as last printed and when, the real time and the phone's clock when the device began. */
        private String shown = "";
        private long shownAt;
        private long realStart;
        private long uptimeStart;
        /** The last GPS fix, from which a receiver reckons the next fix's speed and bearing. */
        private Location lastFix;

        @Test
        public void run() throws Exception {
            String launcher = System.getProperty("device.launcher",
                    "com.syleza.aurorasfa.activities.AuroraLogonActivity");
            phone();
            start(new Intent().setClassName(RuntimeEnvironment.getApplication(), launcher), null);
            Thread keyboard = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    for (String line; (line = in.readLine()) != null; ) typed.add(line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                typed.add("quit");
            }, "keyboard");
            keyboard.setDaemon(true);
            keyboard.start();
            show();
            realStart = realMillis();
            uptimeStart = SystemClock.uptimeMillis();
            for (String line; (line = prompt()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("quit")) break;
                try {
                    command(line);
                } catch (IllegalArgumentException e) {
                    // what a finger cannot reach or a command names wrongly: no view, not shown, behind a dialog
                    System.out.println("! " + e.getMessage());
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle();
                show();
            }
        }

        /** What a phone has before the app starts: its own id and the user's yes to the app's permissions. */
        private static void phone() throws Exception {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    System.getProperty("device.id", "a1b2c3d4e5f60718"));
            String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (wanted != null) shadowOf(app).grantPermissions(wanted);
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
            // A phone with GPS and network location, as the visit screens ask.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Activity.TELEPHONY_SERVICE);
            shadowOf(tm).setNetworkOperator("70401");
            GsmCellLocation cell = new GsmCellLocation();
            cell.setLacAndCid(1201, 30511);
            shadowOf(tm).setCellLocation(cell);
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
            // 32 GB of storage in 4 KB blocks, 8 GB of it free.
            BluetoothRadio.inRange(System.getProperty("device.bluetooth"));
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 2097152, 2097152);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }

        private String prompt() throws Exception {
            System.out.print("> ");
            System.out.flush();
            return pass(-1, true);
        }

        private static long realMillis() {
            return java.time.Instant.now().toEpochMilli();
        }

        /**
         * Lets real time pass on the phone for ms milliseconds (with typing, until a line is typed, which it returns):
         * its clock keeps up with real time, what the app posted runs, and a changed screen is printed again.
         */
        private String pass(long ms, boolean typing) throws Exception {
            long end = ms < 0 ? Long.MAX_VALUE : realMillis() + ms;
            boolean ran = false;
            for (long left; (left = end - realMillis()) > 0; ) {
                String line = typing ? typed.poll(Math.min(left, 100), TimeUnit.MILLISECONDS) : null;
                if (!typing) Thread.sleep(Math.min(left, 100));
                boolean due = catchUp();
                if (due) settle();
                if (line != null) return line;
                ran |= due;
                boolean late = realMillis() - shownAt >= 5000;
                if (!ran || !due && !late) continue;
                int before = toasts;
                String now = screen();
                if (now.equals(shown) && toasts == before) {
                    ran = false;
                    continue;
                }
                // Another screen, dialog, toast or menu is printed at once; a text that changes on the same screen
                // (a running timer, a progress line) at most every five seconds.
                if (toasts == before && !late && frame(now).equals(frame(shown))) continue;
                ran = false;
                shown = now;
                shownAt = realMillis();
                System.out.print((typing ? "\n" : "") + now + (typing ? "> " : ""));
                System.out.flush();
            }
            return null;
        }

        /** A printed screen's activity, dialog, toast and menu lines. */
        private static String frame(String screen) {
            StringBuilder out = new StringBuilder();
            for (String line : screen.split("\n")) {
                if (line.startsWith("==") || line.startsWith("--")) out.append(line).append('\n');
            }
            return out.toString();
        }

        /** Moves the phone's clock up to real time; true when something the app posted came due or a toast showed. */
        private boolean catchUp() {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            long behind = realMillis() - realStart - (SystemClock.uptimeMillis() - uptimeStart);
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean due = !main.isIdle() || next > 0 && next <= SystemClock.uptimeMillis() + behind;
            if (behind > 0) main.idleFor(Duration.ofMillis(behind));
            else main.idle();
            return due || ShadowToast.shownToastCount() > toasts;
        }

        private Activity top() {
            return stack.isEmpty() ? null : stack.peek().get();
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, Intent request) throws Exception {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                surfaces(null);
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
            requests.push(request == null ? intent : request);
        }

        private void command(String line) throws Exception {
            String[] p = line.split("\\s+", 3);
            Activity act = top();
            // A finger or a key on the screen reaches the activity first, as on a phone (its idle countdowns restart).
            if (p[0].matches("tap|type|date|key|pick|press|release|longtap|draw|menu|back|link")) act.onUserInteraction();
            switch (p[0]) {
                case "screen": return;
                case "tap": {
                    // tap ID N: the view ID inside row N of the list on screen that holds it (a row's own button).
                    if (p.length > 2 && p[2].matches("\\d+")) inRow(p[1], Integer.parseInt(p[2])).performClick();
                    else find(p[1]).performClick();
                    return;
                }
                case "type": {
                    // type ID:N TEXT: the input ID inside row N of the list on screen that holds it.
                    String[] row = p[1].split(":");
                    View input = row.length > 1 ? inRow(row[0], Integer.parseInt(row[1])) : find(p[1]);
                    ((TextView) input).setText(p.length > 2 ? p[2] : "");
                    return;
                }
                case "date": {
                    // date ID YYYY-MM-DD: the date picker turned to that day, as a thumb would.
                    String[] ymd = p[2].trim().split("-");
                    ((android.widget.DatePicker) find(p[1])).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                    return;
                }
                case "key": {
                    if (p.length == 2) {
                        // A key with no view goes to the screen (its focused window), as a phone's side keys do: key VOLUME_UP.
                        int code = keyCode(p[1]);
                        Dialog d = openDialog();
                        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                            if (d != null) d.dispatchKeyEvent(new KeyEvent(action, code));
                            else act.dispatchKeyEvent(new KeyEvent(action, code));
                        }
                        return;
                    }
                    // A key of the phone's keyboard (or a keyboard-wedge scanner) pressed on the view: key txtFiltro ENTER.
                    View view = find(p[1]);
                    view.requestFocus();
                    int code = keyCode(p[2].trim());
                    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    return;
                }
                case "pick": {
                    View picked = find(p[1]);
                    // A tab strip: pick N taps the N-th tab, as a finger does.
                    if (picked instanceof TabWidget) {
                        ((TabWidget) picked).getChildTabViewAt(Integer.parseInt(p[2])).performClick();
                        return;
                    }
                    AdapterView<?> list = (AdapterView<?>) picked;
                    int n = Integer.parseInt(p[2]);
                    if (list instanceof Spinner) {
                        list.setSelection(n);
                    } else {
                        list.performItemClick(row(list, n), n, list.getItemIdAtPosition(n));
                    }
                    return;
                }
                case "press":
                case "release": {
                    // A finger held down on the view, or lifted from it.
                    long now = SystemClock.uptimeMillis();
                    int action = p[0].equals("press") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
                    find(p[1]).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
                    return;
                }
                case "draw": {
                    // draw X1 Y1 X2 Y2: a finger put down on the screen at X1,Y1 (pixels), moved in a line to X2,Y2 and
                    // lifted; the window hands the touches to the view under the finger, as a phone's screen does.
                    String[] xy = line.split("\\s+");
                    float x1 = Float.parseFloat(xy[1]), y1 = Float.parseFloat(xy[2]);
                    float x2 = Float.parseFloat(xy[3]), y2 = Float.parseFloat(xy[4]);
                    Dialog d = openDialog();
                    long down = SystemClock.uptimeMillis();
                    int steps = 10;
                    for (int i = 0; i <= steps + 1; i++) {
                        int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                        float f = Math.min(i, steps) / (float) steps;
                        MotionEvent touch = MotionEvent.obtain(down, down + 10L * i, action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
                        if (d != null) d.dispatchTouchEvent(touch);
                        else act.dispatchTouchEvent(touch);
                        touch.recycle();
                    }
                    return;
                }
                case "longtap": {
                    View view = find(p[1]);
                    if (view instanceof AdapterView && p.length > 2) {
                        AdapterView<?> list = (AdapterView<?>) view;
                        int n = Integer.parseInt(p[2]);
                        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                        if (l != null) l.onItemLongClick(list, row(list, n), n, list.getItemIdAtPosition(n));
                    } else {
                        view.performLongClick();
                    }
                    return;
                }
                case "menu": {
                    PopupMenu popup = openPopup();
                    boolean fromPopup = popup != null;
                    Menu menu = fromPopup ? popup.getMenu() : optionsMenu(act);
                    if (p.length == 1) return;
                    String name = line.substring(5).trim();
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        if (name.equalsIgnoreCase(String.valueOf(item.getTitle())) || name.equals(idName(item.getItemId()))) {
                            if (!fromPopup) {
                                act.onOptionsItemSelected(item);
                            } else {
                                // A picked item closes the popup, then its listener runs.
                                popup.dismiss();
                                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                            }
                            return;
                        }
                    }
                    System.out.println("! no menu item " + name);
                    return;
                }
                case "dialog": {
                    Dialog d = openDialog();
                    String name = line.substring(7).trim();
                    if (d instanceof AlertDialog) {
                        AlertDialog a = (AlertDialog) d;
                        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                            TextView b = a.getButton(which);
                            if (b != null && b.getVisibility() == View.VISIBLE && name.equalsIgnoreCase(b.getText().toString())) {
                                b.performClick();
                                return;
                            }
                        }
                        if (name.matches("\\d+") && items(shadowOf(a)) != null) {
                            shadowOf(a).clickOnItem(Integer.parseInt(name));
                            return;
                        }
                    }
                    System.out.println("! no dialog button " + name);
                    return;
                }
                case "back": {
                    Dialog d = openDialog();
                    PopupMenu popup = openPopup();
                    if (popup != null) {
                        // Back first closes the popup menu showing.
                        popup.dismiss();
                    } else if (d != null) {
                        d.onBackPressed();
                    } else {
                        // A phone's back key reaches the activity's onKeyDown/onKeyUp first (onBackPressed comes after).
                        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    return;
                }
                case "gps": {
                    LocationManager lm = (LocationManager) act.getSystemService(Activity.LOCATION_SERVICE);
                    Location before = lastFix;
                    for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                        Location l = new Location(provider);
                        l.setLatitude(Double.parseDouble(p[1]));
                        l.setLongitude(Double.parseDouble(p[2]));
                        l.setAccuracy(5f);
                        android.os.Bundle fix = new android.os.Bundle();
                        fix.putInt("satellites", 8);
                        l.setExtras(fix);
                        l.setTime(System.currentTimeMillis());
                        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        // A receiver gives the speed and bearing from the previous fix and the time between them.
                        long nanos = before == null ? 0 : l.getElapsedRealtimeNanos() - before.getElapsedRealtimeNanos();
                        if (nanos > 0) {
                            l.setSpeed(before.distanceTo(l) / (nanos / 1e9f));
                            l.setBearing(before.bearingTo(l));
                        }
                        if (provider.equals(LocationManager.GPS_PROVIDER)) lastFix = l;
                        shadowOf(lm).simulateLocation(l);
                    }
                    return;
                }
                case "wait": pass(Math.round(Double.parseDouble(p[1]) * 1000), false); return;
                case "link": link(act, p[1], p.length > 2 ? p[2] : null); return;
                case "boot": {
                    // The phone restarts: every screen goes away (the app's data stays), then BOOT_COMPLETED is sent.
                    boolean first = true;
                    surfaces(null);
                    while (!stack.isEmpty()) {
                        ActivityController<? extends Activity> c = stack.pop();
                        if (first) c.pause().stop();
                        c.destroy();
                        first = false;
                    }
                    requests.clear();
                    pending.clear();
                    android.app.Application app = RuntimeEnvironment.getApplication();
                    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
                    shadowOf(Looper.getMainLooper()).idle();
                    shadowOf(app).getNextStartedActivityForResult();
                    Intent started = shadowOf(app).getNextStartedActivity();
                    if (started == null) {
                        System.out.println("phone restarted; the app did not start");
                        System.exit(0);
                    }
                    start(started, started);
                    return;
                }
                case "bluetooth": System.out.println(BluetoothRadio.command(line.substring(9))); return;
                default: System.out.println("! commands: tap ID [N], type ID[:N] TEXT, date ID YYYY-MM-DD, key [ID] NAME, pick ID N, press ID, release ID, draw X1 Y1 X2 Y2, longtap ID N, menu [ITEM], dialog BUTTON|N, link NAME [ARG], back, gps LAT LON, wait SECONDS, boot, bluetooth [on|off|pair ADDRESS|unpair ADDRESS], screen, quit");
            }
        }

        /** A key by its name (VOLUME_UP, ENTER) or its number (181). */
        private static int keyCode(String name) {
            int code = name.matches("\\d+") ? Integer.parseInt(name)
                    : KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase(java.util.Locale.US));
            if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("no key " + name);
            return code;
        }

        private Menu optionsMenu(Activity act) {
            RoboMenu menu = new RoboMenu(act);
            act.onCreateOptionsMenu(menu);
            act.onPrepareOptionsMenu(menu);
            return menu;
        }

        /** The view named ID inside row n of the first list on screen whose row n has it. */
        private View inRow(String name, int n) {
            int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
            List<View> roots = new ArrayList<>();
            Dialog d = openDialog();
            if (d != null && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
            roots.add(top().getWindow().getDecorView());
            if (top() instanceof ActivityGroup && ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity() != null) {
                roots.add(((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
            }
            Deque<View> todo = new ArrayDeque<>(roots);
            while (!todo.isEmpty()) {
                View v = todo.poll();
                if (v.getVisibility() != View.VISIBLE) continue;
                if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && n < ((AdapterView<?>) v).getAdapter().getCount()) {
                    View hit = row((AdapterView<?>) v, n).findViewById(id);
                    if (hit != null && v instanceof AbsListView) hit = scrollTo((AbsListView) v, n).findViewById(id);
                    if (hit != null) return reachable(hit, name);
                } else if (v instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
            throw new IllegalArgumentException("no view " + name + " in row " + n);
        }

        /** Row n brought into view, as a finger scrolls the list: the row shown. */
        private static View scrollTo(AbsListView list, int n) {
            int shown = n - list.getFirstVisiblePosition();
            if (shown < 0 || shown >= list.getChildCount() || list.getChildAt(shown).getBottom() > list.getHeight()) {
                list.setSelection(n);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
            return list.getChildAt(n - list.getFirstVisiblePosition());
        }

        /** Row n as the list shows it; a row off screen is bound afresh (a phone binds rows only when shown). */
        private static View row(AdapterView<?> list, int n) {
            int shown = n - list.getFirstVisiblePosition();
            if (shown >= 0 && shown < list.getChildCount()) return list.getChildAt(shown);
            return list.getAdapter().getView(n, null, list);
        }

        /** The latest dialog still showing, when it belongs to the screen on top (a finished screen's dialog is gone). */
        private Dialog openDialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return null;
            return onTop(d.getContext()) ? d : null;
        }

        /** Whether a window of this context shows on the top screen (a covered or finished screen's windows do not). */
        private boolean onTop(Context c) {
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // A window of an activity embedded in the top screen (a tab of a TabActivity) is the top screen's.
            return !(c instanceof Activity) || c == top() || ((Activity) c).getParent() == top();
        }

        /** The popup menu showing on the top screen (a popup goes with the screen it was opened on). */
        private PopupMenu openPopup() {
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            if (popup == null || !shadowOf(popup).isShowing()) return null;
            return onTop(ReflectionHelpers.getField(popup, "mContext")) ? popup : null;
        }

        /**
         * link NAME [ARG]: what a page's link runs in its JavaScript, a call of NAME on the object the app registered
         * with addJavascriptInterface, with ARG when the method takes one. The page runs no JavaScript here.
         */
        private void link(Activity act, String name, String arg) throws Exception {
            for (WebView w : webViews(act.getWindow().getDecorView(), new ArrayList<>())) {
                Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(w), "javascriptInterfaces");
                for (Object bridge : bridges.values()) {
                    for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                        if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)
                                || m.getParameterCount() != (arg == null ? 0 : 1)) continue;
                        Object[] args = arg == null ? new Object[0] : new Object[]{jsValue(arg, m.getParameterTypes()[0])};
                        try {
                            m.invoke(bridge, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            System.out.println("! " + e.getCause());
                        }
                        return;
                    }
                }
            }
            System.out.println("! no page link " + name);
        }

        /** A JavaScript value as the bridge receives it in a parameter of this type. */
        private static Object jsValue(String arg, Class<?> type) {
            if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
            if (type == long.class || type == Long.class) return Long.parseLong(arg);
            if (type == double.class || type == Double.class) return Double.parseDouble(arg);
            if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
            return arg;
        }

        private static List<WebView> webViews(View v, List<WebView> found) {
            return views(v, WebView.class, found);
        }

        /** The views of this type in v's tree. */
        private static <T> List<T> views(View v, Class<T> type, List<T> found) {
            if (type.isInstance(v)) found.add(type.cast(v));
            else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, found);
            }
            return found;
        }

        /** The links (and buttons) to the app's bridge in the page a WebView loaded from the app's assets: [TEXT = NAME] each. */
        private static String pageLinks(WebView w, String url) {
            String assets = "file:///android_asset/";
            if (!url.startsWith(assets)) return "";
            StringBuilder out = new StringBuilder();
            try (java.io.InputStream page = w.getContext().getAssets().open(url.substring(assets.length()).replaceAll("[?#].*", ""))) {
                String html = new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                java.util.regex.Matcher a = java.util.regex.Pattern.compile(
                        "<(\\w+)[^>]*onclick=\"[^\"]*?(?:call\\('(\\w+)'|JSInterface\\.(\\w+)\\()[^>]*>([^<]*)</\\1>").matcher(html);
                while (a.find()) {
                    out.append(" [").append(a.group(4).trim()).append(" = ").append(a.group(2) != null ? a.group(2) : a.group(3)).append(']');
                }
            } catch (java.io.IOException e) {
                return "";
            }
            return out.toString();
        }

        private View find(String name) {
            int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
            if (id == 0) id = top().getResources().getIdentifier(name, "id", "android");
            Dialog d = openDialog();
            View v = d != null && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
            if (v == null) v = top().getWindow().getDecorView().findViewById(id);
            // The current tab's activity has a window of its own inside the top screen, which findViewById does not enter.
            if (v == null && top() instanceof ActivityGroup) {
                Activity tab = ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity();
                if (tab != null) v = tab.getWindow().getDecorView().findViewById(id);
            }
            if (v == null) throw new IllegalArgumentException("no view " + name);
            return reachable(v, name);
        }

        /** The view, when a finger can reach it: shown (it and each parent visible) and not behind an open dialog. */
        private View reachable(View v, String name) {
            if (!v.isShown()) throw new IllegalArgumentException(name + " is not shown");
            Dialog d = openDialog();
            if (d != null && d.getWindow() != null && v.getRootView() != d.getWindow().getDecorView()) {
                throw new IllegalArgumentException(name + " is behind the dialog");
            }
            return v;
        }

        /**
         * Gives each SurfaceView shown on this screen its surface (surfaceCreated, then surfaceChanged with its size)
         * and takes it back from those no longer shown, or from all with no screen (surfaceDestroyed), as a phone's
         * window does; true when one changed.
         */
        private boolean surfaces(Activity act) {
            List<SurfaceView> now = new ArrayList<>();
            if (act != null) views(act.getWindow().getDecorView(), SurfaceView.class, now);
            now.removeIf(view -> !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0);
            boolean changed = false;
            for (SurfaceView gone : new ArrayList<>(surfaces)) {
                if (now.contains(gone)) continue;
                surfaces.remove(gone);
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(gone).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceDestroyed(holder);
                changed = true;
            }
            for (SurfaceView shown : now) {
                if (surfaces.contains(shown)) continue;
                surfaces.add(shown);
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(shown).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
                holder.emitSurfaceChanged(holder.getRequestedFormat(), shown.getWidth(), shown.getHeight());
                changed = true;
            }
            return changed;
        }

        /**
         * A phone's WebView loads the page it is given and then tells the app (onProgressChanged 100,
         * onPageFinished); Robolectric only records the URL. javascript: URLs run in the page and finish nothing.
         */
        private boolean pagesLoaded(View root) {
            boolean any = false;
            for (WebView w : webViews(root, new ArrayList<>())) {
                String url = shadowOf(w).getLastLoadedUrl();
                if (url != null && !url.equals(loaded.put(w, url)) && !url.startsWith("javascript:")) {
                    pageLinks.put(w, pageLinks(w, url));
                    if (shadowOf(w).getWebChromeClient() != null) shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
                    if (shadowOf(w).getWebViewClient() != null) shadowOf(w).getWebViewClient().onPageFinished(w, url);
                    any = true;
                }
            }
            return any;
        }

        /** Runs what the app posted and follows the activities it starts and finishes. */
        private void settle() throws Exception {
            for (int round = 0; round < 40; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean moved = false;
                Activity act = top();
                // Robolectric records each start in both lists, in the same order: take one from each together.
                ShadowActivity.IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
                Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent intent = next != null ? next.intent : plain;
                if (intent != null) {
                    ComponentName c = intent.getComponent();
                    if (c != null && c.getPackageName().equals(act.getPackageName())) {
                        start(intent, intent);
                    } else {
                        System.out.println("intent out: " + intent);
                        // The phone's own camera and gallery answer a request for a picture.
                        if (next != null && next.requestCode >= 0) PhoneApps.answer(act, next.intent);
                    }
                    moved = true;
                } else if (act.isFinishing() || act.isDestroyed()) {
                    ActivityController<? extends Activity> done = stack.pop();
                    Intent request = requests.pop();
                    int code = shadowOf(act).getResultCode();
                    Intent data = shadowOf(act).getResultIntent();
                    surfaces(null);
                    done.pause().stop().destroy();
                    if (stack.isEmpty()) {
                        System.out.println("app closed");
                        System.exit(0);
                    }
                    // As Android: onRestart, onStart, the results (oldest first), then onResume.
                    ActivityController<? extends Activity> back = stack.peek();
                    back.restart().start();
                    List<Object[]> waiting = pending.remove(back);
                    for (Object[] r : waiting == null ? new ArrayList<Object[]>() : waiting) {
                        shadowOf(back.get()).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
                    }
                    shadowOf(back.get()).receiveResult(request, code, data);
                    back.resume();
                    moved = true;
                } else {
                    moved = dropFinishedBelow() | pagesLoaded(act.getWindow().getDecorView()) | surfaces(act);
                }
                if (!moved) {
                    Thread.sleep(50);
                    // the phone's clock moves on too: what the app posted with a delay comes due
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    if (round > 4 && !shadowOf(Looper.getMainLooper()).isIdle()) continue;
                    if (round > 4) break;
                }
            }
        }

        /**
         * An activity that finished while covered leaves the stack at once; its result waits for the activity
         * beneath it and is handed over when that one comes back on top, as Android does.
         */
        private boolean dropFinishedBelow() {
            List<ActivityController<? extends Activity>> cs = new ArrayList<>(stack);
            List<Intent> rs = new ArrayList<>(requests);
            boolean dropped = false;
            for (int i = cs.size() - 1; i >= 1; i--) {
                Activity a = cs.get(i).get();
                if (!a.isFinishing() && !a.isDestroyed()) continue;
                ActivityController<? extends Activity> done = cs.remove(i);
                Intent request = rs.remove(i);
                if (i < cs.size()) {
                    pending.computeIfAbsent(cs.get(i), k -> new ArrayList<>())
                            .add(new Object[]{request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()});
                }
                if (!a.isDestroyed()) done.destroy();
                dropped = true;
            }
            if (dropped) {
                stack.clear();
                stack.addAll(cs);
                requests.clear();
                requests.addAll(rs);
            }
            return dropped;
        }

        private void show() {
            shown = screen();
            shownAt = realMillis();
            System.out.print(shown);
        }

        private String screen() {
            Activity act = top();
            StringBuilder out = new StringBuilder("== " + act.getClass().getSimpleName()
                    + (act.getTitle() != null ? "  \"" + act.getTitle() + "\"" : "") + "\n");
            View root = act.getWindow().getDecorView().findViewById(android.R.id.content);
            describe(root, "  ", out);
            Dialog d = openDialog();
            if (d != null) {
                out.append("-- dialog");
                if (d instanceof AlertDialog) {
                    ShadowAlertDialog s = shadowOf((AlertDialog) d);
                    if (s.getTitle() != null) out.append(" \"").append(s.getTitle()).append('"');
                    if (s.getMessage() != null) out.append(": ").append(s.getMessage());
                    out.append('\n');
                    CharSequence[] items = items(s);
                    for (int i = 0; items != null && i < items.length; i++) {
                        out.append("   ").append(i).append(". ").append(items[i]).append('\n');
                    }
                    for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                        TextView b = ((AlertDialog) d).getButton(which);
                        if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
                            out.append("   [").append(b.getText()).append("]\n");
                        }
                    }
                    View custom = d.getWindow().getDecorView().findViewById(android.R.id.custom);
                    if (custom instanceof ViewGroup && ((ViewGroup) custom).getChildCount() > 0) describe(custom, "   ", out);
                } else {
                    out.append('\n');
                    describe(d.getWindow().getDecorView(), "   ", out);
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            }
            // The camera's flash kept lit as a torch: shown while on, and once when it goes off.
            if (PhoneCamera.torchOn() || torchWasOn) out.append("-- torch: ").append(PhoneCamera.torchOn() ? "on" : "off").append('\n');
            torchWasOn = PhoneCamera.torchOn();
            Menu menu = optionsMenu(act);
            if (menu.size() > 0) {
                out.append("-- menu:");
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) out.append(" [").append(item.getTitle()).append(" = ").append(idName(item.getItemId())).append(']');
                }
                out.append('\n');
            }
            PopupMenu popup = openPopup();
            if (popup != null) {
                out.append("-- popup menu:");
                for (int i = 0; i < popup.getMenu().size(); i++) out.append(" [").append(popup.getMenu().getItem(i).getTitle()).append(']');
                out.append('\n');
            }
            return out.toString();
        }

        /** The dialog's list rows; null when it has no list (the shadow then finds no ListView). */
        private static CharSequence[] items(ShadowAlertDialog s) {
            try {
                return s.getItems();
            } catch (NullPointerException e) {
                return null;
            }
        }

        private String idName(int id) {
            try {
                return id == View.NO_ID ? "" : top().getResources().getResourceEntryName(id);
            } catch (Exception e) {
                return String.valueOf(id);
            }
        }

        private void describe(View v, String indent, StringBuilder out) {
            if (v == null || v.getVisibility() != View.VISIBLE) return;
            String id = idName(v.getId());
            StringBuilder line = new StringBuilder();
            if (!id.isEmpty()) line.append(id).append(' ');
            line.append(v.getClass().getSimpleName());
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                line.append(" hint \"").append(((EditText) v).getHint()).append('"');
            }
            if (v.getContentDescription() != null) line.append(" {").append(v.getContentDescription()).append('}');
            if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " (checked)" : " (unchecked)");
            if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
                String url = shadowOf((WebView) v).getLastLoadedUrl();
                line.append(" page ").append(url.length() > 300 ? url.substring(0, 300) + "..." : url);
                String js = shadowOf((WebView) v).getLastEvaluatedJavascript();
                if (js != null) line.append(" js ").append(js.length() > 300 ? js.substring(0, 300) + "..." : js);
            }
            if (!v.isEnabled()) line.append(" (disabled)");
            boolean plainBox = v instanceof ViewGroup && id.isEmpty() && v.getContentDescription() == null;
            if (!plainBox) out.append(indent).append(line).append('\n');
            String links = v instanceof WebView ? pageLinks.getOrDefault(v, "") : "";
            if (!links.isEmpty()) out.append(indent).append("  links:").append(links).append('\n');
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                Adapter a = list.getAdapter();
                int n = a == null ? 0 : a.getCount();
                for (int i = 0; i < n; i++) {
                    StringBuilder row = new StringBuilder();
                    texts(row(list, i), row);
                    out.append(indent).append("  ").append(i).append(v instanceof Spinner && list.getSelectedItemPosition() == i ? "*" : ".")
                            .append(row).append('\n');
                }
                return;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), plainBox ? indent : indent + "  ", out);
            }
        }

        private void texts(View v, StringBuilder out) {
            if (v == null || v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append(' ').append(((TextView) v).getText());
            }
            if (v instanceof CompoundButton) out.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            // A row's own buttons, fields and spinners by id, so `tap ID N` / `type ID TEXT` can name them.
            if (v.getId() != View.NO_ID && (v.isClickable() || v.isLongClickable() || v instanceof Spinner)) {
                out.append(" [").append(idName(v.getId())).append(']');
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
            }
        }
    }
}
