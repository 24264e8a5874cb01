/*
 * Feeds VipBannerItem banners to a ViewPager as an endless loop: the count is Integer.MAX_VALUE
 * for any non-empty list, and each position maps to a banner by modulo. Each page inflates one of
 * three layouts by layoutType and routes its click to onBannerClick. That method either opens the
 * banner's url in a web view or runs a numbered action. Actions need a logged-in account;
 * otherwise login starts after the pending action is recorded in MyFragment's static fields.
 */
package app.vip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.BuyMemberActivity;
import com.teltenex.flashlight.commonVip.MyFragment;
import com.teltenex.flashlight.commonVip.WebViewActivity;
import com.teltenex.flashlight.task.TaskActivity;

import app.account.AccountManager;
import app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import model.VipBannerItem;

public class VipPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<VipBannerItem> banners;
    private int pageIndex = 0;

    public VipPagerAdapter(Activity activity, List<VipBannerItem> images) {
        this.activity = activity;
        banners = images;
        if (banners == null) {
            banners = new ArrayList<>();
        }
    }

    /**
     * clickType 1 runs the action when it is exactly "1" or "2", and otherwise opens a non-empty
     * url with the banner's share title, content and image. clickType 0 runs any non-blank action.
     * Other click types do nothing.
     */
    private void onBannerClick(VipBannerItem item) {
        if (item.clickType == 1) {
            if (!(StringUtils.isBlank(item.action) || (!item.action.equals("1") && !item.action.equals("2")))) {
                handleAction(item.action);
            } else {
                if (!TextUtils.isEmpty(item.url)) {
                    WebViewActivity.launchWithShareInfo(activity, item.url, "", true, item.shareTitle, item.shareContent, item.shareImage);
                    activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }

        } else if (item.clickType == 0 && !StringUtils.isBlank(item.action)) {
            handleAction(item.action);
        }
    }

    /**
     * When logged in, "1" opens BuyMemberActivity for request code 11, "2" opens TaskActivity, and
     * other ids start nothing. When logged out, "1" or "2" is recorded as a MyFragment static
     * flag, and LoginActivity starts for request code 111 whatever the id. The transition
     * animation is applied in every case.
     */
    private void handleAction(String actionId) {
        if (AccountManager.hasLoggedInAccount(activity)) {
            if (actionId.equals("1")) {
                Intent intent = new Intent(activity, BuyMemberActivity.class);
                activity.startActivityForResult(intent, 11);
            } else if (actionId.equals("2")) {
                Intent intent = new Intent(activity, TaskActivity.class);
                activity.startActivity(intent);
            }
        } else {
            if (actionId.equals("1")) {
                MyFragment.buyAfterLogin = true;
            } else if (actionId.equals("2")) {
                MyFragment.pendingAction = MyFragment.ACTION_TASK;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 111);
        }
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A huge count lets the user swipe without reaching an end. An empty list gives 0 pages,
        // so no page is requested from instantiateItem, which divides by the list size.
        return banners != null && banners.size() >= 1 ? Integer.MAX_VALUE : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        // Example: with 3 banners, position 7 shows banner 7 % 3 = 1.
        VipBannerItem item = banners.get(position % banners.size());

        // layoutType 1 shows text with a button that takes the click. Type 2 shows a Glide-loaded
        // image that takes it. Any other value shows text where the whole page takes it.
        if (item.layoutType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.view_pager_item_1, null);
            TextView vipTextView = view.findViewById(R.id.vip_text);
            vipTextView.setText(item.text);
            TextView addTextView = view.findViewById(R.id.vip_add);
            addTextView.setText(item.buttonText);
            addTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBannerClick(item);
                }
            });
        } else if (item.layoutType != 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.view_pager_item_2, null);
            TextView vipTextView = view.findViewById(R.id.vip_text);
            vipTextView.setText(item.text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBannerClick(item);
                }
            });
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.view_pager_item_3, null);
            ImageView imageView = view.findViewById(R.id.vip_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBannerClick(item);
                }
            });
            Glide.with(activity).load(item.image).placeholder(R.drawable.vip_info_background).into(imageView);
        }
        // The returned view is the page key, which is why destroyItem casts it back to a View and
        // isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
