/*
 * Checks that the home banner stays hidden and empty when no ad is shown. It also checks that
 * analytics hits for the remote fragment's screen view and for IR detection reach the Tracker log.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

public class BannerAndTrackingTest extends AppTest {

    /**
     * Returns true only when a single log entry under the Tracker tag contains every given part.
     * Parts spread over different entries do not count.
     */
    private boolean hit(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.TAG)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void noAdHidesTheBanner() {
        HomeTelec home = home();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.pubLinearLayout);
        // 8 is View.GONE.
        assertEquals(8, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void fragmentStartAndDetectionAreTracked() {
        // A Samsung phone makes detection choose IR, which the detection event below records with
        // the custom dimension Ir.
        ShadowBuild.setManufacturer("samsung");
        home();
        assertTrue(hit("&t=screenview", "&cd=TeleComFragment"));
        assertTrue(hit("&ea=Detection IR OK", "&cd1=Ir"));
    }
}
