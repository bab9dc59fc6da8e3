/*
 * Builds the home screen: an offer image slider that advances by itself, a horizontal strip of
 * live events that drifts back and forth, and two grids of service buttons split from one master
 * list. Offers and events arrive as JSON arrays through the single Volley queue created in
 * onCreate, so every network helper needs that queue to exist first. A button tap is routed by its
 * label to a video page, a web page or a fallback screen. onCreate and every tap handler also post
 * a device and click report to the logging endpoint. Two Handlers run the repeating scroll loops
 * until onDestroy clears them.
 */
package com.example.insplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private ViewPager2 imageSlider;
    private RequestQueue requestQueue;
    /**
     * Built with the constructing thread's Looper, so the slider runnable runs on the UI thread
     * and can touch views.
     */
    private Handler sliderHandler = new Handler();
    /**
     * Index of the slider page last scrolled to by autoScrollRunnable; the code here never changes
     * it on manual swipes.
     */
    private int currentPosition = 0;
    private ImageSliderAdapter imageSliderAdapter;

    private RecyclerView trendingButtonsRecyclerView;
    private RecyclerView otherButtonsRecyclerView;
    /**
     * Split point of the master button list: items before this index go to the top grid and the
     * rest go to the bottom grid.
     */
    private final int TRENDING_COUNT = 3;
    private RecyclerView eventRecyclerView;
    /**
     * Every label tapped since the activity was created, in order and with repeats; nothing here
     * clears it, so each access report carries the whole history.
     */
    private List<String> clickedButtons = new ArrayList<>();


    // The site's address; the site.url system property sets another.
    static final String SITE = System.getProperty("site.url", "https://www.eventsite.example");
    /**
     * Endpoint that receives the device and click reports sent by logAccess.
     */
    private static final String LOG_URL = SITE + "/admin/log_access.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window lay content outside the normal screen bounds, for example under the
        // status and navigation bars.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        // Notification posting became a runtime permission at API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
        setContentView(R.layout.activity_main);
        // Must come before logAccess and the two fetch calls below, because each of them adds a
        // request to this queue.
        requestQueue = Volley.newRequestQueue(this);
        logAccess();
        FloatingActionButton fab = findViewById(R.id.fab);
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.fab_pulse);
        fab.startAnimation(pulse);

        fab.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, CreateEventActivity.class);
            logAccess();
            startActivity(intent);
        });



        imageSlider = findViewById(R.id.viewPager);
        eventRecyclerView = findViewById(R.id.eventRecyclerView);
        eventRecyclerView.setHasFixedSize(true);
        trendingButtonsRecyclerView = findViewById(R.id.recyclerViewTrendingButtons);
        otherButtonsRecyclerView = findViewById(R.id.recyclerViewButtons);

        // The offers load asynchronously and the slider adapter is only set in the response, so
        // until then the slider runnable finds a null adapter and just re-posts itself.
        loadOffersFromURL(SITE + "/offers/offers.json");
        imageSlider.setOffscreenPageLimit(1);
        // The first slide change comes after 3 s; after that the runnable schedules itself at its
        // own interval.
        sliderHandler.postDelayed(autoScrollRunnable, 3000);
        fetchLiveEvents(SITE + "/user/get_events.php");






        // 🔹 MASTER BUTTON LIST
        String[] buttonLabels = {
                "Digital Album",
                "360 Degree Video",
                "Digital Welcome Board",
                "Event Tracking",
                "Selfie Point Display",
                "Birthday Special",
                "QR Display",
                "Insplay Team",
                "Wedding Packages",
                "Franchise Option",
                "All Services"
        };

        // Paired with buttonLabels by index, so both arrays must keep the same order and length; a
        // shorter icon array would throw ArrayIndexOutOfBoundsException in the loop below.
        int[] buttonIcons = {
                R.drawable.ic_digi_album,
                R.drawable.ic_360,
                R.drawable.ic_welcome,
                R.drawable.ic_event,
                R.drawable.ic_selfi_tv,
                R.drawable.ic_birthday,
                R.drawable.ic_qr,
                R.drawable.ic_team,
                R.drawable.ic_wedding,
                R.drawable.ic_franchise,
                R.drawable.ic_services
        };

        // 🔹 ALL BUTTONS (TOP + BOTTOM)
        List<ButtonItem> allItems = new ArrayList<>();
        for (int i = 0; i < buttonLabels.length; i++) {
            allItems.add(new ButtonItem(buttonLabels[i], buttonIcons[i]));
        }

        // 🔹 TOP BUTTONS = FIRST 3 (TRENDING)
        List<ButtonItem> trendingItems = allItems.subList(0, TRENDING_COUNT);
        // Both lists are subList views of allItems. With 11 items, the top grid gets indices 0 to
        // 2 and the bottom gets indices 3 to 10, which is two rows of four.
        List<ButtonItem> otherButtons = allItems.subList(TRENDING_COUNT, allItems.size());

        // 🔹 TRENDING SERVICES (TOP) – ALWAYS 3 COLUMNS
        trendingButtonsRecyclerView.setLayoutManager(
                new GridLayoutManager(this, 3)
        );
        // Both grids share handleButtonClick, so the position of a label does not change what a
        // tap does.
        trendingButtonsRecyclerView.setAdapter(
                new ButtonAdapter(this, trendingItems, this::handleButtonClick)
        );

        // 🔻 BOTTOM RECYCLERVIEW → GRID
        otherButtonsRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        otherButtonsRecyclerView.setAdapter(
                new ButtonAdapter(this, otherButtons, this::handleButtonClick)
        );

        View enquiryBtn = findViewById(R.id.enquiryButton);
        enquiryBtn.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, EnquiryActivity.class);
            i.putExtra("button", "Enquiry");
            logAccess();
            startActivity(i);
        });

    }

    /**
     * The label is recorded before logging so the report includes this tap. The switch matches
     * exact label strings, so renaming an entry in the master list also needs its case renamed.
     * Each branch calls logAccess again, so a single tap sends two reports.
     */
    private void handleButtonClick(ButtonItem item) {
        String label = item.getLabel();
        clickedButtons.add(label);
        logAccess();
        switch (label) {

            // 🎥 VIDEO BUTTONS
            case "Digital Album":
                logAccess();
                Intent digiIntent = new Intent(this, VideoPlayerActivity.class);
                // The comment travels with the video and is forwarded to the enquiry form from the
                // player screen.
                digiIntent.putExtra("video_url", "https://eventsite.example/user/ads/digi1.mp4");
                digiIntent.putExtra("default_comment", "Hi, I'm interested to know more about this Digital Album Service kindly contact me back");
                startActivity(digiIntent);
                break;

            case "360 Degree Video":
                logAccess();
                Intent vrIntent = new Intent(this, VideoPlayerActivity.class);
                vrIntent.putExtra("video_url", "https://eventsite.example/user/ads/360_degree.mp4");
                vrIntent.putExtra("default_comment", "Hi, I'm interested to know more about this 360 Degree Video Display Service kindly contact me back");
                startActivity(vrIntent);
                break;

            case "Digital Welcome Board":
                logAccess();
                Intent welcomeIntent = new Intent(this, VideoPlayerActivity.class);
                welcomeIntent.putExtra("video_url", "https://eventsite.example/user/ads/digi_welcome.mp4");
                welcomeIntent.putExtra("default_comment", "Hi, I'm interested to know more about this Digital Welcome Board Service kindly contact me back");
                startActivity(welcomeIntent);
                break;

            case "Selfie Point Display":
                logAccess();
                Intent selfiIntent = new Intent(this, VideoPlayerActivity.class);
                selfiIntent.putExtra("video_url", "https://eventsite.example/user/ads/Service11_Selfi_Point_Display.mp4");
                selfiIntent.putExtra("default_comment", "Hi, I'm interested to know more about this Selfie Point Display Service kindly contact me back");
                startActivity(selfiIntent);
                break;

            case "Birthday Special":
                logAccess();
                Intent birthdayIntent = new Intent(this, VideoPlayerActivity.class);
                birthdayIntent.putExtra("video_url", "https://eventsite.example/user/ads/birthday_special.mp4");
                birthdayIntent.putExtra("default_comment", "Hi, I'm interested to know more about this Birthday Special Service kindly contact me back");
                startActivity(birthdayIntent);
                break;

            case "QR Display":
                logAccess();
                Intent qrIntent = new Intent(this, VideoPlayerActivity.class);
                qrIntent.putExtra("video_url", "https://eventsite.example/user/ads/QR_Selfi.mp4");
                qrIntent.putExtra("default_comment", "Hi, I'm interested to know more about this QR Display Service kindly contact me back");
                startActivity(qrIntent);
                break;

            case "Franchise Option":
                logAccess();
                Intent franchiseIntent = new Intent(this, VideoPlayerActivity.class);
                franchiseIntent.putExtra("video_url", "https://eventsite.example/user/ads/franchise.mp4");
                franchiseIntent.putExtra("default_comment", "Hi, I'm interested to know more about this Franchise Option Service kindly contact me back");
                startActivity(franchiseIntent);
                break;

            // 🌐 WEB PAGES
            case "Event Tracking":
                // The web-page cases open the URL inside the app through openWeb rather than an
                // external browser.
                openWeb("https://www.eventsite.example/admin/bill.php");
                logAccess();
                break;

            case "Insplay Team":
                openWeb("https://www.eventsite.example/#photographers");
                logAccess();
                break;

            case "Wedding Packages":
                openWeb("https://www.eventsite.example/offers/Wedding_Packages.pdf");
                logAccess();
                break;

            case "All Services":
                openWeb("https://www.eventsite.example/user/services.php");
                logAccess();
                break;

            // 🚧 DEFAULT
            default:
                // All 11 labels in the master list have their own case, so only a label added
                // without a case reaches here; EmptyActivity receives that label.
                logAccess();
                Intent i = new Intent(MainActivity.this, EmptyActivity.class);
                i.putExtra("button", label);
                startActivity(i);
                break;
        }
    }


    private void openWeb(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }



    private void loadOffersFromURL(String url) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    // The whole JSON array goes to a new adapter on each successful response,
                    // which also makes the slider runnable start moving pages.
                    imageSliderAdapter = new ImageSliderAdapter(this, response);
                    imageSlider.setAdapter(imageSliderAdapter);
                },
                error -> {
                    Toast.makeText(this, "Failed to load offers", Toast.LENGTH_SHORT).show();
                }
        );

        requestQueue.add(jsonArrayRequest);
    }

    private void fetchLiveEvents(String url) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    // The response can arrive after the activity is gone; this return stops it
                    // from touching destroyed views.
                    if (isDestroyed()) return;
                    List<JSONObject> eventList = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // An entry that is not a JSON object is skipped after its stack trace
                            // is printed, so the strip shows only the valid entries.
                            JSONObject event = response.getJSONObject(i);
                            eventList.add(event);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is doubled with a copy of itself, so 5 events become 10 rows, the
                    // same order shown twice.
                    List<JSONObject> loopList = new ArrayList<>(eventList);
                    eventList.addAll(loopList);
                    LinearLayoutManager layoutManager =
                            new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                    eventRecyclerView.setLayoutManager(layoutManager);
                    EventAdapter adapter = new EventAdapter(eventList, this);
                    eventRecyclerView.setAdapter(adapter);
                    // Each successful response starts its own scroll loop on the shared handler
                    // and direction flag.
                    startSmoothBidirectionalScroll(layoutManager, adapter);
                },
                error -> {
                    Toast.makeText(this, "Failed to load events", Toast.LENGTH_SHORT).show();
                }
        );
        requestQueue.add(jsonArrayRequest);
    }

    private final Handler eventScrollHandler = new Handler();
    /**
     * Direction shared by the event scroll loop: true moves the strip right-to-left through the
     * list, false moves it back.
     */
    private boolean scrollForward = true;

    private void startSmoothBidirectionalScroll(
            LinearLayoutManager layoutManager,
            EventAdapter adapter
    ) {
        Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Returning here skips the re-post, so an empty list ends the loop for good.
                if (adapter.getItemCount() == 0) return;
                if (scrollForward) {
                    // Moving 2 px every 20 ms gives a steady drift of about 100 px per second.
                    eventRecyclerView.scrollBy(2, 0);
                } else {
                    eventRecyclerView.scrollBy(-2, 0);
                }
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // The direction flips at either end. With 10 rows, once row 9 is visible the strip
                // turns back, and once row 0 is the first visible row it runs forward again.
                if (lastVisible >= adapter.getItemCount() - 1) {
                    scrollForward = false;
                } else if (firstVisible <= 0) {
                    scrollForward = true;
                }
                eventScrollHandler.postDelayed(this, 20);
            }
        };
        eventScrollHandler.postDelayed(scrollRunnable, 20);
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves the slider only while offers are loaded and non-empty. Re-posts every 6 s.
            if (imageSliderAdapter != null && imageSliderAdapter.getItemCount() > 0) {
                currentPosition++;
                // Wraps past the last page: with 4 offers, position 3 becomes 4, then 0, so the
                // slider returns to the first page.
                currentPosition %= imageSliderAdapter.getItemCount();
                smoothScrollViewPager(imageSlider, currentPosition);
            }
            sliderHandler.postDelayed(this, 6000);
        }
    };

    private void smoothScrollViewPager(ViewPager2 viewPager, int targetPosition) {
        // The cast assumes ViewPager2 keeps its internal RecyclerView as child 0; the smooth
        // scroller is driven through that view's layout manager.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);

        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel; at 480 dpi it is 0.3125 ms, so a 1080 px
                // page takes about 338 ms. A larger numerator gives a slower slide.
                return 150f / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(targetPosition);
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    @Override
    protected void onDestroy() {
        sliderHandler.removeCallbacks(autoScrollRunnable);
        // A null token removes every pending runnable on this handler, including any scroll loops
        // started by earlier responses.
        eventScrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Sends a report and ignores both the response and any error, so a failed log has no visible
     * effect on the user.
     */
    private void logAccess() {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                LOG_URL,
                response -> {},
                error -> {}
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                @SuppressLint("HardwareIds") String androidId =
                        Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID
                        );
                params.put("device_id", androidId);
                params.put("device_model", Build.MODEL);
                params.put("android_version", Build.VERSION.RELEASE);
                params.put("app_version", "1.1");
                // Device-local time in the default locale; the string carries no time zone.
                String accessTime = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                ).format(new Date());
                params.put("access_time", accessTime);
                // Joins the full tap history, for example "QR Display,Digital Album", and is empty
                // before any tap.
                params.put("clicked_buttons", TextUtils.join(",", clickedButtons));
                return params;
            }

        };
        requestQueue.add(request);
    }

}
