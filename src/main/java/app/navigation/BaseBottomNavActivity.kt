/*
 * Base class for screens that share a bottom navigation bar and open the other screens from it.
 * onCreate applies the stored theme, inflates the fixed menu and appends up to three optional
 * items with plain ids. It also retitles the first item and drops the tours item whenever the
 * themes data changes. Each subclass names its own item through getCurrentNavItemId, which
 * onResume re-checks and onNavigationItemSelected compares with the tapped item to pick transition
 * options and intent flags. Every branch hands one of the nested extras objects to
 * startActivityWithExtras to fill the target's bundle.
 */
package app.navigation

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.viewbinding.ViewBinding
import logging.Logger
import app.mapview.ActivityTransitions
import app.mapview.PinResources
import app.mapview.isRoundedCorners
import app.mapview.isShowTitle
import app.mapview.isSwipeEnabled
import app.mapview.startActivityWithExtras
import app.data.LocalDataRepository
import app.sidemenu.theme.SideMenuActivity
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.audiotour.list.TourStartActivity
import com.draritec.berlinhistory.usecases.index.IndexActivity
import com.draritec.berlinhistory.usecases.interactiveBeforeAfter.grid.CameraBeforeImagesGridActivity
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import com.draritec.berlinhistory.usecases.ticker.TickerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import org.koin.android.ext.android.inject

/**
 * Generic over the subclass's view binding, and the class is its own item-selected listener,
 * registered in onCreate.
 */
abstract class BaseBottomNavActivity<T : ViewBinding> :
    SideMenuActivity<T>(),
    NavigationBarView.OnItemSelectedListener {

    /**
     * Assigned in onCreate from the layout; reading it earlier throws because it is lateinit.
     */
    lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Injected lazily by Koin and read only in getThemeStyleRes for the stored theme selection.
     */
    private val localDataRepository: LocalDataRepository by inject()

    /**
     * Menu id of the item this screen stands for; it may be one of the plain ids 1 to 3 or an id
     * that is not in the bar.
     */
    abstract fun getCurrentNavItemId(): Int

    /**
     * A screen whose item is not in the bar (a detail page) marks none.
     */
    private fun setSelectedMenuItem(globalMenuId: Int) {
        val menuitem = bottomNavigationView.menu.findItem(globalMenuId)
        menuitem?.isChecked = true
    }

    fun getThemeStyleRes(): Int {
        return PinResources.resolveThemeStyle(localDataRepository.selectedTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and setContentView, since a theme only affects views
        // inflated after it is set.
        setTheme(getThemeStyleRes())
        super.onCreate(savedInstanceState)
        // requireNotNull throws if binding is still null here, so it has to exist once
        // super.onCreate returns.
        setContentView(requireNotNull(binding).root)
        bottomNavigationView = findViewById(R.id.bottomNavigation)
        bottomNavigationView.inflateMenu(R.menu.navigation_menu)

        // Optional items use the fixed ids 1 (camera), 2 (ticker) and 3 (AR)
        if (isRoundedCorners()) {
            // Arguments are group, item id, order and title; all three optional items use order 3.
            bottomNavigationView.menu.add(
                0,
                1,
                3,
                getString(R.string.title_menu_button_title_camera)
            ).setIcon(
                R.drawable.ic_rounded_corners_on
            )
        }
        if (isSwipeEnabled()) {
            bottomNavigationView.menu.add(
                0,
                2,
                3,
                getString(R.string.title_menu_button_title_ticker)
            ).setIcon(
                R.drawable.ic_ticker2
            )
        }
        if (isShowTitle()) {
            bottomNavigationView.menu.add(
                0,
                3,
                3,
                getString(R.string.title_menu_button_title_ar)
            ).setIcon(R.drawable.ic_camera_vector)
        }
        bottomNavigationView.setOnItemSelectedListener(this)

        // The observer is tied to this activity's lifecycle and runs on each themes update; with
        // no current theme nothing changes.
        layerViewModel.themesLiveData.observe(
            this
        ) {
            val currentTheme = layerViewModel.getCurrentTheme()
            currentTheme?.let {
                val shortTitle = it.shortTitle
                if (!shortTitle.isNullOrEmpty()) {
                    // Index 0 is the first item of the inflated menu, and only a non-empty short
                    // title replaces its title.
                    bottomNavigationView.menu.getItem(0)
                        .setTitle(shortTitle)
                }
                // Once removed, the tours item stays gone for this activity even if a later update
                // reports tours.
                if (!it.hasTours) {
                    // Tour start menu item
                    bottomNavigationView.menu.removeItem(R.id.tours)
                }
            }
        }
    }

    /**
     * Slides the bar off the bottom edge over 200 ms, and is usable only within subclasses because
     * it is declared inside this class.
     */
    fun BottomNavigationView.slideDown() {
        clearAnimation()
        // Posted so height is read after layout; before the first layout it is 0 and the bar would
        // move only by the extra dimension.
        post {
            animate().translationY(
                this.height + resources.getDimension(R.dimen._50dp)
            )
                .setDuration(200L)
        }
    }

    /**
     * Each extras object is passed as a function reference to startActivityWithExtras, and all of
     * them set the bottom-nav start flag.
     */
    object CameraGridExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
        }
    }

    object TickerExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
        }
    }

    object ArGridExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
            // Grid type 1 is the only thing that separates this AR entry from the camera entry,
            // which opens the same grid activity.
            intent.putInt(
                "ARG_REQUEST_GRID_TYPE",
                1
            )
        }
    }

    object IndexExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
        }
    }

    object PoiMapExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
        }
    }

    object TourStartExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
        }
    }

    object ThemeOverviewExtras {
        fun applyExtras(intent: Bundle) {
            intent.putBoolean("ACTIVITY_STARTED_FROM_BOTTOM_NAV", true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning true from onNavigationItemSelected checks the tapped item even when no new
        // screen opens, so resuming re-checks this screen's own item.
        selectCurrentNavItem()
    }

    private fun selectCurrentNavItem() {
        setSelectedMenuItem(getCurrentNavItemId())
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        Logger.log("onNavigationItemSelected(): " + menuItem.getItemId())
        // Example: a screen whose getCurrentNavItemId returns 2 that taps the ticker item gets
        // slide options and CLEAR_TOP, while tapping the map item gets fade options and no flags.
        val isCurrentItem = (menuItem.getItemId() == getCurrentNavItemId())
        val options =
            if (isCurrentItem) ActivityTransitions.makeSlideOptions(this) else ActivityTransitions.makeFadeOptions(this)

        // CLEAR_TOP when the current item is selected again, otherwise no flags
        val flags: Int? = if (isCurrentItem) Intent.FLAG_ACTIVITY_CLEAR_TOP else null
        when (menuItem.getItemId()) {
            // Map menu item
            R.id.nav_item_map -> {
                Logger.log("onNavigationItemSelected(): MAP PAGE")
                // Each resource-id branch skips the start when this already is the target
                // activity, so tapping the own item on such a screen opens nothing.
                if (this !is PoiMapActivity) {
                    startActivityWithExtras(
                        this, PoiMapActivity::class.java, flags, options,
                        BaseBottomNavActivity.PoiMapExtras::applyExtras
                    )
                }
            }

            // Index menu item
            R.id.nav_index -> {
                Logger.log("onNavigationItemSelected(): REGISTER PAGE")
                if (this !is IndexActivity) {
                    startActivityWithExtras(
                        this,
                        IndexActivity::class.java,
                        flags,
                        options,
                        BaseBottomNavActivity.IndexExtras::applyExtras
                    )
                }
            }

            // Tour start menu item
            R.id.tours -> {
                Logger.log("onNavigationItemSelected(): TOUR START PAGE")
                if (this !is TourStartActivity) {
                    startActivityWithExtras(
                        this, TourStartActivity::class.java, flags, options,
                        BaseBottomNavActivity.TourStartExtras::applyExtras
                    )
                }
            }

            // Theme overview menu item
            R.id.nav_features -> {
                Logger.log("onNavigationItemSelected(): THEME OVERVIEW PAGE")
                if (this !is ThemeOverviewActivity) {
                    // This branch always passes null flags, so the theme overview is never started
                    // with CLEAR_TOP.
                    startActivityWithExtras(
                        this,
                        ThemeOverviewActivity::class.java,
                        null,
                        options,
                        BaseBottomNavActivity.ThemeOverviewExtras::applyExtras
                    )
                }
            }

            2 -> {
                Logger.log("onNavigationItemSelected(): TICKER PAGE")
                // The plain-id branches have no activity check and start their target on every
                // tap.
                startActivityWithExtras(
                    this,
                    TickerActivity::class.java,
                    flags,
                    options,
                    BaseBottomNavActivity.TickerExtras::applyExtras
                )
            }

            3 -> {
                Logger.log("onNavigationItemSelected(): AR PAGE")
                startActivityWithExtras(
                    this,
                    CameraBeforeImagesGridActivity::class.java,
                    flags,
                    options,
                    BaseBottomNavActivity.ArGridExtras::applyExtras
                )
            }

            1 -> {
                Logger.log("onNavigationItemSelected(): CAMERA PAGE")
                startActivityWithExtras(
                    this,
                    CameraBeforeImagesGridActivity::class.java,
                    flags,
                    options,
                    BaseBottomNavActivity.CameraGridExtras::applyExtras
                )
            }
        }
        // Always true, so the tapped item shows as selected even when a branch starts nothing or
        // no branch matches.
        return true
    }
}
