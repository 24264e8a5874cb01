/*
 * Shows the user's name and score above a two-column grid of exchange options, and handles the
 * header buttons. onCreate sets the layout, binds the views, builds the adapter and grid, and
 * reads the account. It then fills the shared exchangeItems list with three fixed entries and
 * tells the adapter to refresh. Types 1 and 2 match the adapter's member and cash types, which
 * decide the screen each entry opens.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.widget.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import model.ExchangeItem;

import account.Account;
import account.AccountManager;

/**
 * 积分兑换
 */
public class IntegralExchangeActivity extends Activity {

    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * The adapter reads this same list, so additions show only after a notify.
     */
    public List<ExchangeItem> exchangeItems = new ArrayList<ExchangeItem>();
    public IntegralExchangeItemAdapter adapter;

    @BindView(R.id.my_integral)
    public TextView name;
    @BindView(R.id.score_text)
    public TextView scoreeText;

    /**
     * One handler for all three buttons, reached through the debouncing listeners set at bind
     * time.
     */
    @OnClick({R.id.back_bt, R.id.exchange_record, R.id.mall_rules_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:  // 退出
                finish();
                break;
            case R.id.mall_rules_bt:
                break;
            case R.id.exchange_record:
                Intent intentExchangeRecord = new Intent(this,
                        ScoreDetailedActivity.class);
                // The new screen scales up from a zero-sized rectangle at the clicked view's
                // top-left corner.
                ActivityOptionsCompat scaleUpAnimation =
                        ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, 0, 0);
                startActivity(intentExchangeRecord, scaleUpAnimation.toBundle());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_integral_exchange_layout);

        // Binding needs the inflated layout, so it follows setContentView.
        ButterKnife.bind(this);

        setupViews();

        // setupViews must run first, because loadItems notifies the adapter that setupViews
        // creates.
        loadItems();
    }

    private void loadItems() {
        ExchangeItem item0 = new ExchangeItem();
        item0.title = "会员兑换";
        item0.description = "299积分起";
        item0.imageUrl = "http://www.lamp-studio.example/static/member/draw/vip.png";
        item0.type = 1;
        exchangeItems.add(item0);

        ExchangeItem item1 = new ExchangeItem();
        item1.title = "现金兑换";
        item1.description = "100积分=1元";
        item1.imageUrl = "http://www.lamp-studio.example/static/member/draw/integral.png";
        item1.type = 2;
        exchangeItems.add(item1);

        ExchangeItem item2 = new ExchangeItem();
        item2.title = "会员兑换";
        item2.description = "299积分起";
        item2.imageUrl = "http://www.lamp-studio.example/static/member/draw/vip.png";
        item2.type = 1;
        exchangeItems.add(item2);

        // With two columns, the three entries fill two rows, and the last entry sits alone.
        adapter.notifyDataSetChanged();
    }

    private void setupViews() {
        adapter = new IntegralExchangeItemAdapter(this, exchangeItems);

        // 两列网格展示
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        MyGridLayoutManager mLayoutManager = new MyGridLayoutManager(this, 2);
        mLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        AccountManager accountManager = new AccountManager(this);
        Account account = accountManager.getAccount();
        // With no stored account, the name and score keep their layout values.
        if (account != null) {
            name.setText(account.getName());
            scoreeText.setText(account.getScore());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the custom animation pair instead of the default transition;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
