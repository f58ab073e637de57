/*
 * Supplies the pager's pages: each position gets a new FragmentNewsList carrying that index, so
 * position 1 shows completed matches. Count and titles come from MainActivity's companion, and
 * titles are indexed by position.
 */
package com.nortarel.nwgfantasyprediction1

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm)  {


    override fun getItem(position: Int): Fragment? {
        return FragmentNewsList().newInstance(position)
    }

    override fun getCount(): Int {
        return MainActivity.COUNT
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return MainActivity.arr_title[position]
    }
}
