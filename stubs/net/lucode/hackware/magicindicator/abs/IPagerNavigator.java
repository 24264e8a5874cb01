// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: the members
// the app calls, written from its callers.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator drives: told of its attachment and of the pager's scrolling. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
