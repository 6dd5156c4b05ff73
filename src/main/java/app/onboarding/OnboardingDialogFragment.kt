/*
 * Full-screen dialog that pages through onboarding screens with a ViewPager and a dot indicator.
 * newInstance puts the layout map and screen count into the arguments, sets the page-bind and
 * video callbacks directly on the fragment, and adds it under its tag. onCreateView reads the
 * arguments, creates the adapter lazily, and wires the indicator, close button and page listener.
 * The adapter inflates each page from the map, wires its continue button and hands the view to the
 * bind callback. Page selection passes the pager position to the video lambda.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.ViewPagerHelper
import logging.Logger
import com.draritec.berlinhistory.util.HackyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import com.draritec.berlinhistory.R

public class OnboardingDialogFragment : DialogFragment(), ContinueListener {

    /**
     * Created on first access, which must come after noOfScreens is read from the arguments,
     * because the adapter copies that value into pageCount at construction.
     */
    private val pagerAdapterLazy: Lazy<OnboardingPagerAdapter> = lazy {
        OnboardingPagerAdapter()
    }

    private val pagerAdapter: OnboardingPagerAdapter
        get() = pagerAdapterLazy.value

    /**
     * Stretches the dialog window to fill the screen; the null check covers the case where no
     * dialog exists.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * getItemPosition returns POSITION_NONE, so this destroys and re-inflates every page, binding
     * each one again through the callback.
     */
    public fun resetPagerState() {
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        // Recreated by the system (after a turn or a restore), the dialog lacks the callbacks that
        // newInstance sets, so it closes instead of building its pages without them.
        if (!::updateUiCallback.isInitialized) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_onboarding, container, false)
        viewPager = view.findViewById(R.id.view_pager)

        // These arguments are set by newInstance; without them noOfScreens stays -1 and the layout
        // map stays empty.
        arguments?.let {
            noOfScreens = it.getInt("NO_OF_SCREENS")
            layoutToPositionMap = it.getSerializable("POSITION_TO_LAYOUT_MAP") as HashMap<Int, Int>
        }
        viewPager?.adapter = pagerAdapter
        val indicator = view.findViewById<MagicIndicator>(R.id.dots_indicator)
        ViewPagerHelper.bind(indicator, viewPager!!)

        view.findViewById<ImageView?>(R.id.img_close)?.setOnClickListener {
            dismiss()
        }

        // The map must be filled before the pager inflates its first page, because instantiateItem
        // asserts the lookup is non-null.
        pagerAdapter.getLayoutIdsByPosition().putAll(layoutToPositionMap)
        pagerAdapter.attachContinueListener(this@OnboardingDialogFragment)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Passes the pager position. The controller's lambda plays the content view bound
            // for it.
            override fun onPageSelected(position: Int) {
                Logger.debug("onPageSelected(): $position")
                startContentVideo(position)
            }
        })

        return view
    }

    override fun onContinue() {
        // Moves one page forward with smooth scrolling; from page 2 it goes to page 3.
        viewPager?.setCurrentItem(viewPager?.currentItem?.plus(1) ?: 1, true)
    }

    public companion object {
        /**
         * Serves both as the fragment tag used by add and as the key the controller uses to find
         * this dialog.
         */
        private var TAG: String = OnboardingDialogFragment::class.java.simpleName

        public fun getLogTag(): String = TAG

        public fun newInstance(
            layoutToPositionMap: HashMap<Int, Int>,
            noOfScreens: Int,
            fragmentManager: FragmentManager?,
            uiCallBack: PageBindListener,
            startContentVideo: (Int) -> Unit,
        ): OnboardingDialogFragment? {
            // Returns null and adds nothing when fragmentManager is null.
            val dialog = fragmentManager?.let {
                val dialogTag = getLogTag()
                val fragment = OnboardingDialogFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("POSITION_TO_LAYOUT_MAP", layoutToPositionMap)
                        putInt("NO_OF_SCREENS", noOfScreens)
                    }
                }

                fragment.apply {
                    this.updateUiCallback = uiCallBack
                    this.startContentVideo = startContentVideo
                }

                // commit schedules the add, so the fragment's views are created after newInstance
                // returns.
                it.beginTransaction().apply {
                    add(fragment, dialogTag)
                    commit()

                }
                fragment
            }
            return dialog
        }
    }

    private var viewPager: HackyViewPager? = null
    private lateinit var updateUiCallback: PageBindListener
    private lateinit var startContentVideo: (Int) -> Unit
    /**
     * Stays -1 until onCreateView reads it from the arguments.
     */
    public var noOfScreens: Int = -1
        private set
    private var layoutToPositionMap: HashMap<Int, Int> = hashMapOf()

    private inner class OnboardingPagerAdapter : PagerAdapter() {
        lateinit var onContinueButtonClickListener: ContinueListener

        // Copied once when the adapter is built; later changes to noOfScreens do not change the
        // page count.
        private var pageCount = noOfScreens
        private val layoutIdsByPosition: HashMap<Int, Int> = hashMapOf()

        private fun bindContinueButton(continueButton: Button, position: Int) {
            continueButton.setOnClickListener {
                // On the last page the button calls dismiss() instead of advancing.
                if (position == pageCount - 1)
                    dismiss()
                else
                    onContinueButtonClickListener.onContinue()
            }
            // The last page's button shows the completion label.
            if (position == pageCount - 1) {
                continueButton.text = getString(R.string.completeOnboarding)
            }
        }

        override fun getCount(): Int = pageCount

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Converts pager position to layout index by adding 6 minus noOfScreens when that is
            // positive. With 4 screens, pager page 0 becomes layout 2; with 6 or more screens
            // there is no shift.
            val actualLayoutIndex = position + ((6 - noOfScreens).takeIf { it > 0 } ?: 0)
            val itemView = layoutInflater.inflate(
                layoutIdsByPosition[actualLayoutIndex]!!,
                container, false
            )
            container.addView(itemView)
            // Every page layout must contain btn_continue, or the non-null assertion throws.
            itemView.findViewById<Button>(R.id.btn_continue)!!.let { continueButton ->
                bindContinueButton(continueButton, position)
            }
            updateUiCallback.bindPage(itemView, actualLayoutIndex)

            return itemView
        }

        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        fun getLayoutIdsByPosition(): HashMap<Int, Int> {
            return layoutIdsByPosition
        }

        fun attachContinueListener(onContinueButtonClickListener: ContinueListener) {
            this.onContinueButtonClickListener = onContinueButtonClickListener
        }

    }
}
