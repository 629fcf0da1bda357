/*
 * Feeds a fixed list of toolbar fragments to a state-saving pager and lets callers work with a
 * page by index. getItem and getCount read the same list, setupPage configures a page's toolbar
 * and returns that page, and getNavigationState reports the page's back type.
 */
package circle.programmablewallet

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PageFragmentAdapter(
    fm: FragmentManager,
    list: List<BaseToolbarFragment>
) : FragmentStatePagerAdapter(fm) {

    /**
     * Replaced in init by the constructor list, which is used as given.
     */
    private var fragments: List<BaseToolbarFragment> = ArrayList()

    init {
        fragments = list
    }

    fun getNavigationState(deltaIndex: Int): NavigationMode {
        val target = fragments[deltaIndex]

        // Pages that are not attached yet fall back to Back.
        if (!target.isAdded) return NavigationMode.Back
        return target.backType
    }

    fun setupPage(index: Int, toolbar: Toolbar, isCurrentPage: Boolean): BaseToolbarFragment {
        fragments[index].setupToolbar(toolbar, isCurrentPage)
        return fragments[index]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
