/*
 * Stand-in for the phone: the start of the program (see README, "Start").
 * It runs the app under Robolectric, its host here: the application is created from the manifest, the launcher
 * activity is started by the launcher intent, and then it acts as the phone would: it starts the activities and
 * services the app asks for, returns results, presses back, lets time pass (timers, alarms), taps views and types
 * into them, and prints what the screen shows. Tests drive the app through it too.
 */
package com.norridex.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Device {

    /** One started activity, with the intent that started it and the activity that asked for it. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Screen caller;
    }

    private final Application app;
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int toastsPrinted;

    private Device() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher intent, as the phone's launcher does. Call inside a Robolectric test. */
    public static Device start() {
        // the phone's clock shows the real time; Robolectric's starts near 1970
        // (the app's packages are instrumented (robolectric.properties): System.currentTimeMillis there is
        // Robolectric's clock, ShadowSystem's here; java.time reads the real one)
        ShadowSystemClock.advanceBy(Duration.ofMillis(
                Math.max(0, java.time.Instant.now().toEpochMilli() - ShadowSystem.currentTimeMillis())));
        Device device = new Device();
        ShadowAlarmManager.setAutoSchedule(false);
        // the app's HTTP log goes to java.util.logging: the phone's user doesn't read it
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        // the user allows what the app asks for (contacts, camera, microphone, pictures)
        try {
            String[] wanted = device.app.getPackageManager().getPackageInfo(device.app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(device.app).grantPermissions(wanted);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Phone.setUp();
        // the phone plays any sound (the alarm's ring): a few seconds long, ready at once; the medicine alarm's
        // ring, which the app loops until stopped, an hour (the host replays a looped sound's events twice more
        // on each loop, so a few loops would stall the phone)
        final org.robolectric.shadows.util.DataSource ring = org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + device.app.getPackageName() + "/"
                        + device.app.getResources().getIdentifier("in_call_alarm", "raw", device.app.getPackageName()));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ring.equals(source) ? 3_600_000 : 3000, 0));
        Intent launch = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
        device.open(launch, null);
        device.settle();
        return device;
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    // ---------------------------------------------------------------- actions

    /** Runs one line of user input and answers the screen (or the handler's answer for js). */
    public String run(String line) {
        List<String> words = split(line.trim());
        if (words.isEmpty()) return "";
        String cmd = words.get(0);
        try {
            switch (cmd) {
                case "tap":
                    tap(words.get(1), words.size() > 2 ? Integer.parseInt(words.get(2)) : 0);
                    break;
                case "press":
                    press(words.get(1), words.size() > 2 ? Integer.parseInt(words.get(2)) : 0);
                    break;
                case "draw":
                    draw(words.get(1));
                    break;
                case "type":
                    type(words.get(1), words.size() > 2 ? words.get(2) : "");
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    waitSeconds(Double.parseDouble(words.get(1)));
                    break;
                case "js":
                    return Js.call(this, words.get(1), words.size() > 2 ? words.get(2) : "") + "\n" + screen();
                case "screen":
                    break;
                default:
                    return "unknown action: " + cmd + "\n";
            }
        } catch (RuntimeException e) {
            settle();
            return "could not " + line + ": " + e + where(e) + "\n" + screen();
        }
        settle();
        return screen();
    }

    /** The app's own frames of a failure, so that the one who reads the screen sees where it broke. */
    private static String where(Throwable e) {
        StringBuilder b = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith("com.norridex") && !frame.getClassName().startsWith("com.norridex.device")) {
                    b.append("\n    at ").append(frame);
                }
            }
        }
        return b.toString();
    }

    public void tap(String target, int n) {
        View view;
        if (target.startsWith("\"") || !isIdName(target)) {
            view = findByText(strip(target), n);
        } else {
            view = findById(target, n);
        }
        if (view == null) throw new IllegalStateException("no visible view " + target + (n > 0 ? " " + n : ""));
        // a row of a list (AdapterView): the list takes the tap as an item click
        for (View row = view; row.getParent() instanceof View && !row.isClickable() && !hasClickListener(row);
                row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View
                && !hasClickListener(clickable)) {
            clickable = (View) clickable.getParent();
        }
        if (!clickable.isClickable() && !hasClickListener(clickable)) clickable = view;
        // a disabled view takes no touch; a CompoundButton toggles itself in performClick
        if (!clickable.isEnabled()) return;
        boolean checked = clickable instanceof Checkable && ((Checkable) clickable).isChecked();
        if (!clickable.performClick() && clickable instanceof Checkable && ((Checkable) clickable).isChecked() == checked) {
            ((Checkable) clickable).toggle();
        }
        settle();
    }

    /** A long press on the view, or on its nearest parent that takes long presses (a row of a list). */
    public void press(String target, int n) {
        View view = target.startsWith("\"") || !isIdName(target) ? findByText(strip(target), n) : findById(target, n);
        if (view == null) throw new IllegalStateException("no visible view " + target + (n > 0 ? " " + n : ""));
        View pressable = view;
        while (!pressable.isLongClickable() && pressable.getParent() instanceof View) pressable = (View) pressable.getParent();
        (pressable.isLongClickable() ? pressable : view).performLongClick();
        settle();
    }

    /** A finger's stroke across the view (a signature pad). */
    public void draw(String id) {
        View pad = findById(id, 0);
        if (pad == null) throw new IllegalStateException("no visible view " + id);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 120, 40, 0));
        settle();
    }

    public void type(String id, String text) {
        View view = findById(id, 0);
        // a compound field (a label with its input): the one text field inside it
        if (view instanceof ViewGroup && !(view instanceof EditText)) view = onlyEditText((ViewGroup) view);
        if (!(view instanceof EditText)) throw new IllegalStateException("no visible text field " + id);
        EditText edit = (EditText) view;
        edit.requestFocus();
        edit.setText(text);
        edit.setSelection(edit.getText().length());
        if (edit.getParent() instanceof android.widget.NumberPicker) {
            // a number wheel: typing a number and pressing done turns the wheel to it
            android.widget.NumberPicker wheel = (android.widget.NumberPicker) edit.getParent();
            edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            if (text.matches("\\d+") && wheel.getValue() != Integer.parseInt(text)) wheel.setValue(Integer.parseInt(text));
        }
        settle();
    }

    private static View onlyEditText(ViewGroup group) {
        List<View> views = new ArrayList<>();
        collect(group, views);
        View found = null;
        for (View v : views) {
            if (v instanceof EditText) {
                if (found != null) return null;
                found = v;
            }
        }
        return found;
    }

    public void back() {
        Dialog dialog = openDialog();
        PopupWindow popup = openPopup();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (popup != null) {
            popup.dismiss();
        } else if (activity() != null) {
            activity().onBackPressed();
        }
        settle();
    }

    /** Lets time pass on the app's clocks, second by second, running what falls due (timers, alarms, replies). */
    public void waitSeconds(double seconds) {
        long left = (long) (seconds * 1000);
        while (left > 0) {
            long step = Math.min(1000, left);
            long minute = ShadowSystem.currentTimeMillis() / 60000;
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            // the phone's clock ticks each minute to the receivers registered for it
            if (ShadowSystem.currentTimeMillis() / 60000 != minute) app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            fireDueAlarms();
            settle();
            left -= step;
        }
    }

    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // the app's wall clock is Robolectric's (see start): wait moves it
            long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                    ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
        }
    }

    // ---------------------------------------------------------------- the phone's side of starting things

    /** Runs the main thread until the app is quiet: no due task, no started activity or service waiting. */
    public void settle() {
        long end = System.nanoTime() + 15_000_000_000L;
        int quiet = 0;
        while (quiet < 6 && System.nanoTime() < end) {
            boolean busy = false;
            ShadowLooper.idleMainLooper();
            busy |= startRequested();
            busy |= closeFinished();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            busy |= !shadowOf(Looper.getMainLooper()).isIdle() || backgroundWorking();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /**
     * Another thread (Rx, OkHttp, the server) still running the app's or the server's code, not waiting on a socket or
     * lock; or an HTTP call of the app's still waiting for its answer (a push connection's reader waits for ever: not it).
     */
    private static boolean backgroundWorking() {
        // an AsyncTask (the crop screen's) may sit in native code
        if (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) return true;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = e.getValue();
            if (inFlight(frames)) return true;
            if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE
                    || frames.length == 0 || frames[0].isNativeMethod()) continue;
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().startsWith("com.norridex.") && !frame.getClassName().startsWith("com.norridex.device")) return true;
            }
        }
        return false;
    }

    private static boolean inFlight(StackTraceElement[] frames) {
        boolean call = false;
        for (StackTraceElement frame : frames) {
            if (frame.getClassName().startsWith("okhttp3.internal.ws.RealWebSocket")) return false;
            call |= frame.getClassName().startsWith("okhttp3.RealCall");
        }
        return call;
    }

    private boolean startRequested() {
        boolean any = false;
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        // the host hands out the newest first; the phone opens them in the order they were started
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowApp.getNextStartedActivity()) != null) started.add(0, intent);
        Screen starter = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (Intent next : started) {
            open(next, starter);
            any = true;
        }
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ComponentName component = resolveService(intent);
            if (component == null) continue;
            ServiceController<? extends Service> service = services.get(component.getClassName());
            if (service == null) {
                service = Robolectric.buildService(load(component.getClassName(), Service.class), intent).create();
                services.put(component.getClassName(), service);
            }
            service.withIntent(intent).startCommand(0, services.size());
            any = true;
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ComponentName component = resolveService(intent);
            ServiceController<? extends Service> service =
                    component == null ? null : services.remove(component.getClassName());
            if (service != null) service.destroy();
            any = true;
        }
        return any;
    }

    private void open(Intent intent, Screen caller) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                // another app's screen (dialer, browser, installer, camera): the phone has none of them
                System.out.println("(the phone opens another app: " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: started as a plain activity
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.controller.get().getClass().getName().equals(component.getClassName())) continue;
            if (clearTop || (singleTop && i == stack.size() - 1)) {
                while (stack.size() > i + 1) {
                    Screen top = stack.remove(stack.size() - 1);
                    top.controller.get().finish();
                    top.controller.pause().stop().destroy();
                }
                screen.controller.newIntent(intent);
                screen.controller.resume();
                return;
            }
            break;
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
        Screen screen = new Screen();
        screen.intent = intent;
        screen.caller = caller;
        screen.controller = Robolectric.buildActivity(load(component.getClassName(), Activity.class), intent);
        stack.add(screen);
        screen.controller.setup();
        if (!stack.isEmpty() && stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
    }

    private boolean closeFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            any = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            int resultCode = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            if (!activity.isDestroyed()) screen.controller.pause().stop().destroy();
            if (screen.caller != null && stack.contains(screen.caller)) {
                try {
                    shadowOf(screen.caller.controller.get()).receiveResult(screen.intent, resultCode, data);
                } catch (RuntimeException notForResult) {
                    // the caller started it without asking for a result
                }
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().start().resume();
            }
        }
        return any;
    }

    private ComponentName resolveService(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return (Class<? extends T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the app: closes every screen and service. */
    public void stop() {
        while (!stack.isEmpty()) {
            Screen top = stack.remove(stack.size() - 1);
            if (!top.controller.get().isDestroyed()) top.controller.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        services.clear();
    }

    // ---------------------------------------------------------------- reading the screen

    /** The roots the user sees, topmost last: the activity's window, then an open dialog or popup. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (activity() != null) roots.add(activity().getWindow().getDecorView());
        Dialog dialog = openDialog();
        if (dialog != null && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        PopupWindow popup = openPopup();
        if (popup != null) roots.add(popup.getContentView());
        return roots;
    }

    /** The newest showing dialog of the screen on top (a dialog of a screen underneath is hidden by it). */
    private Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isShowing()) continue;
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (!(owner instanceof Activity) || owner == activity()) return shown.get(i);
        }
        return null;
    }

    private PopupWindow openPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The screen as GUIDE.md describes it. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = activity();
        if (activity == null) return "(no screen: the app is closed)\n";
        out.append("== ").append(activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) out.append(" [").append(fragment.getClass().getSimpleName()).append("]");
            }
        }
        out.append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) out.append(roots.get(i).getParent() == null && i == roots.size() - 1 && openPopup() != null
                    ? "-- popup\n" : "-- dialog\n");
            print(roots.get(i), out);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            out.append("toast: \"").append(toastText(toasts.get(toastsPrinted))).append("\"\n");
        }
        return out.toString();
    }

    private static String toastText(Toast toast) {
        String text = null;
        try {
            java.lang.reflect.Field field = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            field.setAccessible(true);
            text = (String) field.get(shadowOf(toast));
        } catch (ReflectiveOperationException e) {
            // no text of its own: read its view
        }
        if (text == null && toast.getView() != null) {
            StringBuilder b = new StringBuilder();
            collectText(toast.getView(), b);
            text = b.toString().trim();
        }
        return text;
    }

    private static void collectText(View view, StringBuilder b) {
        if (view instanceof TextView) b.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), b);
        }
    }

    private void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        String hint = "";
        if (view instanceof EditText && (text == null || text.length() == 0) && ((EditText) view).getHint() != null) {
            text = ((EditText) view).getHint();
            hint = "hint ";
        }
        if (id != null || (text != null && text.length() > 0)) {
            out.append(id == null ? "-" : id).append("  ").append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append("  ").append(hint).append('"').append(text.toString().replace("\n", "\\n")).append('"');
            }
            if (view instanceof Checkable) out.append(((Checkable) view).isChecked() ? "  [checked]" : "  [unchecked]");
            if (!view.isEnabled()) out.append("  [disabled]");
            if (view.isSelected()) out.append("  [selected]");
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), out);
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() <= 0) return null;
        try {
            if (!"id".equals(app.getResources().getResourceTypeName(view.getId()))) return null;
            String pkg = app.getResources().getResourcePackageName(view.getId());
            String name = app.getResources().getResourceEntryName(view.getId());
            return "android".equals(pkg) ? null : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- finding views

    private List<View> visible() {
        List<View> all = new ArrayList<>();
        List<View> roots = roots();
        // the topmost window takes the touches: a dialog or popup hides the activity from taps
        collect(roots.get(roots.size() - 1), all);
        return all;
    }

    private static void collect(View view, List<View> into) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }

    public View findById(String name, int n) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        int seen = 0;
        for (View view : visible()) {
            if (id != 0 && view.getId() == id && seen++ == n) return view;
        }
        return null;
    }

    public View findByText(String text, int n) {
        int seen = 0;
        for (View view : visible()) {
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim()) && seen++ == n) {
                return view;
            }
        }
        return null;
    }

    private static boolean hasClickListener(View view) {
        return view.hasOnClickListeners();
    }

    private static boolean isIdName(String s) {
        return s.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    private static String strip(String s) {
        return s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2 ? s.substring(1, s.length() - 1) : s;
    }

    /** Splits on spaces; a "quoted text" is one word; for type and js the rest of the line is the last word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) == ' ') i++;
            if (i >= line.length()) break;
            boolean last = !words.isEmpty() && (words.size() == 2 && (words.get(0).equals("type") || words.get(0).equals("js")));
            if (last) {
                words.add(strip(line.substring(i).trim()));
                break;
            }
            int end;
            if (line.charAt(i) == '"') {
                end = line.indexOf('"', i + 1);
                end = end < 0 ? line.length() : end + 1;
            } else {
                end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
            }
            words.add(line.substring(i, end));
            i = end;
        }
        return words;
    }
}
