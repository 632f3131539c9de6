package com.evrovan.gamecenter.sdk.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;
import com.evrovan.gamecenter.sdk.views.LoadingToast;
import com.evrovan.stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared test helpers: the stand-in server, bounded waits on the main looper, a fresh SDK. */
public final class TestSupport {
    /**
     * Any values work, because the stub server checks no signatures.
     */
    public static final int GID = 1001;
    public static final String APP_KEY = "test-app-key";

    private TestSupport() {
    }

    /**
     * StubServer.start returns at once when the server is already running, so every test may call
     * this.
     */
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper runs before each check, so work that was already posted counts even with
            // a timeout of 0.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The deadline is tested only after a check, so there is always at least one idle and
            // check.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The pause gives background threads, such as HTTP requests, time to post their
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void idleFor(long ms) {
        // The condition is never true, so this always runs the full time.
        idleUntil(() -> false, ms);
    }

    /** Forgets the SDK instance built by an earlier test of this JVM, so that the Builder works again. */
    public static void resetSdk() throws Exception {
        // The order is release, then logout, then clearing the toast. The Builder can build again
        // only after release.
        SogouGamePlatform.release();
        UserService.getInstance().logout(RuntimeEnvironment.getApplication()); // a user of an earlier test
        // These reflective lookups depend on the field names. A rename makes them fail with
        // NoSuchFieldException.
        Field toast = LoadingToast.class.getDeclaredField("sInstance"); // holds an earlier test's window
        toast.setAccessible(true);
        toast.set(null, null);
    }

    /** A fresh phone: no user database, device id or user file left by an earlier test of this JVM. */
    public static void freshPhone() throws Exception {
        Field db = SqliteUtils.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Dropping the singleton makes the next getInstance open the database anew.
        db.set(null, null);
        // listFiles gives null when the folder is missing. Only entries directly inside are
        // deleted, and a non-empty subfolder stays.
        File[] files = new File(Constants.SDCARD_CACHE_ROOT_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** On a fresh phone, builds the SDK as a game does and waits for initSuccess; returns what the listener received. */
    public static String[] initSdk(Activity game) throws Exception {
        // The phone is cleared before the SDK is built, so initialisation finds nothing left by an
        // earlier test.
        freshPhone();
        return startSdk(game);
    }

    /** Builds the SDK as a game does on its (next) start and waits for initSuccess. */
    public static String[] startSdk(Activity game) throws Exception {
        resetSdk();
        startServer();
        final String[] result = new String[1];
        SogouGamePlatform.getInstance(new SogouGamePlatform.Builder().attachContext(game).gid(GID)
                .appKey(APP_KEY).appName("Test Game").developMode(false)
                .initListener(new InitCallbackListener() {
                    @Override
                    public void initSuccess() {
                        result[0] = "initSuccess";
                    }

                    @Override
                    public void initFail(int code, String msg) {
                        result[0] = "initFail:" + code;
                    }
                }).build());
        // On timeout the wait result is ignored and result[0] stays null. Callers must check it.
        idleUntil(() -> result[0] != null, 15000);
        return result;
    }

    /** Registers a user on the server and logs in by password as the login screens do; returns the user. */
    public static UserInfo login(Activity game, String name) {
        StubServer.addUser(name, "secret1");
        return logIn(game, name, "secret1");
    }

    /** Logs a user the server knows in by password as the login screens do; returns the user. */
    public static UserInfo logIn(final Activity game, String name, String password) {
        final UserInfo[] in = new UserInfo[1];
        UserService.getInstance().login(game, name, password, false, "", "", new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, UserInfo user) {
                // loginSuccessCallback is the second step the login screens take. in[0] is set
                // only once it reports back.
                UserService.getInstance().loginSuccessCallback(game, user, new LoginCallbackListener() {
                    public void loginSuccess(int c, UserInfo u) {
                        in[0] = u;
                    }

                    public void loginFail(int c, String m) {
                    }
                });
            }

            @Override
            public void loginFail(int code, String msg) {
            }
        });
        if (!idleUntil(() -> in[0] != null, 10000)) {
            throw new AssertionError("login of " + name);
        }
        return in[0];
    }

    /** Starts the activity the SDK asked for last, as Android would, and returns it (or null). */
    public static Activity startNextActivity() {
        // getNextStartedActivity removes the intent, so a second call gives the following one or
        // null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent names no class to build.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed so the activity sees its extras. setup runs it through create,
            // start and resume.
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            // This runs what the activity posted while it was being created.
            shadowOf(Looper.getMainLooper()).idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
