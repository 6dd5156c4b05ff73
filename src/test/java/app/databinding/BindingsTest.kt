package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.draritec.berlinhistory.R
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    /**
     * Each binding in the build inflates its layout (by name or by its pinned number) and binds it:
     * a child that is missing, or of another class than the binding casts to, throws. The
     * bind-only bindings are bound through the layouts that include them, or from their own layout.
     */
    @Test
    fun everyBindingFindsItsViews() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        val inflates: List<(LayoutInflater, ViewGroup, Boolean) -> ViewBinding> = listOf(
            AltLinearTextPairBinding::inflate, ButtonItemBinding::inflate, CardDividerBinding::inflate,
            CardImageButtonBinding::inflate, CardItemBinding::inflate, CardProgressBinding::inflate,
            CardTextImageBinding::inflate, ConstraintButtonBinding::inflate, ConstraintImageTextsBinding::inflate,
            ConstraintItemBinding::inflate, ConstraintMaterialButtonBinding::inflate, ConstraintTextBinding::inflate,
            DetailFragmentBinding::inflate, DrawerFragmentBinding::inflate, DrawerMainBinding::inflate,
            DrawerMapBinding::inflate, DrawerScreenBinding::inflate, FilterSheetBinding::inflate, ItemDetailBinding::inflate,
            ItemImageBinding::inflate, ItemSimpleBinding::inflate, ItemThumbBinding::inflate,
            LinearButtonBinding::inflate, LinearTextPairBinding::inflate, ListScreenBinding::inflate,
            MainLayoutBinding::inflate, PoiListItemBinding::inflate, RadioItemBinding::inflate,
            RatingItemBinding::inflate, RecyclerToolbarBinding::inflate, RelativeDividerBinding::inflate,
            RelativeImagePairBinding::inflate, RelativeImageTextsBinding::inflate,
            RelativeLinearTextBinding::inflate, RelativeRootBinding::inflate, RelativeTextBinding::inflate,
            RelativeTextsBinding::inflate, RelativeTitlePairBinding::inflate, TextImageItemBinding::inflate,
            BeforeAfterBinding::inflate, CrossfadeItemBinding::inflate, CrossfadeListBinding::inflate,
            GalleryPagerBinding::inflate, PoiDetailBinding::inflate, ZoomSliderBinding::inflate,
            com.draritec.berlinhistory.databinding.TourStartPageItemBinding::inflate,
            MapPlayerBinding::inflate, MapPlayerSheetBinding::inflate, NavigationMapBinding::inflate,
            databinding.BoxTextItemBinding::inflate, databinding.CustomVideoItemBinding::inflate,
            databinding.PoiArItemBinding::inflate,
            databinding.PoiAudioItemBinding::inflate, databinding.PoiDetailCommercialLinkItemBinding::inflate,
            databinding.PoiDetailCustomLinkItemBinding::inflate, databinding.PoiDetailLinkItemBinding::inflate,
            databinding.PoiDetailLinkboxItemBinding::inflate, databinding.PoiDetailPartnerLinkItemBinding::inflate,
            databinding.PoiMapPointItemBinding::inflate, databinding.PoiToMapLinkStaticPreviewBinding::inflate,
            databinding.QuizItemBinding::inflate, databinding.ShareItemBinding::inflate,
            databinding.TextItemBinding::inflate, databinding.WebviewItemBinding::inflate,
        )
        // Included only by bindings that are not in the build yet.
        val bindOnly = mapOf<Int, (android.view.View) -> ViewBinding>(
            R.layout.app_bar to AppBarBinding::bind,
            R.layout.app_bar_extended to AppBarExtendedBinding::bind,
            R.layout.app_bar_title to AppBarTitleBinding::bind,
            R.layout.frame_button to FrameButtonBinding::bind,
            R.layout.frame_buttons to FrameButtonsBinding::bind,
        )
        val roots = inflates.map { it(inflater, parent, false).root } +
            bindOnly.map { (layout, bind) -> bind(inflater.inflate(layout, parent, false)).root }
        roots.forEach { assertNull(it.parent) }
    }
}
