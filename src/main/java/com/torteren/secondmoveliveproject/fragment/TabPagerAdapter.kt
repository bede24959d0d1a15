package com.torteren.secondmoveliveproject.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.o

class TabPagerAdapter(fm: FragmentManager, private val list: List<Fragment>, private val titles: ArrayList<String>) : o(fm) {

    override fun getCount(): Int {
        return list.size
    }

    override fun dU(position: Int): Fragment {
        return list[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // When titles is not empty, it must hold an entry for every position up to getCount.
        return if (titles.isEmpty()) {
            super.getPageTitle(position)
        } else titles[position]
    }

}
