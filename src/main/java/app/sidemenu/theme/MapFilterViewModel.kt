/*
 * Turns the theme list into LiveData for the map filter screen: epochs built from the current
 * theme's filters, and that theme's map layers with their enabled states. The theme id is read
 * once from the repository at construction, and only the theme with that id is used. setThemeData
 * must run first because it fills filters and layers, which refreshEpochs and every layer method
 * then work on. The active filter and layer id lists are loaded from and saved to the repository
 * for this theme. Enable and disable calls change these lists in place and post the new state.
 */
package app.sidemenu.theme

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.LocalDataRepository
import logging.Logger
import app.mapview.PinResources
import com.draritec.berlinhistory.data.model.Epoch
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.MapLayer
import com.draritec.berlinhistory.data.model.Theme
import org.koin.core.component.KoinComponent

class MapFilterViewModel(
        application: Application, private val localDataRepository: LocalDataRepository): AndroidViewModel(application), KoinComponent {

    private val themeId: Int = localDataRepository.getThemeId()

    private val epochData: MutableLiveData<List<Epoch>> = MutableLiveData()
    private val mapLayerData: MutableLiveData<List<MapLayer>> = MutableLiveData()
    private val activeFilterData: MutableLiveData<List<Int>> = MutableLiveData()
    private val mapLayerStates: MutableLiveData<List<MapLayer>> = MutableLiveData()
    private var filters:List<Filter> = ArrayList()
    private var activeLayerIds: ArrayList<Int>? = null
    private var layers: List<MapLayer> = ArrayList()

    /**
     * When the theme has filters and nothing is saved for it, every filter starts active. For
     * example, filters with ids 3 and 7 give [3, 7]. Each epoch gets the theme's pin icon, and its
     * enabled state comes from those ids. A theme without filters posts an empty epoch list and
     * leaves the active ids as they are.
     */
    private fun applyThemeFilters(currentTheme: Theme) {
        val epochList = ArrayList<Epoch>()
        if (currentTheme.filters != null && currentTheme.filters.isNotEmpty()) {
            filters = currentTheme.filters
            loadActiveFilters()

            if (activeFilterIds == null) {
                activeFilterIds = ArrayList()
                activeFilterIds!!.addAll(filters.map{ it.id })
            }

            for (filter in filters) {
                val pinIcon = PinResources.getEpochPinIcon(themeId, filter.epochPinName, getApplication())
                val epoch = Epoch(filter, pinIcon)
                epoch.setFilterEnabled(activeFilterIds)
                epochList.add(epoch)
            }
            Logger.log("onApiRequestSucceeded(): post active filters: $activeFilterIds")
            activeFilterIds?.apply {activeFilterData.setValue(this)}
            epochData.setValue(epochList)
            saveActiveFilters()
        }
        activeFilterIds?.apply{activeFilterData.setValue(this)}
        epochData.setValue(epochList)
    }

    /**
     * loadActiveLayers falls back to an empty list, so a theme with nothing saved starts with no
     * active layer ids. A theme without layers still posts the previous layers list to both
     * LiveData.
     */
    private fun applyThemeLayers(currentTheme: Theme) {
        if (currentTheme.layers != null && currentTheme.layers.isNotEmpty()) {
            layers = currentTheme.layers
            loadActiveLayers()
            for (layer in layers)
                layer.setEnabled(activeLayerIds)
            saveActiveLayers()
        }
        mapLayerStates.setValue(layers)
        mapLayerData.setValue(layers)
    }

    private var activeFilterIds: ArrayList<Int>? = null
    /**
     * Can set the field to null when the repository map has no entry for this theme.
     */
    private fun loadActiveFilters() {
        activeFilterIds = localDataRepository.getActiveFiltersMap()[themeId] as ArrayList<Int>?
    }

    private fun saveActiveFilters() {
        localDataRepository.saveActiveFilters(activeFilterIds)
    }

    fun setThemeData(themeData: List<Theme>) {
        Logger.log("setLayerData()")

        if (themeData.isEmpty())
            return

        // The ids kept in memory are emptied before the chosen theme reloads its saved ones. If no
        // theme matches themeId, they stay empty and nothing is posted.
        activeFilterIds?.clear()
        if (themeData.isNotEmpty()) {
            val currentTheme = themeData.firstOrNull { it.id == themeId }
            currentTheme?.apply {
                applyThemeFilters(this)

                applyThemeLayers(this)
            }
        }
    }

    /**
     * Rereads the saved active ids and rebuilds epochs from the filters kept by the last
     * setThemeData call. Before that call, filters is empty and an empty list is posted.
     */
    fun refreshEpochs() {
        loadActiveFilters()
        val epochList = ArrayList<Epoch>()
        for (filter in filters) {
            val pinIcon = PinResources.getEpochPinIcon(themeId, filter.epochPinName, getApplication())
            val epoch = Epoch(filter, pinIcon)
            epoch.setFilterEnabled(activeFilterIds)
            epochList.add(epoch)
        }
        activeFilterIds?.apply{activeFilterData.setValue(this)}
        epochData.setValue(epochList)
    }



    /**
     * Changes only the in-memory state. Nothing is saved or posted, so observers and storage keep
     * the old state until the next save or post.
     */
    fun clearActiveLayers(){
        activeLayerIds?.clear()
        for (layer in layers) {
            layer.enabled = false
        }
    }

    fun disableFilter(filter: Filter){
        // When activeFilterIds is null, contains yields null rather than true or false, so this
        // method and enableFilter both do nothing. postValue lets them be called off the main
        // thread.
        if ((activeFilterIds)?.contains(filter.id) == true) {
            activeFilterIds?.remove(filter.id)
            Logger.log("filterDisabled(): num active: ${activeFilterIds?.size}")
            activeFilterIds?.apply{activeFilterData.postValue(this)}
            saveActiveFilters()
        }
    }

    fun enableFilter(filter: Filter){
        if ((activeFilterIds)?.contains(filter.id) == false) {
            activeFilterIds?.add(filter.id)
            Logger.log("filterEnabled(): num active: ${activeFilterIds?.size}")
            activeFilterIds?.apply{activeFilterData.postValue(this)}
            saveActiveFilters()
        }
    }

    fun getEpochs(): MutableLiveData<List<Epoch>> {
        return epochData
    }

    fun getLayerData(): MutableLiveData<List<MapLayer>> {
        return mapLayerData
    }

    fun getActiveFilterData(): MutableLiveData<List<Int>> {
        return activeFilterData
    }

    fun getMapLayerStates(): MutableLiveData<List<MapLayer>> {
        return mapLayerStates
    }

    /**
     * Copies the passed layer's enabled flag onto the entry with the same id in layers. single
     * throws if there is no such entry or more than one. Nothing happens while activeLayerIds is
     * null, that is, before a theme with layers has been applied.
     */
    fun disableLayer(layer: MapLayer){
        activeLayerIds?.apply{
            layers.single()  { it -> it.id == layer.id }.apply {
                enabled = layer.enabled
            }

            mapLayerStates.postValue(layers)
            if (((activeLayerIds)?.contains(layer.id)) == true) {
                activeLayerIds?.remove(layer.id)
            }
            Logger.log("layerDisabled(): num active: ${activeLayerIds?.size}")
            saveActiveLayers()
        }
    }

    fun enableLayerById(layerId: Int) {
        // Sets enabled on the stored layer itself, then enableLayer copies that flag back onto it.
        // An unknown id passes null and does nothing.
        enableLayer(layers.firstOrNull { it.id == layerId }?.apply { enabled = true })
    }

    fun enableLayer(layer: MapLayer?){
        if (activeLayerIds != null && layer != null) {

            layers.single() { it -> it.id == layer.id }.apply {
                enabled = layer.enabled
            }
            mapLayerStates.postValue(layers)

            if (((activeLayerIds)?.contains(layer.id)) == false) {
                activeLayerIds?.add(layer.id)
            }
            Logger.log("layerEnabled(): num active: ${activeLayerIds?.size}")
            saveActiveLayers()
        }
    }

    fun loadActiveLayers() {
        Logger.log("loadActiveLayers():")
        activeLayerIds = localDataRepository.getActiveLayersMap()[themeId] as java.util.ArrayList<Int>?
                ?: ArrayList()
    }

    fun saveActiveLayers() {
        Logger.log("saveActiveLayers(): $activeLayerIds")
        activeLayerIds?.let { localDataRepository.saveActiveLayers(it) }
    }




}
