package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.teltenex.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.MemberServer;
import testing.Await;

/** The feedback screen: what is sent reaches the vendor. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void sentFeedbackReachesTheVendorAndTheScreenThanks() throws Exception {
        MemberServer server = MemberServer.startShared();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("灯光太暗");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13700000009");
        feedback.findViewById(R.id.feedback_submit).performClick();
        Await.until(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        Map<String, String> received = server.feedback.get(server.feedback.size() - 1);
        assertEquals("灯光太暗", received.get("content"));
        assertEquals("13700000009", received.get("contact"));
    }
}
