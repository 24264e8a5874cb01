package com.teltenex.flashlight.commonVip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.MemberServer;
import testing.Await;

/** The in-app web page: a help page's title button opens the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theHelpButtonOpensFeedback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL_KEY, "http://127.0.0.1/help").putExtra("isHelp", true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View help = activity.findViewById(R.id.img_title_right);
        assertEquals(View.VISIBLE, help.getVisibility());

        help.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FeedBackActivity.class, next).setup();
    }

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
