/*
 * Launches the home screen and waits until the offers, the events and a first access log have
 * arrived. It then prints the number of offer pages, what every item of the event strip and both
 * button lists shows, and the logs the site received.
 */
package com.example.insplay;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;

/** The start: the home screen against the stand-in site, and what both then hold. */
public class Start extends SiteTest {

    @Test
    public void start() throws InterruptedException {
        MainActivity home = home();
        ViewPager2 slider = home.findViewById(R.id.viewPager);
        RecyclerView strip = home.findViewById(R.id.eventRecyclerView);
        waitFor(() -> slider.getAdapter() != null && strip.getAdapter() != null && !site.accessLog.isEmpty());
        System.out.println("Offer pages: " + slider.getAdapter().getItemCount());
        for (int id : new int[]{R.id.eventRecyclerView, R.id.recyclerViewTrendingButtons, R.id.recyclerViewButtons}) {
            RecyclerView list = home.findViewById(id);
            // getItemCount covers every item, not only those on screen, because shown binds its
            // own holder.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                System.out.println(home.getResources().getResourceEntryName(id) + ": " + shown(list, i));
            }
        }
        System.out.println("The site received access logs: " + site.accessLog);
    }
}
