package app.sidemenu.theme

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import app.databinding.RadioItemBinding
import app.mapview.PinResources
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Epoch
import com.draritec.berlinhistory.data.model.MapLayer
import com.draritec.berlinhistory.usecases.playAudio.BaseAudioPlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base of the theme-aware screens: the themes with the current one (layerViewModel), the active
 * filters and map layers of that theme, the theme-switch and error dialogs, and the side menu (the
 * drawer that roots the screen's layout). The audio player service comes from
 * BaseAudioPlayerActivity.
 */
abstract class SideMenuActivity<T : ViewBinding> : BaseAudioPlayerActivity<T>() {

    val layerViewModel: ThemeViewModel by viewModel()

    private val filterViewModel: MapFilterViewModel by viewModel()

    /**
     * The active filters of the current theme, as the tour list reads them.
     */
    val themeViewModel: MapFilterViewModel get() = filterViewModel

    fun themeViewModel(): ThemeViewModel = layerViewModel

    /** The theme view model, under the name the POI page reads it by. */
    val themeManager: ThemeViewModel get() = layerViewModel

    fun mapFilterViewModel(): MapFilterViewModel = filterViewModel

    var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each theme list hands the current theme's filters and map layers on: its active filters
        // are stored before the screen's own theme observers (registered later) read them.
        layerViewModel.themesLiveData.observe(this) { themes -> filterViewModel.setThemeData(themes) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        (binding.root as? DrawerLayout)?.let(::setupSideMenu)
    }

    /**
     * The side menu of a screen rooted in a DrawerLayout: the current theme, one row per filter,
     * then one per map layer, each turned on or off by a tap; the side menu toggle opens it.
     */
    private fun setupSideMenu(drawer: DrawerLayout) {
        val menu = layoutInflater.inflate(R.layout.side_menu, drawer, false)
        drawer.addView(menu)
        val list = menu.findViewById<LinearLayout>(R.id.side_menu_list)
        var epochs = emptyList<Epoch>()
        var layers = emptyList<MapLayer>()
        fun showRows() {
            list.removeViews(1, list.childCount - 1)
            for (epoch in epochs) addSideMenuRow(list, epoch.iconResId, epoch.filter.title, epoch.filter.subtitle, epoch.enabled) {
                epoch.enabled = it
                if (it) filterViewModel.enableFilter(epoch.filter) else filterViewModel.disableFilter(epoch.filter)
            }
            for (layer in layers) addSideMenuRow(list, 0, layer.title, layer.subtitle.ifEmpty { getString(R.string.link_description_layer) }, layer.enabled) {
                layer.enabled = it
                if (it) filterViewModel.enableLayer(layer) else filterViewModel.disableLayer(layer)
            }
        }
        layerViewModel.themesLiveData.observe(this) { menu.findViewById<TextView>(R.id.side_menu_title).text = layerViewModel.currentTheme?.title }
        filterViewModel.getEpochs().observe(this) { epochs = it; showRows() }
        filterViewModel.getMapLayerStates().observe(this) { layers = it; showRows() }
        sideMenuToggle?.apply {
            setImageResource(R.drawable.ic_menu_theme)
            contentDescription = getString(R.string.side_menu_toggle)
            setOnClickListener { drawer.openDrawer(GravityCompat.END) }
        }
    }

    private fun addSideMenuRow(list: LinearLayout, iconResId: Int, title: String, subtitle: String, enabled: Boolean, onToggle: (Boolean) -> Unit) {
        val row = RadioItemBinding.inflate(layoutInflater, list, true)
        row.iconView.setImageResource(iconResId)
        row.titleView.text = title
        row.subtitleView.text = subtitle
        row.radioButton.isChecked = enabled
        row.radioButton.isClickable = false
        row.root.setOnClickListener {
            row.radioButton.isChecked = !row.radioButton.isChecked
            onToggle(row.radioButton.isChecked)
        }
    }

    /**
     * The style of the current theme.
     */
    fun getMapStyleResId(): Int = PinResources.resolveThemeStyle(layerViewModel.currentThemeId)

    val toolbarActionIcon: ImageView? get() = findViewById(R.id.menu_button)

    val sideMenuToggle: ImageView? get() = findViewById(R.id.toolbar_right_icon)

    fun isThemeSwitched(): Boolean = app.mapview.isThemeSwitched()

    fun setThemeSwitched(switched: Boolean) = app.mapview.setThemeSwitched(switched)

    /**
     * Called after the current theme changed, so the screen shows that theme's content.
     */
    open fun reloadContent() {}

    /**
     * Called by the media fragment a screen hosts when that fragment resumes.
     */
    open fun onFragmentResume() {}

    fun showErrorDialog(activity: Activity) = showError(activity, R.string.error_message)

    fun showLoadingError(activity: Activity) = showError(activity, R.string.content_could_not_load)

    private fun showError(activity: Activity, message: Int) {
        alertDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.error_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Asks whether to switch to the theme [themeId]; on yes it becomes the current theme, then
     * [onConfirm] runs and the content is reloaded.
     */
    fun showThemeDialog(themeId: Int, onConfirm: () -> Unit) {
        alertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.theme_switch_title)
            .setMessage(R.string.theme_switch_message)
            .setPositiveButton(R.string.ok) { _, _ ->
                layerViewModel.currentThemeId = themeId
                onConfirm()
                reloadContent()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** [showThemeDialog] under the name the start pages' link handling calls it by. */
    fun showThemeSwitchDialog(themeId: Int, onConfirm: () -> Unit) = showThemeDialog(themeId, onConfirm)

    fun hideBottomNavigation(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.visibility = View.GONE
    }

    /**
     * Shows or hides the toolbar's secondary action.
     */
    fun setSecondaryGroupVisible(visible: Boolean) {
        toolbarActionIcon?.isVisible = visible
    }

    /**
     * Locks the side menu closed, or lets it be opened again.
     */
    fun setSideMenuEnabled(enabled: Boolean) {
        (binding.root as? DrawerLayout)?.setDrawerLockMode(
            if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }
}
