/*
 * Declares the callbacks a start page uses for page width, theme, POI, link, show-all and
 * menu-action events, leaving their handling to an implementing class.
 */
package app.startpage

import androidx.viewpager2.widget.ViewPager2
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.POI

interface TemplateInteraction {
    fun applyPageWidth(vp: ViewPager2, pageWidth: Int)
    fun onThemeClicked(themeId: Int)
    fun onPoiClicked(poi: POI)
    fun onLinkClick(
        link: Link,
        linkParent: LayerLinkLocation?
    )
    fun onShowAllClicked()
    fun handleMenuAction(actionType: Int)
}
