/*
 * Pages of a tabbed ViewPager (the home labels, the user centre's tabs) with their titles.
 * updateData swaps in new pages; every page then reports POSITION_NONE, so the pager drops the old
 * fragments and shows the new ones from getItem.
 */
package app.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabPagerAdapter(
    fm: FragmentManager,
    private var fragments: List<Fragment>?,
    private var titles: List<String>
) : FragmentStatePagerAdapter(fm) {

    fun updateData(fragments: List<Fragment>, titles: List<String>) {
        this.fragments = fragments
        this.titles = titles
    }

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
