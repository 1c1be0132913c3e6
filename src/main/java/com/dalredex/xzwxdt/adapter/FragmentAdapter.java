/*
 * Supplies a ViewPager2 with the fragments given to setFragments: position i returns the i-th
 * fragment of that list, and the page count is its size.
 */
package com.dalredex.xzwxdt.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * The list must not be null, since getItemCount calls size on it; it is kept, not copied.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance stored in the list rather than building a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
