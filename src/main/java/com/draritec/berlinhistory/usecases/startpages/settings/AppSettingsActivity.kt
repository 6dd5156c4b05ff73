/*
 * Hosts the app settings screen: it loads the settings through SettingsViewModel, shows
 * StartPagesSettingsFragment in a container and offers an up arrow in the toolbar. When the user
 * leaves with the up arrow or back while the view model reports pending changes, the activity
 * restarts AppOverviewActivity in a new task and ends the process, so the app starts fresh;
 * otherwise it simply goes back.
 */
package com.draritec.berlinhistory.usecases.startpages.settings

import app.settings.SettingsViewModel
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draritec.berlinhistory.R
import app.mapview.getResourceFromAttribute
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import app.mapview.PinResources
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import kotlin.system.exitProcess

class AppSettingsActivity : AppCompatActivity(), KoinComponent {

    private val viewModel: SettingsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel.loadSettings()
        setTheme(PinResources.getFallbackThemeId())
        setContentView(R.layout.activity_start_pages_settings)
        super.onCreate(savedInstanceState)
        // Adding the fragment only on a fresh start avoids placing a second copy over the one the
        // fragment manager restores after recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.start_pages_settings_container, StartPagesSettingsFragment.newInstance())
                .commit()
        }
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (viewModel.hasPendingChanges()) {
                exitToHome()
            } else {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (viewModel.hasPendingChanges()) exitToHome()
        super.onBackPressed()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.appbar_toolbar))
        supportActionBar?.also { actionBar ->
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            // Reads the theme's homeAsUpIndicator drawable; getResourceId(0, 0) takes the first
            // resolved attribute, with 0 when it does not resolve.
            getResourceFromAttribute(R.attr.homeAsUpIndicator) {
                actionBar.setHomeAsUpIndicator(getResourceId(0, 0))
                actionBar.setTitle(R.string.settings)
            }
        }
    }

    private fun exitToHome() {
        Intent(applicationContext, AppOverviewActivity::class.java).also {
            // CLEAR_TASK works only together with NEW_TASK; combined, they start
            // AppOverviewActivity as the only activity in a fresh task.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
            finish()
            exitProcess(0)
        }
    }
}
