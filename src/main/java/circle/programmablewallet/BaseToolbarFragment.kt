/*
 * Base for pages that share a host's toolbar; subclasses override its title, back mode and setup
 * hook, and read their next page index from the fragment arguments.
 */
package circle.programmablewallet

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

open class BaseToolbarFragment : Fragment() {

    open val title: String? = null
    open val backType: NavigationMode = NavigationMode.Back
    var nextIndex:Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Stays -1 when there are no arguments or the "next_index" key is absent.
            nextIndex = getInt("next_index",-1)
        }
    }
    open fun setupToolbar(toolbar: Toolbar, isPageChange: Boolean){}
}
