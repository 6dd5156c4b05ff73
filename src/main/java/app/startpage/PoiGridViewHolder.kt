/*
 * Drives the nearby-places row of the start page through three states: a permission placeholder, a
 * POI grid or an error placeholder. Each bind asks the PoiGridCallback host for permission and
 * location-service status and picks a state. The placeholder button hands control to the host,
 * whose completion lambda calls bind again so the checks rerun. When both checks pass, it builds a
 * two-column grid and asks the host for nearby POIs, filling the adapter on success or switching
 * to the error state on failure.
 */
package app.startpage

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mapview.isCardStyle
import app.mapview.resolveAttrValue
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.StartPageContent
import logging.Logger
import com.draritec.berlinhistory.R

class PoiGridViewHolder(
    view: View,
    bodyLayoutRes: Int,
    private val callback: PoiGridCallback
) : BaseStartPageHolder(view, bodyLayoutRes) {
    /**
     * Kept from the latest bind so onNearbyClick can rebind without the caller passing them again;
     * null until the first bind.
     */
    private var content: StartPageContent? = null
    private var interactionCallback: TemplateInteraction? = null

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)
        this.content = content
        this.interactionCallback = interactionCallback

        // One button serves both placeholder cases, and each bind replaces its click listener, so
        // only the current state's listener is active.
        val requestButton = itemView.findViewById<Button>(R.id.requestPermissionButton)

        //region Case 1: No permission → must open app settings
        if (!callback.hasPermission()) {
            showLayout("MISSING_PERMISSION_PLACEHOLDER")

            // Always sends the user to app settings.
            requestButton.setOnClickListener {
                // Opens app settings and refreshes the placeholder state once the user returns.
                callback.waitForReturnFromSettings {
                    // Rebinding reruns the permission and location checks, so the row moves to
                    // whichever state holds when the user comes back.
                    bind(content, interactionCallback)
                }
            }

            return
        }
        //endregion

        //region Case 2: Has permission but location service is off
        if (!callback.isLocationServiceOn()) {
            showLayout("MISSING_PERMISSION_PLACEHOLDER")

            // With no rationale pending, the button starts the runtime request; otherwise it goes
            // to settings. Granted or denied, the result rebinds the same way and the checks
            // decide the next state.
            if (!callback.shouldShowRationale()) {
                // Start the request process.
                requestButton.setOnClickListener {
                    // Start the permission flow.
                    callback.requestPermission { isGranted ->
                        if (isGranted) {
                            // Permission granted → rebind, which loads the grid once location service is on.
                            bind(content, interactionCallback)
                        } else {
                            // Permission denied → refresh placeholder state.
                            bind(content, interactionCallback)
                        }
                    }
                }
            } else {
                // Wait until the user returns from settings, then refresh.
                requestButton.setOnClickListener {
                    callback.waitForReturnFromSettings {
                        bind(content, interactionCallback)
                    }
                }
            }

            return
        }
        //endregion

        // Case 3: Has permission and location service is on → load POI grid.
        loadNearbyPois(interactionCallback)
    }

    // Rebinds with the last bound content to refresh the data.
    override fun onNearbyClick() {
        // Before the first bind there is nothing to rebind, so the click is ignored.
        val c = content ?: return
        val cb = interactionCallback ?: return
        bind(c, cb)
    }

    //region Private Implementations
    private fun loadNearbyPois(interactionCallback: TemplateInteraction) {
        // The grid becomes visible before any data arrives and shows an empty adapter until the
        // host returns the list.
        showLayout("GRID_VIEW_LAYOUT")

        //region Populate RecyclerView
        val columnCountValue = itemView.context.resolveAttrValue(R.attr.nearbyPoiColumnCount)
        // The theme attribute is used only when positive: 4 gives 4, while 0 or less gives 6. The
        // value goes to the adapter as its row count and does not change the grid's two columns.
        val poiRowCount: Int = if (columnCountValue > 0) {
            columnCountValue
        } else {
            DEFAULT_POI_ROW_COUNT
        }

        val initialPoiList: List<Pair<POI, Float>> = emptyList()

        val useCardBackground = itemView.context.isCardStyle()
        // Only card style passes a filter colour, and only when content and its headlineBlock
        // exist.
        val filterColorName = if (useCardBackground) {
            content?.headlineBlock?.filterColorName ?: null
        } else {
            null
        }
        val showThemeIcon: Boolean? = content?.showThemeIcon
        val adapter = PoiGridAdapter(initialPoiList, themes, filterColorName, poiRowCount, showThemeIcon, nearbyGridItemOnClickListener = { poi ->
            interactionCallback.onPoiClicked(poi)
        })

        val layoutManager = GridLayoutManager(itemView.context, 2) // 2 columns

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.placeholder_layout)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Add item padding if not already added.
        if (recyclerView.itemDecorationCount == 0) {
            val spacingPx =
                recyclerView.resources.getDimensionPixelOffset(R.dimen.poi_grid_item_spacing)
            recyclerView.addItemDecoration(
                GridSpacingDecoration(spacingPx)
            )
        }

        // Each item takes a single span.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = 1
        }
        //endregion

        // Fetch nearby POI items through the callback.
        callback.loadNearbyPoiList(
            displayPOIListFunction = { nearbyPoiList ->
                Logger.helper.log("loadNearbyGridViewData(): ${nearbyPoiList.size}")
                adapter.setNearbyPois(nearbyPoiList)
                adapter.notifyDataSetChanged()
            },
            displayApiRequestFailedFunction = { errorMessage: String ->
                showLayout("FAILED_REQUEST_PLACEHOLDER")
                itemView.findViewById<TextView>(R.id.errorMessageText).text = errorMessage
            }
        )
    }

    /**
     * Shows exactly one of the three containers for the known keys; any other string leaves all
     * visibilities as they were.
     */
    private fun showLayout(placeholderLayout: String) {
        val gridContainer: View =
            itemView.findViewById(R.id.nearbyAttractionsContainerNew)
        val errorContainer: View =
            itemView.findViewById(R.id.errorPlaceholderContainer)
        val permissionContainer: View =
            itemView.findViewById(R.id.permissionPlaceholderContainer)

        when (placeholderLayout) {
            "MISSING_PERMISSION_PLACEHOLDER" -> {
                gridContainer.visibility = View.GONE
                errorContainer.visibility = View.GONE
                permissionContainer.visibility = View.VISIBLE
            }

            "GRID_VIEW_LAYOUT" -> {
                permissionContainer.visibility = View.GONE
                errorContainer.visibility = View.GONE
                gridContainer.visibility = View.VISIBLE
            }

            "FAILED_REQUEST_PLACEHOLDER" -> {
                permissionContainer.visibility = View.GONE
                gridContainer.visibility = View.GONE
                errorContainer.visibility = View.VISIBLE
            }
        }
    }
    //endregion

    companion object {
        const val DEFAULT_POI_ROW_COUNT = 6
    }
}
