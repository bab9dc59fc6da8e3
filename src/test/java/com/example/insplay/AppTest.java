/*
 * Drives the home screen through Robolectric against the EventSite that SiteTest starts. It checks
 * the button lists and their icons, the timing of the offer slider, the doubled event strip and
 * its back-and-forth scrolling, the access logs sent at launch and on each tap, and which screen
 * each service opens. It also checks both forms with valid, blank and failing input. All tests
 * share one static site, so counts such as enquiries and events are taken before an action and
 * compared after it.
 */
package com.example.insplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import site.EventSite;

/** The home screen, the screens that it opens and its forms, against the stand-in site and without it. */
public class AppTest extends SiteTest {
    /**
     * These are in the order the home screen lists them: the first three are the trending buttons
     * and the other eight are the rest.
     */
    private static final String[] LABELS = {"Digital Album", "360 Degree Video", "Digital Welcome Board",
            "Event Tracking", "Selfie Point Display", "Birthday Special", "QR Display", "Insplay Team",
            "Wedding Packages", "Franchise Option", "All Services"};

    @Test
    public void showsTrendingAndOtherServicesWithTheirIcons() {
        MainActivity home = home();
        // This array runs parallel to LABELS; Robolectric's shadow records which drawable resource
        // each icon was created from.
        int[] icons = {R.drawable.ic_digi_album, R.drawable.ic_360, R.drawable.ic_welcome, R.drawable.ic_event,
                R.drawable.ic_selfi_tv, R.drawable.ic_birthday, R.drawable.ic_qr, R.drawable.ic_team,
                R.drawable.ic_wedding, R.drawable.ic_franchise, R.drawable.ic_services};
        RecyclerView trending = home.findViewById(R.id.recyclerViewTrendingButtons);
        RecyclerView others = home.findViewById(R.id.recyclerViewButtons);
        assertEquals(3, trending.getChildCount());
        assertEquals(8, others.getChildCount());
        for (int i = 0; i < LABELS.length; i++) {
            View item = i < 3 ? trending.getChildAt(i) : others.getChildAt(i - 3);
            assertEquals(LABELS[i], ((TextView) item.findViewById(R.id.buttonLabel)).getText().toString());
            ImageView icon = item.findViewById(R.id.buttonIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void offersBecomeSlidesThatMoveOnAndWrap() throws InterruptedException {
        // Robolectric's uptime clock moves only with idleFor, and waitFor keeps it still, so every
        // time below is measured from this launch.
        long launched = SystemClock.uptimeMillis();
        ViewPager2 slider = launch(MainActivity.class, null).findViewById(R.id.viewPager);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(new File("stubs/offers").list().length, slider.getAdapter().getItemCount());
        // The first move is due 3 s after the launch, the next ones every 6 s, wrapping after the third offer.
        long[] times = {2900, 3700, 8500, 9700, 15700};
        int[] pages = {0, 1, 1, 2, 0};
        for (int step = 0; step < times.length; step++) {
            // idleFor runs the looper up to launch plus times[step], so each check falls just
            // before or just after the moves at 3 s, 9 s and 15 s; for example, 2900 ms is before
            // the first move and 3700 ms is after it.
            idleFor(launched + times[step] - SystemClock.uptimeMillis());
            assertEquals("at " + times[step] + " ms", pages[step], slider.getCurrentItem());
        }
        RecyclerView pageList = (RecyclerView) slider.getChildAt(0);
        // Each round advances the clock 50 ms, so the image reply, delivered on the main looper,
        // can set the first page's drawable.
        waitFor(() -> {
            idleFor(50);
            return ((ImageView) pageList.findViewHolderForAdapterPosition(0).itemView).getDrawable() != null;
        });
    }

    @Test
    public void eventsFillTheStripTwiceAndScrollBackAndForth() throws Exception {
        // This first home screen is only created, never resumed, and it is destroyed after its
        // requests have had half a second; the last assertion checks that replies reaching it
        // later leave its strip without an adapter.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).create();
        RecyclerView leftStrip = left.get().findViewById(R.id.eventRecyclerView);
        Thread.sleep(500);
        left.destroy();
        RecyclerView strip = launch(MainActivity.class, null).findViewById(R.id.eventRecyclerView);
        waitFor(() -> strip.getAdapter() != null);
        int held = site.events.length();
        // The strip holds every event twice, so with held events position i shows event i % held;
        // for example, position held shows event 0 again.
        assertEquals(2 * held, strip.getAdapter().getItemCount());
        for (int i = 0; i < 2 * held; i++) {
            JSONObject event = site.events.getJSONObject(i % held);
            assertEquals(event.getString("event_name") + ", " + event.getString("event_date") + ", "
                    + event.getString("venue"), shown(strip, i));
        }
        // Forward until the last item shows, then back.
        int max = 0;
        int now = 0;
        // The loop goes on while the offset has not dropped below its best so far, for at most 30
        // simulated seconds, and it ends once the strip turns back.
        for (int second = 0; second < 30 && now >= max; second++) {
            idleFor(1000);
            now = strip.computeHorizontalScrollOffset();
            max = Math.max(max, now);
        }
        assertTrue(max > 0 && now < max);
        assertNull(leftStrip.getAdapter());
    }

    @Test
    public void logsTheLaunchAndEachTapWithTheLabelsSoFar() throws InterruptedException {
        MainActivity home = home();
        ViewPager2 slider = home.findViewById(R.id.viewPager);
        // The threads are counted only after the launch's requests have answered, so the taps that
        // follow are the only thing that could add more.
        waitFor(() -> logged("") != null && slider.getAdapter() != null);
        long dispatchers = dispatchers();
        Map<String, String> launchLog = logged("");
        // access_time is removed and matched by its form only, because its value changes with the
        // clock; the rest must equal the map exactly.
        assertTrue(launchLog.remove("access_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Map.of("device_id", "device-1", "device_model", "robolectric", "android_version", "15",
                "app_version", "1.1", "clicked_buttons", ""), launchLog);
        tap(home, "QR Display");
        waitFor(() -> logged("QR Display") != null);
        // clicked_buttons grows with each tap, joined by commas without spaces, so the second log
        // carries both labels.
        tap(home, "Event Tracking");
        waitFor(() -> logged("QR Display,Event Tracking") != null);
        // An equal count of NetworkDispatcher threads shows that logging the taps started no new
        // Volley request queue.
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Returns the first log whose clicked_buttons equals the argument exactly, or null; an empty
     * string finds the launch log.
     */
    private static Map<String, String> logged(String clickedButtons) {
        for (Map<String, String> log : site.accessLog) {
            if (clickedButtons.equals(log.get("clicked_buttons"))) {
                return log;
            }
        }
        return null;
    }

    /**
     * Returns the URL last passed to loadUrl on that WebView, as Robolectric's shadow records it.
     */
    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void servicesOpenTheirVideoOrPage() {
        MainActivity home = home();
        for (String label : LABELS) {
            tap(home, label);
            // tap only starts the intent, and getNextStartedActivity takes it off the queue of
            // started activities, so each label's intent is read exactly once.
            Intent intent = shadowOf(home).getNextStartedActivity();
            String url = intent.getStringExtra("url");
            // A missing url extra marks a video service, which goes to the player with video_url
            // and default_comment instead.
            boolean video = url == null;
            Class<? extends Activity> screen = video ? VideoPlayerActivity.class : WebViewActivity.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            if (video) {
                url = intent.getStringExtra("video_url");
                // The comment must contain the service's label followed by a space.
                assertTrue(label, url.endsWith(".mp4") && intent.getStringExtra("default_comment").contains(label + " "));
            } else {
                assertTrue(label, url.startsWith("https://www.eventsite.example/"));
            }
            // Launching the target screen with that intent must load the same URL into its
            // WebView.
            assertEquals(url, loaded(launch(screen, intent), video ? R.id.videoWebView : R.id.webView));
        }
        // An empty video_url makes the player fall back to its default video.
        Intent empty = new Intent().putExtra("video_url", "");
        assertEquals("https://eventsite.example/user/ads/digi1.mp4",
                loaded(launch(VideoPlayerActivity.class, empty), R.id.videoWebView));
    }

    @Test
    public void failuresAreShownWhenTheSiteIsDownAndTheAppStillWorks() throws Exception {
        // With the site stopped, every request fails; the finally block starts a new site on the
        // same URL because the other tests and stopSite use the static site.
        site.stop();
        try {
            MainActivity home = home();
            waitFor(() -> ShadowToast.showedToast("Failed to load offers") && ShadowToast.showedToast("Failed to load events"));
            tap(home, "Birthday Special");
            opened(home, VideoPlayerActivity.class);
            Activity enquiry = launch(EnquiryActivity.class, null);
            submit(enquiry, "Failed to send enquiry", "Asha", "9876543210");
            Activity event = launch(CreateEventActivity.class, null);
            submit(event, "Failed to create event", "Mehta Reception", "2027-03-01", "Lake View Resort");
            assertFalse(enquiry.isFinishing() || event.isFinishing());
        } finally {
            site = new EventSite(MainActivity.SITE);
        }
    }

    @Test
    public void emptyScreenShowsItsLabel() {
        EmptyActivity screen = launch(EmptyActivity.class, new Intent().putExtra("button", "Photo Booth"));
        assertEquals("Photo Booth", ((TextView) screen.findViewById(R.id.emptyText)).getText().toString());
    }

    @Test
    public void enquiriesReachTheSiteWithTheButtonsNameAndThePlayersComment() throws InterruptedException {
        // Earlier tests may already have posted enquiries, so the new ones are read from index
        // before onward.
        int before = site.enquiries.size();
        MainActivity home = home();
        home.findViewById(R.id.enquiryButton).performClick();
        // The home screen's enquiry button passes "Enquiry" as the button and no comment, and
        // submit fills only name and phone, so the posted message is empty.
        Activity form = launch(EnquiryActivity.class, opened(home, EnquiryActivity.class));
        submit(form, "Enquiry sent", "Asha", "9876543210");
        assertTrue(form.isFinishing());
        tap(home, "QR Display");
        Intent video = opened(home, VideoPlayerActivity.class);
        VideoPlayerActivity player = launch(VideoPlayerActivity.class, video);
        // moreVideosBtn opens an ACTION_VIEW intent for an Instagram page; enquireNowBtn opens the
        // form with the player's comment and no button label.
        player.findViewById(R.id.moreVideosBtn).performClick();
        Intent instagram = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals(Uri.parse("https://www.instagram.com/example_account/"), instagram.getData());
        player.findViewById(R.id.enquireNowBtn).performClick();
        submit(launch(EnquiryActivity.class, opened(player, EnquiryActivity.class)), "Enquiry sent", "Ravi", "1");
        assertEquals(Map.of("name", "Asha", "phone", "9876543210", "message", "", "button", "Enquiry"),
                site.enquiries.get(before));
        assertEquals(Map.of("name", "Ravi", "phone", "1", "message", video.getStringExtra("default_comment"),
                "button", ""), site.enquiries.get(before + 1));
    }

    @Test
    public void createdEventsAreListedAndShownAtTheNextLaunch() throws InterruptedException {
        // The new event is appended after the seeded ones, so after a fresh launch it shows at
        // position seeded.
        int seeded = site.events.length();
        MainActivity home = launch(MainActivity.class, null);
        home.findViewById(R.id.fab).performClick();
        Activity form = launch(CreateEventActivity.class, opened(home, CreateEventActivity.class));
        submit(form, "Event created", "Mehta Reception", "2027-03-01", "Lake View Resort");
        assertTrue(form.isFinishing());
        RecyclerView strip = launch(MainActivity.class, null).findViewById(R.id.eventRecyclerView);
        waitFor(() -> strip.getAdapter() != null);
        assertEquals("Mehta Reception, 2027-03-01, Lake View Resort", shown(strip, seeded));
    }

    @Test
    public void anEmptyFieldPostsNothing() throws InterruptedException {
        int enquiries = site.enquiries.size();
        int events = site.events.length();
        Activity enquiry = launch(EnquiryActivity.class, null);
        // A blank name, and then a blank date, must each be refused with its own toast before any
        // request is made.
        submit(enquiry, "Please enter your name and phone", "", "9876543210");
        Activity event = launch(CreateEventActivity.class, null);
        submit(event, "Please fill in every field", "Mehta Reception", "", "Lake View Resort");
        // This gives any request that was sent anyway time to reach the site before the counts are
        // compared.
        Thread.sleep(300);
        assertEquals(enquiries, site.enquiries.size());
        assertEquals(events, site.events.length());
        assertFalse(enquiry.isFinishing() || event.isFinishing());
    }
}
