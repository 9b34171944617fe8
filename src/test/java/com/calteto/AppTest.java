/*
 * Base for the Robolectric tests of the app. Each test can serve a station list from a local
 * HttpServer and point StationLoader.stationsUrl at it, can register a billing service, and then
 * drives MainActivity. start builds and sets up the activity, then polls until the loading
 * progress bar goes away. settle advances the main looper by 100 ms. texts flattens the shown
 * TextViews of a view tree into one string, so assertions can match a whole screen. resetApp runs
 * before each test and stopServer after it.
 */
package com.calteto;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.calteto.activities.MainActivity;
import com.calteto.data.GroupRepository;
import com.calteto.tasks.StationLoader;
import com.calteto.utils.AdPersonalization;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import swmr.lgbt.pro.R;

/**
 * Starts the app as the launcher does, with its own station list server. The app keeps its loaded
 * groups, ad state and consent status in static fields, so each test starts from a fresh state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One group, "Top", holding two stations. Tests match these names, genres and locations in the
     * screen texts, e.g. "Pop, Dance · Lisbon" for Wave FM.
     */
    protected static final String STATIONS = "[{\"name\":\"Top\",\"stations\":["
            + "{\"name\":\"Wave FM\",\"url\":\"http://wave.example/live\",\"genres\":\"Pop, Dance\",\"location\":\"Lisbon\"},"
            + "{\"name\":\"Alpha Jazz\",\"url\":\"http://alpha.example/live\",\"genres\":\"Jazz\",\"location\":\"Oslo\"}]}]";

    /**
     * The server of the latest serve call, which stopServer stops.
     */
    private HttpServer server;

    @Before
    public void resetApp() {
        GroupRepository.clear();
        AdPersonalization.disableAds();
        AdPersonalization.personalizedAds = true;
        // Resets the stored consent to UNKNOWN, so the consent form is offered again; BillingTest
        // relies on a known status skipping it.
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected void serve(String json) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default; the port
        // is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The content length must be the UTF-8 byte count, which differs from json.length()
            // when the text has non-ASCII characters.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Every path answers with the same body, so the file name only gives the URL its shape;
        // this must be set before start for the load to reach this server.
        StationLoader.stationsUrl = "http://localhost:" + server.getAddress().getPort() + "/stations.json";
    }

    /** Lets the app bind to this billing service, as to the phone's Play Store. */
    protected static void installPlayStore(IInAppBillingService.Stub service) {
        // Robolectric then answers the app's bindService calls with this component and binder, so
        // BillingHelper talks to the service in-process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), service);
    }

    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLoad(activity);
        return activity;
    }

    /** The loader reads on a background thread and reports on the main looper. */
    protected static void waitForLoad(MainActivity activity) {
        View progressBar = activity.findViewById(R.id.activity_main_loading_progressBar);
        // Polls for at most 1000 rounds of 100 ms of looper time while the bar is visible;
        // yielding gives the loader's background thread a chance to post its result. If the bar
        // stays visible, the loop just ends and the test sees the screen as it is.
        for (int i = 0; i < 1000 && progressBar.getVisibility() == View.VISIBLE; i++) {
            settle();
            Thread.yield();
        }
        // One more settle after the bar hides, so posted follow-up work runs before the test
        // inspects the screen.
        settle();
    }

    protected static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts that the screen shows, one a line. */
    protected static String texts(View view) {
        // Hidden views add nothing, and neither do their subtrees; isShown is also false when any
        // ancestor is hidden.
        if (!view.isShown()) {
            return "";
        }
        // Buttons and edit fields are TextViews too, so their labels and contents appear in the
        // result.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
