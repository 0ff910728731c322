/*
 * The server from AppHost.startServer stays up for the whole run and is stopped in finally, even
 * when a step throws. The first intent the launcher starts is reused to build FunnyClip, so the
 * main screen gets exactly what the launcher sent. The list is read only once its adapter reports
 * more than one entry.
 */
package com.lansanex.funnyvideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lansanex.funnyvideo.model.HaiObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.FunnyVideoServer;

/**
 * Starts the app as its host would: the server stand-in, then the launcher activity under
 * Robolectric, followed to the main screen, whose videos it prints. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        FunnyVideoServer server = AppHost.startServer();
        try {
            FlashActivityFunnyClip flash = Robolectric.buildActivity(FlashActivityFunnyClip.class).setup().get();
            final ShadowActivity shadowFlash = shadowOf(flash);
            // A lambda can capture only effectively final locals, so the intent found inside the
            // idle condition is stored in this one-slot array.
            final Intent[] next = new Intent[1];
            AppHost.idleUntil(() -> (next[0] = shadowFlash.getNextStartedActivity()) != null);

            FunnyClip main = Robolectric.buildActivity(FunnyClip.class, next[0]).setup().get();
            final ListView list = (ListView) main.findViewById(R.id.listAll);
            AppHost.idleUntil(() -> list.getAdapter().getCount() > 1);
            System.out.println(main.getActionBar().getTitle() + ":");
            // The adapter's count includes footer views, so they are subtracted. For example, 20
            // videos plus 1 footer gives a count of 21 and prints items 0 to 19.
            for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                HaiObject video = (HaiObject) list.getAdapter().getItem(i);
                System.out.println("  " + video.getId() + ". " + video.getTitle());
            }
        } finally {
            server.stop();
        }
    }
}
