package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.row;
import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.fragment.LotteryCalculatorFragment;
import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.DataServer;
import testing.Await;

/** Lottery results, their history page by page, one draw's prizes, and the prize calculator. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    private static int positionOf(LotteryActivity activity, String id) {
        for (int i = 0; i < activity.lotteries.size(); i++) {
            if (id.equals(activity.lotteries.get(i).getCategory())) {
                return i;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void latestDrawsThenHistoryPagesThenOneDraw() {
        LotteryActivity lottery = start(LotteryActivity.class, "彩票开奖");
        // Each game's draw arrives on its own; the calculator shows once the ssq and dlt draws are in.
        Await.until(() -> !lottery.lotteries.isEmpty()
                && lottery.lotteries.stream().allMatch(f -> f.getCategory() == null || f.getSuggestion() != null));
        assertEquals(View.VISIBLE, lottery.lotteryCal.getVisibility());
        assertEquals("福利彩票", lottery.lotteries.get(0).getSubtitle());
        String latest = lottery.lotteries.get(positionOf(lottery, "ssq")).getCaution();
        assertEquals(7, lottery.lotteries.get(positionOf(lottery, "ssq")).getSuggestion().split(",").length);

        tap(row(lottery.findViewById(R.id.recycler_view), positionOf(lottery, "ssq")));
        Intent toHistory = shadowOf(lottery).getNextStartedActivity();
        assertEquals("ssq", toHistory.getStringExtra("lottery_id"));
        LotteryHistoryActivity history = Robolectric.buildActivity(LotteryHistoryActivity.class, toHistory).setup().get();
        Await.until(() -> history.lotteries.size() == 20);
        assertEquals("双色球历史开奖", text(history, R.id.title_text));
        assertEquals(latest, history.lotteries.get(0).getType());

        history.onRefresh(SwipeDirection.BOTTOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> history.lotteries.size() == 40);
        assertEquals(Integer.parseInt(latest) - 20, Integer.parseInt(history.lotteries.get(20).getType()));

        tap(row(history.findViewById(R.id.recycler_view), 1));
        LotteryResultActivity result = Robolectric.buildActivity(LotteryResultActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        Await.until(() -> result.prizes.size() == 6);
        String issue = history.lotteries.get(1).getType();
        assertEquals("双色球  [" + issue + "期]", text(result, R.id.lottery_name));
        assertEquals(history.lotteries.get(1).getContent().split(",")[0], text(result, R.id.result_1));
        assertEquals("一等奖", result.prizes.get(0).getName());
    }

    /** Picks a value in the calculator's popup for the setting behind a view. */
    private static void choose(View setting, String label) {
        tap(setting);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            if (label.equals(((TextView) item.findViewById(R.id.num_text)).getText().toString())) {
                tap(item);
                return;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void calculatorCountsBetsAndChecksTheDraw() throws Exception {
        LotteryActivity.ssqLotteryNo = "2026140";
        LotteryCalculatorActivity activity = start(LotteryCalculatorActivity.class, null);
        LotteryCalculatorFragment fragment = (LotteryCalculatorFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View root = fragment.getView();
        Await.until(() -> root.findViewById(R.id.prize_layout).getVisibility() == View.VISIBLE);
        assertEquals("1 注，2元", ((TextView) root.findViewById(R.id.bet_num_and_money)).getText().toString());

        choose(root.findViewById(R.id.bet_red_ball_num), "8个");
        choose(root.findViewById(R.id.bet_blue_ball_num), "2个");
        // C(8,6) × C(2,1) = 56 bets of 2 yuan.
        assertEquals("56 注，112元", ((TextView) root.findViewById(R.id.bet_num_and_money)).getText().toString());

        choose(root.findViewById(R.id.hit_red_ball_num), "6个");
        choose(root.findViewById(R.id.hit_blue_ball_num), "1个");
        tap(root.findViewById(R.id.lottery_cal));
        TextView prizeText = root.findViewById(R.id.prize_money_text);
        Await.until(() -> prizeText.getVisibility() == View.VISIBLE);
        // The check is the one query with the picked numbers (the dlt page sends its own lottery_id).
        assertEquals("ssq", LifeTesting.asked("lottery_id", "lottery_res"));
        assertEquals("2026140", LifeTesting.asked("lottery_no", "lottery_res"));
        // 8 reds holding the 6 drawn and 2 blues holding the drawn one: the 56 bets win 1 first,
        // 1 second, 12 third, 27 fourth (5+0 and 4+1) and 15 fifth prizes.
        assertEquals("您中奖总金额（税前）是:", prizeText.getText().toString());
        RecyclerView prizes = root.findViewById(R.id.recycler_view);
        String[] wins = {"1", "1", "12", "27", "15", "0"};
        for (int i = 0; i < wins.length; i++) {
            assertEquals(wins[i], ((TextView) row(prizes, i).findViewById(R.id.prize_num)).getText().toString());
        }
        assertTrue(((TextView) root.findViewById(R.id.prize_money)).getText().toString().endsWith("元"));
    }
}
