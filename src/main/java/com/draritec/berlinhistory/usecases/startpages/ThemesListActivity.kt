/*
 * Shows the view model's theme list in a vertical list. Tapping a theme opens the theme overview
 * and stores that theme's id on the view model. Koin supplies both the view model and an
 * ActivityTransitionHelper. The helper is tied to this activity in onCreate and onResume and
 * released in onPause and onDestroy. It plays the enter transition on creation and the exit
 * transition on back.
 */
package com.draritec.berlinhistory.usecases.startpages

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mapview.ActivityTransitionHelper
import app.mapview.openThemeOverview
import app.sidemenu.theme.ThemeViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ThemesListActivity : AppCompatActivity() {

    private val viewModel: ThemeViewModel by viewModel()

    private val transitionHelper: ActivityTransitionHelper by inject()

    private fun setupThemeList(themeList: List<Theme>?) {
        val themesList = findViewById<RecyclerView>(R.id.themeList)
        themesList.layoutManager = LinearLayoutManager(themesList.context)

        // The id is stored on the view model after openThemeOverview has been called.
        themesList.adapter = ThemeListAdapter(themeList) { theme ->
            openThemeOverview()
            viewModel.currentThemeId = theme!!.id
        }
    }

    private fun setupActionBar() {
        val toolbar = findViewById<Toolbar>(R.id.backToolBar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * This is public and takes a single View argument, so a layout can bind it through
     * android:onClick. It follows the same path as the system back action.
     */
    fun onBackButtonClicked(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // The exit transition is applied before super.onBackPressed finishes the activity.
        transitionHelper.applyExitTransition()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transitionHelper.setActivity(this)

        transitionHelper.applyEnterTransition()

        // setTheme comes before setContentView so the style applies to the inflated layout.
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_theme_list)

        setupThemeList(viewModel.themeList)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the toolbar is set as the action bar again each time, with
        // the title and up arrow hidden.
        setupActionBar()
    }

    override fun onResume() {
        super.onResume()
        // Binding the helper again here covers the return from a pause, since onPause cleared it.
        transitionHelper.setActivity(this)
    }

    override fun onPause() {
        super.onPause()
        transitionHelper.clearActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        transitionHelper.clearActivity()
    }
}
