// Stand-in for androidx.fragment.app.FragmentStatePagerAdapter: like FragmentPagerAdapter, but a
// page that leaves the offscreen limit has its fragment removed, and getItem is asked again
// when the page comes back.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (fragments.size() > position && fragments.get(position) != null) {
            return fragments.get(position);
        }
        if (curTransaction == null) curTransaction = manager.beginTransaction();
        Fragment fragment = getItem(position);
        fragment.setUserVisibleHint(false);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, fragment);
        curTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) curTransaction = manager.beginTransaction();
        if (position < fragments.size()) fragments.set(position, null);
        // No Fragment.SavedState is kept here, so a page that comes back gets a fresh fragment
        // without its earlier state; the real adapter saves it on removal and restores it in
        // instantiateItem.
        curTransaction.remove((Fragment) object);
        if (object == currentPrimaryItem) currentPrimaryItem = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) currentPrimaryItem.setUserVisibleHint(false);
            if (fragment != null) fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
