/*
 * Shows the account's name and score above a two-column grid of exchange options and handles the
 * screen's buttons. onCreate sets up the window, binds the views, builds the adapter over the
 * shared exchangeItems list in setupViews, and only then fills that list in loadData. This order
 * matters because loadData notifies the adapter that setupViews creates. The adapter holds the
 * same list reference, so the added items appear once notifyDataSetChanged runs. Taps on an option
 * are handled inside IntegralExchangeItemAdapter. This activity handles the back and
 * exchange-record buttons and the hardware back key.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.reward.ExchangeItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.widget.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeActivity extends Activity {


    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.my_integral)
    TextView name;


    IntegralExchangeItemAdapter adapter;
    List<ExchangeItem> exchangeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_integral_exchange_layout);


        // Binding needs the content view set above, because the generated binding searches the
        // window's decor view and throws on a missing id.
        ButterKnife.bind(this);


        setupViews();

        loadData();

    }

    private void loadData() {
        // Three fixed entries are built: a member entry, a cash entry, then another member entry.
        // The adapter reads type only to choose which screen the row's button opens.
        ExchangeItem vipExchange = new ExchangeItem();
        vipExchange.title = "\u4f1a\u5458\u5151\u6362";
        vipExchange.description = "299\u79ef\u5206\u8d77";
        vipExchange.imageUrl = "http://www.vendor.example/static/member/draw/vip.png";
        vipExchange.type = IntegralExchangeItemAdapter.MEMBER_VIEW_TYPE;
        exchangeItems.add(vipExchange);

        ExchangeItem cashExchange = new ExchangeItem();
        cashExchange.title = "\u73b0\u91d1\u5151\u6362";
        cashExchange.description = "100\u79ef\u5206=1\u5143";
        cashExchange.imageUrl = "http://www.vendor.example/static/member/draw/integral.png";
        cashExchange.type = IntegralExchangeItemAdapter.CASH_VIEW_TYPE;
        exchangeItems.add(cashExchange);

        ExchangeItem secondVipExchange = new ExchangeItem();
        secondVipExchange.title = "\u4f1a\u5458\u5151\u6362";
        secondVipExchange.description = "299\u79ef\u5206\u8d77";
        secondVipExchange.imageUrl = "http://www.vendor.example/static/member/draw/vip.png";
        secondVipExchange.type = IntegralExchangeItemAdapter.MEMBER_VIEW_TYPE;
        exchangeItems.add(secondVipExchange);

        adapter.notifyDataSetChanged();
    }


    private void setupViews() {

        adapter = new IntegralExchangeItemAdapter(this, exchangeItems);
        // setHasFixedSize tells RecyclerView that adapter changes won't change its own size, so it
        // can skip relayout of itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Two columns with false passed to setScrollEnabled on the project's grid manager; with
        // three entries the grid holds two rows.
        MyGridLayoutManager mgr = new MyGridLayoutManager(this, 2);
        mgr.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(mgr);

        AccountInfo currentAccount = (new AccountManager(this)).getCurrentAccount();
        // With no current account, the name and score views keep the text the layout gives them.
        if (currentAccount != null) {
            name.setText(currentAccount.getName());
            scoreText.setText(currentAccount.getScore());
        }


    }

    @OnClick({R.id.back_bt, R.id.mall_rules_bt, R.id.exchange_record})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_bt:
                this.finish();
                break;
            case R.id.mall_rules_bt:
                break;
            case R.id.exchange_record:
                Intent intent = new Intent(IntegralExchangeActivity.this, ScoreDetailedActivity.class);
                // The scale-up starts from a zero-size area at the clicked view's top-left corner
                // and grows into the new activity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, 0, 0);
                this.startActivity(intent, options.toBundle());

                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // The transition is overridden right after finish so the exit uses these two
                // animations instead of the default. Returning false here means the back key is
                // not passed to super.onKeyDown.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
