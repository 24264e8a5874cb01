package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.reward.ScoreRecord;
import testing.Await;

/** The points history by month, all / gains / spending, a page more on each pull. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailedActivityTest {

    private static Map<String, Object> record(long id, String type, long time) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordId", "r" + id);
        record.put("title", type);
        record.put("type", type);
        record.put("score", 10);
        record.put("status", "Withdraw".equals(type) ? 0 : 1);
        record.put("time", time);
        return record;
    }

    private static int count(List<ScoreRecord> rows, int itemType) {
        int n = 0;
        for (ScoreRecord row : rows) {
            if (row.getItemType() == itemType) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void allRecordsComeTwentyToAPageUnderMonthHeadersAndTheGainsViewLeavesOutTheSpending() throws Exception {
        RewardMember user = RewardMember.loggedIn(0);
        long now = System.currentTimeMillis();
        long monthAgo = now - 40L * 24 * 3600 * 1000;
        List<Map<String, Object>> records = new ArrayList<>();
        records.add(record(1, "Withdraw", monthAgo));
        records.add(record(2, "SignIn", monthAgo + 1000));
        for (int i = 3; i <= 24; i++) {
            records.add(record(i, "OpenWeb", now - (30 - i) * 60_000L));
        }
        user.member.info.put("scoreRecords", records);

        ScoreDetailedActivity activity = Robolectric.buildActivity(ScoreDetailedActivity.class,
                new Intent(RewardMember.context(), ScoreDetailedActivity.class).putExtra("score_type", 1)).setup().get();
        Await.until(() -> activity.allRecords.size() == 20);
        assertEquals(20, count(activity.records, TaskItemAdapter2.VIEW_TYPE_ITEM));
        assertEquals(1, count(activity.records, TaskItemAdapter2.VIEW_TYPE_GROUP));

        activity.onRefresh(SwipeDirection.BOTTOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Await.until(() -> activity.allRecords.size() == 24);
        assertEquals(2, count(activity.records, TaskItemAdapter2.VIEW_TYPE_GROUP));
        assertEquals(TaskItemAdapter2.VIEW_TYPE_GROUP, activity.records.get(0).getItemType());

        activity.mToolbar.getMenu().performIdentifierAction(R.id.menu_gain_score, 0);
        Await.until(() -> activity.gainRecords.size() == 20);
        assertEquals("获得积分记录", activity.title.getText().toString());
        for (ScoreRecord row : activity.records) {
            assertFalse("Withdraw".equals(row.getType()));
        }
    }
}
