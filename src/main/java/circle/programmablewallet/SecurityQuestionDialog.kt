/*
 * Bottom sheet that lets the user pick one security question from the SDK's list and reports the
 * choice to its parent fragment. show creates it with a return code and an initial selection
 * stored in its arguments, and onCreate reads them back and gets the activity-scoped
 * QuestionViewModel. onViewCreated builds the adapter and fills it, hiding questions the view
 * model already records as answered. A choice goes to the parent's QuestionAnswerListener together
 * with the return code, and then the sheet closes.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.SecurityQuestion
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.JvmStatic

class SecurityQuestionDialog : BottomSheetDialogFragment(), TextSelectAdapter.OnItemSelectedListener {

    companion object {

        private val TAG = "t3"

        /**
         * These argument keys must match the ones read back in onCreate.
         */
        fun newInstance(returnCode: Int, initSelect: Int) = SecurityQuestionDialog().apply {
            arguments = Bundle().apply {
                putInt("sequence", returnCode)
                putInt("init_select", initSelect)
            }
        }

        @JvmStatic
        fun show(fragmentManager: FragmentManager, returnCode: Int, initSelect: Int) {
            // Skips showing when a sheet with this tag is already in the manager, so repeated
            // calls do not stack sheets.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                newInstance(returnCode, initSelect).show(fragmentManager, TAG)
            }
        }
    }

    private var selectedIndex: Int = 0
    private var returnCode: Int = 0
    private lateinit var viewModel: QuestionViewModel
    private lateinit var binding: SelectSecurityQuestionDialogBinding
    private lateinit var adapter: TextSelectAdapter

    /**
     * Runs only after adapter and binding are set in onViewCreated. Example: with 5 questions,
     * answered indices {1, 3} and selectedIndex 3, the items are 0, 2, 3 and 4. Any exception,
     * such as a selectedIndex outside questions, is printed and the list is not refilled.
     */
    private fun populateQuestions(questions: Array<SecurityQuestion>) {
        try {
            val selectedItem = if (selectedIndex == -1) null else SecurityQuestionItem(selectedIndex, questions[selectedIndex])
            val questionItems = ArrayList<SecurityQuestionItem>()
            val answeredQuestions = viewModel.answeredQuestionIndices
            // Questions already used elsewhere are hidden, except the current selection.
            for (i in questions.indices) {
                if (!answeredQuestions.contains(i) || i == selectedIndex) {
                    questionItems.add(SecurityQuestionItem(i, questions[i]))
                }
            }

            // Scrolls to the position that replaceItems returns; this local shadows the field of
            // the same name.
            val selectedIndex = adapter.replaceItems(selectedItem, questionItems)
            binding.list.scrollToPosition(selectedIndex)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing, and leaves the sheet open, unless the parent fragment is a
     * QuestionAnswerListener. Otherwise it forwards the item with returnCode and isSame, then
     * dismisses.
     */
    override fun onItemSelected(item: KeyedItem<*>, name: String, position: Int, isSame: Boolean) {
        if (parentFragment !is QuestionAnswerListener) {
            return
        }
        (parentFragment as? QuestionAnswerListener)?.onQuestionAnswered(returnCode, item as SecurityQuestionItem, isSame)
        dismissAllowingStateLoss()
    }

    private fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.circlepw_BottomSheetDialog)

        // The -1 defaults apply only when a key is absent. A selectedIndex of -1 means no initial
        // selection in populateQuestions.
        arguments?.let { args ->
            selectedIndex = args.getInt("init_select", -1)
            returnCode = args.getInt("sequence", -1)
        }

        // Scoped to the activity, so the answered indices are shared with other fragments that use
        // the same activity's store.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).also {
        it.setCancelable(false)
        it.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SelectSecurityQuestionDialogBinding.inflate(layoutInflater).also { binding = it }.root
    }

    override fun onStart() {
        super.onStart()
        // Widens the dialog window to fill the screen once the window exists.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WalletViewUtils.setToolbarClose(binding.toolbar.toolbar) { dismissSheet() }
        WalletViewUtils.bindStringKey(context, "circlepw_select_question_title", binding.toolbar.title)

        val constraintLayout = view.findViewById<ConstraintLayout>(R.id.root)
        val set = ConstraintSet().also {
            it.clone(constraintLayout)
            val screenHeight = WalletViewUtils.getScreenHeight(activity)
            // Caps the list at 90% of the screen height; for example, 2000 px gives 1800.
            val maxHeight = (screenHeight * 0.9).toInt()
            it.constrainMaxHeight(R.id.list, maxHeight)
            it.applyTo(constraintLayout)
        }

        val textItemConfig = CustomizeChecker.getTextConfigOrDefault("circlepw_select_question_item_config")
        // Must be assigned before populateQuestions, which fills it.
        adapter = TextSelectAdapter(this, WalletSdk.viewSetterProvider.getImageSetter(Resource.Icon.selectCheckMark), textItemConfig)
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(activity)
        populateQuestions(WalletSdk.getSecurityQuestion())
    }
}
