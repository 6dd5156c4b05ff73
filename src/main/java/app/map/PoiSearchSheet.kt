/*
 * A bottom-sheet dialog where the user types a query and sees matching points of interest, tours
 * and map locations. onCreate hands MapSearchViewModel the POI and tour filter functions from
 * activity-scoped view models, the host activity, the access token and two header strings.
 * onViewCreated then styles the toolbar SearchView and binds a ResultAdapter to the view model's
 * item list. Each text change calls search, and each emission of the view model's item LiveData
 * redraws the whole list. Collapsing the search action clicks a view in the host activity.
 */
package app.map

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.databinding.RecyclerToolbarBinding
import app.poi.POIViewModel
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineProvider
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.tour.TourListViewModel

class PoiSearchSheet : BottomSheetDialogFragment() {

    private val searchViewModel: MapSearchViewModel by viewModel()
    private val poiViewModel: POIViewModel by activityViewModel()
    private val tourListViewModel: TourListViewModel by activityViewModel()

    private lateinit var locationEngine: LocationEngine

    private var binding: RecyclerToolbarBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val requireBinding get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true

        // The cast requires the sheet to be shown from a PoiMapActivity, or it throws
        // ClassCastException. This runs on every onCreate, including after the fragment is
        // recreated.
        searchViewModel.initialize(
            poiViewModel::filterPois,
            tourListViewModel::getToursForFilter,
            activity as PoiMapActivity,
            getString(R.string.mapbox_access_token),
            getString(R.string.m_search_header_pois),
            getString(R.string.m_search_header_locations)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both the dialog window and the activity window resize for the soft keyboard, so the list
        // shrinks instead of being covered.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding = RecyclerToolbarBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        locationEngine = LocationEngineProvider.getBestLocationEngine(requireContext())

        requireBinding.toolbar.inflateMenu(R.menu.search_menu)
        setupSearchMenu(requireBinding.toolbar.menu)

        // Clear the background of the sheet's container
        with(view.parent as View) {
            backgroundTintMode = PorterDuff.Mode.CLEAR
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
        // The adapter keeps this exact list object, so new results show up only if the view model
        // changes this same list in place. The !! throws if the LiveData has no value yet.
        val items = searchViewModel.itemsLiveData.value!!
        val adapter = ResultAdapter(items, searchViewModel)
        requireBinding.list.setAdapter(adapter)
        requireBinding.list.setLayoutManager(
            LinearLayoutManager(context)
        )

        // The emitted value is ignored; every emission just triggers a full redraw of the list the
        // adapter already holds.
        searchViewModel.mutableItemsLiveData
            .observe(this) { adapter.notifyDataSetChanged() }

        val dividerItemDecoration =
            DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        // The custom divider is set only when a context exists and the drawable loads; otherwise
        // DividerItemDecoration keeps its default divider.
        context?.let { context ->
            ContextCompat.getDrawable(context, R.drawable.divider_list_solid)?.let {
                dividerItemDecoration.setDrawable(it)
            }
        }
        requireBinding.list.addItemDecoration(dividerItemDecoration)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Needs the view to exist, because requireBinding throws before onCreateView and after
     * onDestroyView.
     */
    fun expandSearch() {
        requireBinding.toolbar.menu.findItem(R.id.menu_toolbar_search).expandActionView()
    }

    private fun setupSearchMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.menu_toolbar_search)

        val searchView: SearchView = searchItem.actionView as SearchView
        searchView.queryHint = getString(R.string.toolbar_search_hint)

        // Looks up the SearchView's inner views by their appcompat ids; each !! throws if a layout
        // lacks that id.
        val textView: TextView = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)!!
        // The visible-password variation turns off keyboard suggestions and autocorrect for the
        // query text.
        textView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        // Resets the font, since password variations make TextView switch to monospace.
        textView.typeface = Typeface.DEFAULT

        val searchIcon: ImageView = searchView.findViewById(R.id.search_mag_icon)!!
        // A transparent image hides the magnifier icon but keeps its space in the layout.
        searchIcon.setImageResource(android.R.color.transparent)

        val searchPlate: View = searchView.findViewById(R.id.search_plate)!!

        searchPlate.setBackgroundColor(resources.getColor(R.color.transparent_color))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the default handling; results already follow every
            // change.
            override fun onQueryTextSubmit(query: String): Boolean = false
            override fun onQueryTextChange(newText: String): Boolean {
                // Fires on every keystroke, including an empty string when the field is cleared.
                searchViewModel.search(newText)
                return false
            }
        })

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true
            // Clicks the host activity's drawer_map_bottom_icon if it exists. Returning false
            // vetoes the collapse, so the action view stays expanded.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                (activity?.findViewById<ImageView>(R.id.drawer_map_bottom_icon))?.callOnClick()
                return false
            }

        })

    }
}
