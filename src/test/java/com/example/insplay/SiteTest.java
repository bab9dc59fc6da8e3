/*
 * Base class for the app's Robolectric tests. One EventSite per test class is started before the
 * first test and stopped after the last. The helpers launch screens, drive the main looper, tap
 * buttons, fill forms and read what list items show. Network replies reach the screens only
 * through the main looper, so a test must idle it with idleFor or waitFor before checking them.
 */
package com.example.insplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import site.EventSite;

/** Runs the app against the stand-in site at site.url. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    /**
     * This field is static, so every test of a class shares the site; a test may replace it, and
     * stopSite stops whichever site is current.
     */
    static EventSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new EventSite(MainActivity.SITE);
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @Before
    public void giveDeviceId() {
        // Robolectric leaves it null, and Volley refuses a null form value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // lists are laid out when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity home() {
        MainActivity home = launch(MainActivity.class, null);
        // This lets 100 ms of tasks posted during launch run on the main looper before the caller
        // reads the screen.
        idleFor(100);
        return home;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock standing, until Volley's answers arrive. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 10 s deadline is wall-clock time, because Volley works on real threads; the
        // condition is tested before each pass.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // idle runs only what is due now and does not move the clock, so timing tests keep
            // their launch-relative times.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(Activity home, String label) {
        for (int grid : new int[]{R.id.recyclerViewTrendingButtons, R.id.recyclerViewButtons}) {
            RecyclerView buttons = home.findViewById(grid);
            // Only attached children are searched, and child i is taken to show position i, which
            // holds while the list is unscrolled; a label that is not found is simply not clicked.
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (shown(buttons, i).equals(label)) {
                    buttons.getChildAt(i).performClick();
                }
            }
        }
    }

    static Intent opened(Activity from, Class<?> screen) {
        // This takes the next started intent off the activity's queue, so each intent can be read
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Fills the form's fields in order, submits it and checks the toast that follows. */
    static void submit(Activity form, String toast, String... fields) throws InterruptedException {
        // For the enquiry form only name and phone are filled, so the message stays as the intent
        // set it.
        int[] ids = form instanceof EnquiryActivity ? new int[]{R.id.nameInput, R.id.phoneInput}
                : new int[]{R.id.eventNameInput, R.id.eventDateInput, R.id.venueInput};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        // The count is taken before the click, so the wait ends only on a new toast, whether the
        // field check or the reply shows it.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The texts that the list's item at position shows, joined by ", ". */
    static String shown(RecyclerView list, int position) {
        // A fresh holder is bound, so positions that are not on screen can be read too; only
        // direct TextView children count, so a button row gives just its label and an event row
        // gives its name, date and venue.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        ViewGroup item = (ViewGroup) holder.itemView;
        String texts = "";
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof TextView) {
                texts += (texts.isEmpty() ? "" : ", ") + ((TextView) item.getChildAt(i)).getText();
            }
        }
        return texts;
    }
}
