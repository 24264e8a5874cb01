/*
 * Serves a fixed list of fragments as ViewPager pages with empty titles. The constructor hands the
 * activity and list to App.finishIfNotMain before any page is requested, and a null list counts as
 * zero pages.
 */
package ui.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.teltenex.flashlight.fragment.FlashFragment;
import com.teltenex.flashlight.fragment.MoreFragment;
import com.teltenex.flashlight.util.App;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainPagerAdapter(Activity activity, FragmentManager fm,
                            List<Fragment> fs) {
        super(fm);
        this.fragments = fs;
        App.finishIfNotMain(activity, fs);
    }

    public Fragment getItem(int index) {
        return this.fragments.get(index);
    }

    public int getCount() {
        return (this.fragments != null) ? this.fragments.size() : 0;
    }

    public CharSequence getPageTitle(int position) {
        return "";
    }


    /**
     * On notifyDataSetChanged only MoreFragment and FlashFragment pages are kept; every other page
     * is removed and fetched again.
     */
    public int getItemPosition(Object object) {
        if (object instanceof MoreFragment || object instanceof FlashFragment) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find each attached fragment, so ids follow
        // the fragment instance rather than its position.
        return this.fragments.get(position).hashCode();
    }
}
