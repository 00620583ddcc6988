package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavio.houses.mcpe.activities.MainActivity;
import com.quadavio.houses.mcpe.utilities.Constant;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** The host's part in tests: Picasso's provider, the main looper, started activities, ad switches. */
public final class Host {

    private Host() {
    }

    /** Does what Android does before an activity starts, and turns every ad switch off. */
    public static void start() throws Exception {
        // Picasso gets its context from this provider, and Robolectric does not start providers by
        // itself, so it is set up before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Only public fields of the boxed Boolean type are switched off, and set(null, ...) needs
        // each of them to be static; a primitive boolean field keeps its value.
        for (Field field : Constant.class.getFields()) {
            if (field.getType() == Boolean.class) {
                field.set(null, false);
            }
        }
    }

    /** Runs the main looper in steps of stepMs (of the looper's clock) until done, or fails. */
    public static void runUntil(BooleanSupplier done, long stepMs, String what) throws InterruptedException {
        // There are at most 1000 steps, so a stepMs of 10 gives 10 s of looper time. The real 10
        // ms sleep lets network and background threads move on, so a stepMs of 0 waits on those
        // threads alone.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a condition met on the last step still
        // passes.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the last screen asked for, as Android would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The intent must name its component, and the test fails when some other screen was asked
        // for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen once its list has been filled from the catalogue. */
    public static RecyclerView recentList(MainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The wait covers laid-out children as well as adapter items, because callers click
        // getChildAt(0).
        runUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10, "the recent list");
        return list;
    }

    /** Runs body while every HTTPS connection fails, as if the servers were down. */
    public static void serversDown(ThrowingRunnable body) throws Exception {
        SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext none = SSLContext.getInstance("TLS");
        none.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            // Every server chain is rejected, so each handshake fails with this message; tests
            // look for "server down" in errors.
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("server down");
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        // The new default applies only to connections made after it is set. It is put back in
        // finally so a failing body does not leave later tests offline.
        HttpsURLConnection.setDefaultSSLSocketFactory(none.getSocketFactory());
        try {
            body.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(real);
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
