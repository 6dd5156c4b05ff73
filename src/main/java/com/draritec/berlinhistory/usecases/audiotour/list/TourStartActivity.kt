/*
 * Shows the audio tours of the current theme, narrowed by the active filters, in a list that
 * starts with a placeholder row, and offers a dialog for entering a tour token. onCreate sets up
 * the transition helper and the toolbar, handles a token passed in the intent, and waits for
 * themes before it starts observing filter changes. Each filter emission asks tourListViewModel
 * for the theme's tours; when the tours LiveData delivers, the filtered subset is handed to
 * TourListAdapter. contentBinding.root works as the loading view: it is shown while loading and
 * hidden on load, error or credential results. A confirmed token that loads successfully restarts
 * the activity without the token extra.
 */
package com.draritec.berlinhistory.usecases.audiotour.list

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.TooltipCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Tour
import app.databinding.DrawerMainBinding
import app.databinding.ItemSimpleBinding
import com.draritec.berlinhistory.databinding.TourStartPageItemBinding
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import logging.Logger as Log
import app.navigation.BaseBottomNavActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.tour.UiState
import ui.tour.ErrorEvent
import ui.tour.LoadedState
import ui.tour.LoadingState
import ui.tour.TourListViewModel
import ui.tour.UserCredentialsViewModel
import app.mapview.ActivityTransitionHelper
import app.mapview.getDefaultPreferences
import app.mapview.PinResources.isPinSkinId
import app.mapview.isTouchExplorationEnabled
import app.mapview.isTransparentNav
import app.mapview.loadImage
import app.mapview.openTourHelper
import app.mapview.postEllipsisCheck
import app.mapview.setBackgroundColorFromName
import app.mapview.setTextColorFromName
import app.mapview.showToast

class TourStartActivity : BaseBottomNavActivity<DrawerMainBinding>() {

    private val tourListViewModel: TourListViewModel by viewModel()
    private val userCredentialsViewModel: UserCredentialsViewModel by viewModel()
    private val transitionHelper: ActivityTransitionHelper by inject()
    private var currentThemeId = DEFAULT_THEME_ID
    private lateinit var defaultSharedPreferences: SharedPreferences
    private lateinit var preferenceKey: String
    /**
     * The returned lambda ignores its LayoutInflater argument and inflates with the activity's own
     * layoutInflater.
     */
    override fun inflateBinding(): (LayoutInflater) -> DrawerMainBinding = {
        DrawerMainBinding.inflate(layoutInflater)
    }
    override fun getCurrentNavItemId(): Int = R.id.tours
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("onCreate():")
        DrawerMainBinding.inflate(layoutInflater)
        defaultSharedPreferences = getDefaultPreferences(this)
        // defaultSharedPreferences and preferenceKey are lateinit and read by setupToolbar, so
        // both must be assigned before setupToolbar runs below.
        preferenceKey = "KEY_PREFERENCE_DEBUG_API"

        transitionHelper.setActivity(this)
        transitionHelper.applyEnterTransition()
        // Read before setupToolbar, which uses it to decide whether the token icon is shown. It is
        // also passed to every adapter that showTours builds.
        currentThemeId = layerViewModel.currentThemeId
        setupToolbar()

        // A blank token is ignored. A non-blank one is stored first so that the dialog opens
        // prefilled through getToken().
        if (intent.hasExtra(EXTRA_TOUR_TOKEN)) {
            intent.extras?.getString(EXTRA_TOUR_TOKEN)?.let {
                if (it.isNotBlank()) {
                    userCredentialsViewModel.setToken(it)
                    showTokenDialog()
                }
            }
        }

        // Filter observation starts only after a non-null theme list arrives. observeFilterChanges
        // also does nothing while currentTheme is null.
        layerViewModel.themesLiveData.observe(this) { themes ->
            Log.d("onCreate(): got ${themes?.size} themes ")
            if (themes != null) {
                observeFilterChanges()
            }
        }

        // Every emission hides the loading view, but only a non-null, non-empty string opens the
        // error dialog.
        tourListViewModel.liveData.observe(this) { error ->
            with(binding) {
                contentBinding.root.visibility = View.GONE
                if (!error.isNullOrEmpty()) {
                    showErrorDialog(this@TourStartActivity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The helper is cleared in onPause, so it is re-attached on every resume, not only in
        // onCreate.
        transitionHelper.setActivity(this)
    }

    override fun onPause() {
        super.onPause()
        transitionHelper.clearActivity()
        // finishAffinity finishes this activity together with the activities below it in the task
        // that share its affinity.
        if (isThemeSwitched()) {
            finishAffinity()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        transitionHelper.applyExitTransition()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button opens the overview through the helper, and the event is consumed.
            android.R.id.home -> {
                transitionHelper.openOverview()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each call registers a fresh state observer before the dialog is shown. That observer removes
     * itself only after a LoadedState or ErrorEvent.
     */
    private fun showTokenDialog() {
        val tokenEditText = EditText(this)
        tokenEditText.hint = resources.getString(R.string.button_enter_tour_token)
        tokenEditText.text = SpannableStringBuilder(userCredentialsViewModel.getToken())
        TooltipCompat.setTooltipText(tokenEditText, resources.getString(R.string.button_enter_tour_token))

        // An anonymous object is used, not a lambda, so that `this` inside onChanged is the
        // observer itself and can be passed to removeObserver.
        val stateObserver = object : Observer<UiState> {
            override fun onChanged(value: UiState) {
                when (value) {
                    is LoadingState -> {

                        with(binding) {
                            contentBinding.root.visibility = View.VISIBLE
                        }
                    }
                    is LoadedState -> {
                        with(binding) {
                            contentBinding.root.visibility = View.GONE
                            finish()
                            // The extra is removed before the intent is reused, so the restarted
                            // instance does not show the token dialog again.
                            intent.removeExtra(EXTRA_TOUR_TOKEN)
                            startActivity(intent)
                        }

                        // reset the state and remove the observer
                        userCredentialsViewModel.resetState()
                        userCredentialsViewModel.stateLive.removeObserver(this)

                    }
                    is ErrorEvent -> {
                        with(binding) {
                            contentBinding.root.visibility = View.GONE
                            applicationContext.showToast(value.message)
                        }
                        // LiveData hands its latest value to any observer added later. The state
                        // is reset here before a later dialog registers again.
                        userCredentialsViewModel.resetState()
                        userCredentialsViewModel.stateLive.removeObserver(this)
                    }
                    else -> {}
                }
            }
        }
        userCredentialsViewModel.stateLive.observe(this@TourStartActivity, stateObserver)
        AlertDialog.Builder(this).setTitle(resources.getString(R.string.button_enter_tour_token))
            .setMessage(R.string.message_tour_token_dialog)
            .setView(
                tokenEditText
            )
            .setPositiveButton(R.string.button_confirm_tour_token) { _, _ ->
                userCredentialsViewModel.loadUserCredentials(tokenEditText.text.toString())
            }.show()
        // This must run after show(). Until the dialog attaches the EditText, it has no layout
        // params to cast. The side margins are 60 pixels, and the top and bottom margins are kept
        // as they are.
        tokenEditText.updateLayoutParams<FrameLayout.LayoutParams> {
            setMargins(60, topMargin, 60, bottomMargin)
        }
        tokenEditText.requestFocus()
    }

    private fun showTours(filteredTours: ArrayList<Tour>) {
        // A new layout manager and adapter are created on every call, so each filter result
        // replaces the whole list. A click opens the tour by its id.
        binding.recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@TourStartActivity)
            adapter = TourListAdapter(this@TourStartActivity, currentThemeId, filteredTours
            ) { it ->
                Log.d("onTourItemClicked() ${it.type}")
                openTourHelper(it.id)
            }
        }
    }

    /**
     * Row 0 is always a placeholder, so tour i is shown at adapter position i + 1.
     */
    private class TourListAdapter(
        private val context: Context, private val currentThemeId: Int,
        private val tours: List<Tour>?,
        private val clickListener: (Tour) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * For example, 3 tours give 4 rows, with positions 1 to 3 mapped to indices 0 to 2. A null
         * list gives just the placeholder row.
         */
        override fun getItemCount(): Int = tours?.size?.plus(1) ?: 1

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                TYPE_PLACE_HOLDER
            } else {
                TYPE_STANDARD
            }
        }

        companion object {
            const val TYPE_STANDARD = 2
            const val TYPE_PLACE_HOLDER = 1
        }

        /**
         * Both view types share TourViewHolder and differ only in their binding type. Only
         * standard rows are ever bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourViewHolder<*> {
            return if (viewType == TYPE_PLACE_HOLDER) {
                TourViewHolder(
                    ItemSimpleBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), currentThemeId
                )
            } else {
                TourViewHolder(
                    TourStartPageItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), currentThemeId
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Position 0 is the placeholder row, tours start at position 1
            if (position > 0) {
                (holder as TourViewHolder<*>).bindTour(context, tours?.get(position - 1))
                // The listener is set again on each bind and captures the position of that bind.
                holder.itemView.setOnClickListener {
                    clickListener(tours!![position - 1])
                }
            }

        }

        class TourViewHolder<T : ViewBinding>(
            private val binding: T, private val currentThemeId: Int
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * The cast holds only for holders created with TourStartPageItemBinding.
             * onBindViewHolder keeps this safe by never binding position 0. A null tour leaves the
             * row's views unchanged.
             */
            fun bindTour(context: Context, tour: Tour?) {
                val itemBinding = binding as TourStartPageItemBinding
                tour?.let {
                    itemBinding.tourStartItemTitle.text = it.title
                    // The title is tinted with the filter color only under transparent navigation.
                    // Otherwise the title keeps its layout color.
                    if (context.isTransparentNav()) {
                        itemBinding.tourStartItemTitle.setTextColorFromName(it.filterColorName)
                    }
                    // A non-blank description wins; otherwise the subtitle is used. Both are
                    // parsed as legacy-mode HTML. If the chosen text is null, the subtitle view is
                    // cleared.
                    val subtitleResult = if (it.description.isNullOrBlank()) {
                        it.subtitle?.let { subtitle -> HtmlCompat.fromHtml(subtitle, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                    } else {
                        it.description?.let { description -> HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                    }
                    itemBinding.subtitleText.text = subtitleResult
                    // Duration in seconds is cut down to whole minutes, so 150 seconds shows as 2.
                    // A null duration passes null into the format string.
                    val timeResult: Long? =
                        it.duration?.toLong()?.let { seconds -> TimeUnit.SECONDS.toMinutes(seconds) }
                    itemBinding.timeText.text = context.getString(R.string.minutes_100, timeResult)
                    itemBinding.tourStartItemFilterIndicatorColor.setBackgroundColorFromName(it.filterColorName)
                    itemBinding.tourStartItemIcon.loadImage(
                        it.thumbnail?.thumbnailImage?.url,
                        placeholderResId = R.attr.bg_placeholder_audio_tour,
                        centerCrop = true
                    )
                }
            }
        }
    }


    private fun setupToolbar() {
        val toolbar = binding.headerBinding.toolbar
        setSupportActionBar(toolbar)
        binding.headerBinding.toolbarLayout.visibility = View.VISIBLE
        val actionBar = supportActionBar
        actionBar?.let {
            binding.headerBinding.toolbar.visibility = View.VISIBLE
            binding.headerBinding.toolbarTitle.text = getString(R.string.tour_list_title)
            it.setDisplayHomeAsUpEnabled(false)
            transitionHelper.setupToolbar(binding.headerBinding.toolbarAppIcon)
            it.setTitle(R.string.title_tourlist)
        }

        // The token icon appears for a pin-skin theme id, or when the debug API preference is
        // "Develop". A missing preference reads as "Staging", which keeps the icon hidden unless
        // the theme is a pin skin.
        if (currentThemeId.isPinSkinId() || defaultSharedPreferences.getString(preferenceKey, "Staging")
                .equals("Develop")
        ) {
            binding.headerBinding.toolbarTokenDialogIcon.visibility = View.VISIBLE
            binding.headerBinding.toolbarTokenDialogIcon.setOnClickListener {
                showTokenDialog()
            }
        } else binding.headerBinding.toolbarTokenDialogIcon.visibility = View.GONE
        // With touch exploration on, the three header icons are hidden, and the token icon is
        // pinned to the parent's end with a 32-pixel right margin.
        if (isTouchExplorationEnabled()) {
            with(binding.headerBinding) { listOf(iconOne, iconTwo, iconThree).forEach { it.visibility = View.GONE } }
            val infoIcon = binding.headerBinding.toolbarTokenDialogIcon
            infoIcon.updateLayoutParams<RelativeLayout.LayoutParams> {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                rightMargin = 32
            }
        }
        binding.headerBinding.toolbarTitle?.postEllipsisCheck()
    }

    /**
     * Called by the base activity to refresh content. It simply rebuilds the filter observation.
     */
    override fun reloadContent() {
        observeFilterChanges()
    }

    /**
     * Earlier observers on the filter data are removed first, so repeated calls from theme
     * emissions and reloadContent do not stack up.
     */
    private fun observeFilterChanges() {

        val theme = layerViewModel.currentTheme
        if(null == theme) return

        themeViewModel.getActiveFilterData().removeObservers(this)
        themeViewModel.getActiveFilterData().observe(this) { ids ->
            Log.d("onFilterChangedData(): ids: $ids")
            // Each non-null filter emission adds a one-shot tours observer. It removes itself
            // after its first non-null delivery.
            ids?.let { filterIds ->
                tourListViewModel.getToursLiveData().observe(this) { filteredTours ->
                    filteredTours?.let {
                        // The delivered list itself is not used. The list shown is whatever
                        // getToursForFilter returns for the captured filter ids.
                        showTours(tourListViewModel.getToursForFilter(filterIds))
                        tourListViewModel.getToursLiveData().removeObservers(this)
                    }
                }
            }
            // This runs even when the filter ids are null, which shows the loading view and
            // requests tours that no observer will render.
            binding.contentBinding.root.visibility = View.VISIBLE
            // The request is made after the tours observer is registered, so the result reaches
            // that observer.
            tourListViewModel.getToursForTheme(theme.id)
        }
    }

    companion object {
        private const val EXTRA_TOUR_TOKEN = "TOUR_TOKEN"
        /**
         * Used until onCreate() replaces it with layerViewModel.currentThemeId.
         */
        private const val DEFAULT_THEME_ID = 1
    }
}
