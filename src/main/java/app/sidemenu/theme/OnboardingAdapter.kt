/*
 * Binds the onboarding pages to pin icons and string-array entries. Positions are 1-based, so page
 * p reads entry p-1 of the icon, title and description arrays. attach must run before any bindPage
 * call: it sets the lateinit context that the resource lookups need, and only then creates the
 * onboarding dialog. Without it the lookups throw UninitializedPropertyAccessException.
 */
package app.sidemenu.theme

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.mapview.PinResources
import app.mapview.setInvisible
import app.onboarding.OnboardingDialogFragment
import app.onboarding.PageBindListener
import com.draritec.berlinhistory.R

class OnboardingAdapter: PageBindListener {

    private lateinit var context: Context

    companion object{
        fun newInstance(): OnboardingAdapter {
            return OnboardingAdapter()
        }
    }


    private fun getImageRes(position: Int) : Int {
        return PinResources.getPinIcons()[position-1]
    }

    private fun getTitle(position: Int): String {
        return context.resources.getStringArray(R.array.icon_descriptions)[position-1]
    }

    private fun getButtonText(): String {
        return context.resources.getString(R.string.close)
    }

    private fun bindTitle(rootView: View, position: Int) {
        val view = rootView.findViewById<TextView>(R.id.text_view2)
        val list = context.resources.getStringArray(R.array.icon_titles)
        view.text = list[position - 1]
    }

    private fun bindImage(position: Int, rootView: View) {
        val imageView = rootView.findViewById<ImageView>(R.id.image_view)
        imageView.setImageResource(getImageRes(position))
    }

    private fun applyMargins(rootView: View, position: Int) {
        val imageView = rootView.findViewById<ImageView>(R.id.image_view)
        with(rootView.context) {
            val marginSx = resources.getDimensionPixelSize(R.dimen.lateral_margin_onboarding)
            val normalMarginDown = resources.getDimensionPixelSize(R.dimen.view_padding_huge)

            val lp = imageView.layoutParams as ViewGroup.MarginLayoutParams
            // Cases by zero-based index. Page 1 gets the lateral margin below the image. Page 3
            // also gets it on the left, and page 4 on the right. Every other page, for example 2,
            // gets the larger view_padding_huge bottom margin.
            when(position-1){
                0 -> {
                    lp.bottomMargin = marginSx
                }
                2 -> {
                    lp.leftMargin = marginSx
                    lp.bottomMargin = marginSx
                }
                3 -> {
                    lp.rightMargin = marginSx
                    lp.bottomMargin = marginSx
                }
                else -> {
                    lp.bottomMargin = normalMarginDown
                }
            }

            // The params have to be assigned back for the view to apply the changed margins.
            imageView.layoutParams = lp
        }
    }

    private fun bindTexts(rootView: View, position: Int) {
        rootView.findViewById<TextView>(R.id.text_view1).text = getTitle(position)
        rootView.findViewById<TextView>(R.id.close).text = getButtonText()
    }

    override fun bindPage(rootView: View, position: Int) {
        val line = rootView.findViewById<View>(R.id.line)
        line.setInvisible(true)

        with (rootView) {
            bindTexts(this, position)
            bindTitle(this, position)
            bindImage(position, this)
            applyMargins(this, position)
        }
    }

    fun attach(
        context: Context,
        positionToLayoutMap: HashMap<Int, Int>,
        globalFragmentManager: FragmentManager?,
        uiCallBack: PageBindListener)
    {
        // Stored before the dialog is created, so callbacks coming from it already find the
        // context set.
        this.context = context
        OnboardingDialogFragment.newInstance(
            positionToLayoutMap,
            5,
            globalFragmentManager,
            uiCallBack,
            { _ -> }
        )
    }

}
