package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.Await;

/** The daily sign-in, its streak and the video boost. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private static SignInActivity open(Intent intent) {
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    @Test
    public void signingInCreditsThePointsAndShowsTheStreakAndTheDayInTheCalendar() throws Exception {
        RewardMember user = RewardMember.loggedIn(0);

        SignInActivity activity = open(new Intent(RewardMember.context(), SignInActivity.class));
        Await.until(() -> activity.signInData != null);

        assertEquals(10, user.score());
        assertEquals("今天已签到", activity.todaySignInText.getText().toString());
        assertEquals("1", activity.dayNum.getText().toString());
        assertEquals("1", activity.accumulateDayNum.getText().toString());
        // the reminder switch starts on: tomorrow's reminder is set
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.teltenex.flashlight.action.task.finish".equals(i.getAction())));
    }

    @Test
    public void aStreakGivesMorePointsEachDayAndTheVideoBoostDoublesTodayOnce() throws Exception {
        RewardMember user = RewardMember.loggedIn(0);
        List<String> dates = new ArrayList<>();
        dates.add(LocalDate.now().minusDays(2).toString());
        dates.add(LocalDate.now().minusDays(1).toString());
        user.member.info.put("signInDates", dates);

        SignInActivity first = open(new Intent(RewardMember.context(), SignInActivity.class));
        Await.until(() -> first.signInData != null);
        assertEquals("3", first.dayNum.getText().toString());
        assertEquals(20, user.score());

        Intent boosted = new Intent(RewardMember.context(), SignInActivity.class).putExtra("boost", 1);
        SignInActivity second = open(boosted);
        Await.until(() -> second.signInData != null);
        assertEquals(40, user.score());

        SignInActivity third = open(boosted);
        Await.until(() -> third.signInData != null);
        assertEquals("3", third.dayNum.getText().toString());
        assertEquals(40, user.score());
    }
}
