// Stand-in for the phone's system side that Robolectric lacks: the accessibility framework handing a
// service the front app's window, its events and global back, the launcher starting another app, and
// the input method manager binding the keyboard to a focused field. It shows the stand-in chat apps
// (ChatApp) under the three platforms' packages, one at the front. Use, with Host.ServiceShadow (registered in
// src/test/resources/robolectric.properties): start(); show(pkg) (+ addChat/postIncoming on it);
// keyboard(setupService(KeyboardService)); connect(setupService(AutoReplyService)); runUntil(...); stop().
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

public final class Host {
    public static final List<String> PACKAGES = List.of("com.tencent.mm", "com.taobao.qianniu", "com.xingin.qianfan");
    /** Simulated milliseconds per idle step, and real milliseconds slept per step for IO threads. */
    static final long STEP_MS = 10;
    static final long SLEEP_MS = 3;

    static final Map<String, ChatApp> apps = new LinkedHashMap<>();
    static ChatApp front;
    static long lastChange;
    static AccessibilityService service;
    static InputMethod keyboard;

    private Host() {
    }

    /** Turns on real accessibility nodes and registers the launch intents of the three platforms. */
    public static void start() {
        stop();
        System.setProperty("robolectric.useRealAni", "true");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : PACKAGES) {
            ComponentName c = new ComponentName(pkg, ChatApp.class.getName());
            pm.addActivityIfNotPresent(c);
            try {
                pm.addIntentFilterForActivity(c, launcher);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void stop() {
        System.clearProperty("robolectric.useRealAni");
        apps.clear();
        front = null;
        service = null;
        keyboard = null;
    }

    /** Brings the stand-in of pkg to the front (started on first use, else as it was left). */
    public static ChatApp show(String pkg) {
        ChatApp app = apps.get(pkg);
        if (app == null) {
            Intent i = new Intent().putExtra(ChatApp.EXTRA_PKG, pkg);
            app = Robolectric.buildActivity(ChatApp.class, i).setup().get();
            View decor = app.getWindow().getDecorView();
            decor.getViewRootImpl().dispatchAppVisibility(true);
            ChatApp me = app;
            app.onChange = type -> {
                lastChange = SystemClock.uptimeMillis();
                if (me == front) {
                    deliverLater(type, me.platformPackage());
                }
            };
            decor.getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> {
                if (me == front && now instanceof EditText) {
                    bind((EditText) now);
                }
            });
            apps.put(pkg, app);
        }
        if (front != app) {
            front = app;
            deliverLater(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, pkg);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View focused = app.getCurrentFocus();
        if (focused instanceof EditText) {
            bind((EditText) focused);
        }
        return app;
    }

    public static ChatApp front() {
        return front;
    }

    public static ChatApp app(String pkg) {
        return apps.get(pkg);
    }

    /** Connects the service (its onServiceConnected runs): it gets the front window, back and events. */
    public static void connect(AccessibilityService s) {
        service = s;
        ReflectionHelpers.callInstanceMethod(s, "onServiceConnected");
    }

    /** True when no stand-in has changed for ms of simulated time. */
    public static boolean quiet(long ms) {
        return SystemClock.uptimeMillis() - lastChange >= ms;
    }

    /** The keyboard bound to the front stand-in's focused field from now on. */
    public static void keyboard(InputMethodService ime) {
        keyboard = (InputMethod) ime.onCreateInputMethodInterface();
        if (front != null && front.getCurrentFocus() instanceof EditText) {
            bind((EditText) front.getCurrentFocus());
        }
    }

    /** A live root of the front stand-in's window, read anew on every call (null when none is shown). */
    public static AccessibilityNodeInfo root() {
        if (front == null) {
            return null;
        }
        ViewRootImpl vri = front.getWindow().getDecorView().getViewRootImpl();
        return AccessibilityInteractionClient.getInstance().findAccessibilityNodeInfoByAccessibilityId(
                vri.getDirectAccessibilityConnectionId(), AccessibilityWindowInfo.ANY_WINDOW_ID,
                AccessibilityNodeInfo.ROOT_NODE_ID, false, 0, null);
    }

    /** Back on the front stand-in, as the key would give it. */
    public static void back() {
        if (front != null) {
            front.onBackPressed();
        }
    }

    /**
     * Idles the main looper in small steps of simulated time, with short real sleeps so that IO threads
     * can finish, until done holds or maxMs of simulated time pass; the app's launches of a platform's
     * package bring its stand-in to the front meanwhile. True when done held.
     */
    public static boolean runUntil(BooleanSupplier done, long maxMs) {
        long end = SystemClock.uptimeMillis() + maxMs;
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            for (Intent i = shadowOf(app).peekNextStartedActivity(); i != null && PACKAGES.contains(packageOf(i));
                    i = shadowOf(app).peekNextStartedActivity()) {
                shadowOf(app).getNextStartedActivity();
                show(packageOf(i));
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (SystemClock.uptimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            try {
                Thread.sleep(SLEEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private static String packageOf(Intent i) {
        return i.getComponent() != null ? i.getComponent().getPackageName() : i.getPackage();
    }

    private static void bind(EditText field) {
        if (keyboard == null) {
            return;
        }
        EditorInfo ei = new EditorInfo();
        ei.packageName = front.platformPackage();
        ei.fieldId = field.getId();
        InputConnection ic = field.onCreateInputConnection(ei);
        keyboard.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
        keyboard.startInput(ic, ei);
    }

    /** Accessibility events reach the service a moment after the change, as the framework sends them. */
    private static void deliverLater(int type, String pkg) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (service != null) {
                AccessibilityEvent e = new AccessibilityEvent(type);
                e.setPackageName(pkg);
                e.setClassName(ChatApp.class.getName());
                service.onAccessibilityEvent(e);
            }
        }, 100);
    }

    /** Gives the service the front stand-in's window and its back. */
    @Implements(AccessibilityService.class)
    public static class ServiceShadow extends ShadowAccessibilityService {
        @Implementation
        protected AccessibilityNodeInfo getRootInActiveWindow() {
            return front != null ? root() : super.getRootInActiveWindow();
        }

        @Implementation
        protected boolean performGlobalAction(int action) {
            if (action == AccessibilityService.GLOBAL_ACTION_BACK) {
                back();
            }
            return super.performGlobalAction(action);
        }
    }
}
