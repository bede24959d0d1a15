/*
 * Feeds a pager a fixed list of fragments. Titles are used only when the list is not empty; then
 * it needs one title per page.
 */
package com.torteren.secondmoveliveproject.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager, private val list: List<Fragment>, private val titles: ArrayList<String>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With no titles, the page titles come from the base class.
        return if (titles.isEmpty()) {
            super.getPageTitle(position)
        } else titles[position]
    }

}
