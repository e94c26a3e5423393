/*
 * Checks ss_h's options menu. About starts a feedback mail, to Gmail's compose activity or, when
 * that cannot be resolved, as a SEND intent to a matching handler. The two schedule items open
 * WebViewActivity with URLs stored from the feed.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.xemde69.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTestBase {
    static Intent pick(ss_h activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        // Takes the next intent started and not yet taken, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void checkMail(Intent mail) {
        // The subject starts with the app label and version, then model and Android release, e.g.
        // "Xem TV 1.0: [X1: 14] ".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(
                "Xem TV 1.0: [" + Build.MODEL + ": " + Build.VERSION.RELEASE + "] "));
        assertArrayEquals(new String[] {"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutWritesFeedbackInGmail() {
        Intent mail = pick(Robolectric.buildActivity(ss_h.class).setup().get(), R.id.about);
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        checkMail(mail);
    }

    @Test
    public void withoutGmailComposeSendGoesToAGmailLikeHandler() throws Exception {
        // With activity checks on, an intent for an unresolvable component fails to start, so the
        // Gmail compose activity is unavailable. Of the two text/plain SEND handlers added, the
        // one in org.mail.gm must be chosen.
        shadowOf(app()).checkActivities(true);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        for (ComponentName handler : new ComponentName[] {new ComponentName("org.mail.gm", "org.mail.gm.Write"),
                new ComponentName("org.notes", "org.notes.Share")}) {
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(handler);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(handler, send);
        }
        Intent mail = pick(Robolectric.buildActivity(ss_h.class).setup().get(), R.id.about);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("org.mail.gm.Write", mail.getComponent().getClassName());
        checkMail(mail);
    }

    @Test
    public void schedulesOpenWithTheStoredUrls() throws Exception {
        // Uses startMain first, so the schedule URLs are stored before the menu is used.
        ss_h activity = startMain();
        Intent tv = pick(activity, R.id.lc_tv);
        assertEquals(WebViewActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals(base + "/tv.html", tv.getStringExtra("url"));
        assertEquals(base + "/bd.html", pick(activity, R.id.lc_bd).getStringExtra("url"));
    }
}
