/*
 * Routes start-page interactions and nearby-POI requests for a host activity, acting as both
 * TemplateInteraction and PoiGridCallback. Location permission and GPS checks go through a
 * LocationPermissionHelper, with the user's do-not-ask-again choice stored in LocalDataRepository.
 * Nearby POIs come from one location emission, then ContentRepository, and reach the caller as a
 * distance-sorted list. Clicks write the selected theme into the shared ThemeViewModel before
 * navigating, so later screens read it from there. Some behaviour depends on whether the host is
 * an AppOverviewActivity or a ThemeOverviewActivity.
 */
package app.startpage

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Build
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import app.network.ContentRepository
import app.data.LocalDataRepository
import app.map.LocationViewModel
import app.mapview.LocationPermissionCallback
import app.mapview.LocationPermissionHelper
import app.mapview.openPoiDetail
import app.mapview.handleLink2
import app.mapview.isInternalLink
import app.mapview.openActivity
import app.mapview.openAppSettings
import app.mapview.openThemesList
import app.mapview.openThemeOverview
import app.mapview.openUrl
import app.mapview.sendEmail
import app.mapview.setThemeSwitched
import app.mapview.shareText
import app.sidemenu.theme.ThemeViewModel
import logging.Logger
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.info.ProjectOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TemplateInteractionDelegate(
    val activity: AppCompatActivity,
    private val themeViewModel: ThemeViewModel
) : KoinComponent, TemplateInteraction, PoiGridCallback {
    private var permissionHelper: LocationPermissionHelper = LocationPermissionHelper(activity, activity)
    /**
     * Koin's by inject() resolves these dependencies lazily, on first access rather than at
     * construction.
     */
    private val poiRepository: ContentRepository by inject()
    private val settings: LocalDataRepository by inject()
    private val locationViewModel: LocationViewModel by inject()

    override fun shouldShowRationale() : Boolean {
        return settings.isRationaleShown()
    }

    override fun isLocationServiceOn(): Boolean {
        return permissionHelper.isGpsEnabled()
    }

    override fun requestPermission(callback: (Boolean) -> Unit) {
        permissionHelper.requestPermission(object : LocationPermissionCallback {
            override fun requestLocationPermission(requestPermission: () -> Unit) {
                requestPermission()
            }

            // The do-not-ask-again flag is stored before the caller hears of the denial, so it can
            // already read the updated setting.
            override fun onPermissionDenied(doNotAskAgain: Boolean) {
                // Initialize or update state
                settings.setDoNotAskAgain(doNotAskAgain)
                callback(false)
            }

            override fun onPermissionGranted() {
                callback(true)
            }
        })
    }

    override fun hasPermission(): Boolean {
        val hasPermission = permissionHelper.hasFinePermission()
        // A granted permission clears any stored do-not-ask-again choice, so a later revocation
        // can be asked about again.
        if (hasPermission) {
            // Reset the do not ask again state
            settings.setDoNotAskAgain(doNotAsk = false)
        }
        return hasPermission
    }

    override fun openAppSettings() {
        activity.openAppSettings(activity)
    }

    /**
     * Neither callback fires when GPS is off or permission is missing, so the caller receives no
     * result at all in those cases.
     */
    override fun loadNearbyPoiList(
        displayPOIListFunction: (List<Pair<POI, Float>>) -> Unit,
        displayApiRequestFailedFunction: (String) -> Unit
    ) {
        if (!permissionHelper.isGpsEnabled()) {
            return
        }
        if (!hasPermission()) {
            return
        }
        // Check if location is available
        locationViewModel.viewModelScope.launch{
            // Retry logic (up to 20 times, 1 second each)
            var retries = 20 // Maximum number of retries
            // Worst case is 20 attempts with a 1-second delay after each failure, roughly 20
            // seconds. The loop runs in the view model's scope and does not block the observer
            // registered below.
            while (retries > 0) {
                retries--
                locationViewModel.initLocationEngine()
                if(locationViewModel.getLocationAsStrings()!=null) {
                    break
                }

                // Avoid busy-waiting
                delay(1000)
            }
        }
        // Set up location observation
        locationViewModel.locationLiveData.observe(activity) { location ->
            locationViewModel.locationLiveData.removeObservers(activity)
            if (location == null) {
                displayApiRequestFailedFunction("Error")
                return@observe
            }
            // Nearby results are filtered by theme only when the host is a theme overview;
            // elsewhere the theme argument is null.
            val currentThemeId = if(activity is ThemeOverviewActivity){
                themeViewModel.currentThemeId
            }else {
                null
            }
            poiRepository.getPoisNearby(
                location.latitude.toFloat(),
                location.longitude.toFloat(),
                currentThemeId,
                // listener should return list of POIs
                object : ContentRepository.ResultCallback<List<POI>> {
                    override fun onSuccess(result: List<POI>?) {
                        val sortedPoiList: MutableList<Pair<POI, Float>> = mutableListOf()
                        Logger.info("onApiRequestSucceeded: " + result?.size)
                        // POIs without coordinates are skipped. distanceTo returns metres.
                        result?.forEach { poi ->
                            if (poi.latitude == null || poi.longitude == null) {
                                return@forEach
                            }
                            val poiLocation = Location("")
                            poiLocation.latitude = poi.latitude!!
                            poiLocation.longitude = poi.longitude!!
                            val distance: Float = location.distanceTo(poiLocation)
                            sortedPoiList.add(Pair(poi, distance))
                        }
                        // The sort is ascending by distance. For example, POIs at 300 m and 120 m
                        // are shown with the 120 m one first.
                        if (sortedPoiList.size > 1) {
                            sortedPoiList.sortBy { it.second }
                        }
                        // A null result shows nothing, but an empty list is still passed on as an
                        // empty list.
                        if (result != null) {
                            displayPOIListFunction(sortedPoiList)
                        }
                    }
                    override fun onError(error: String) {
                        displayApiRequestFailedFunction(error)
                    }
                }
            )
        }
    }

    override fun onPoiClicked(poi: POI){
        val itemIdWithType = Pair(poi.id, LinkType.POI.type)
        // POIs without a theme fall back to theme id 1.
        themeViewModel.currentThemeId = poi.themeId ?: 1
        activity.openPoiDetail(itemIdWithType)
    }

    override fun onLinkClick(
        link: Link,
        linkParent: LayerLinkLocation?
    ) {
        Logger.info("onThemeItemClicked(): type: ${link.type}, id: ${link.typeId}")
        // all links that return true for isInternalLink() have an id.
        // only custom links do not have an id
        if (link.isInternalLink() &&
            link.typeId==null && link._themeId == null) {
            Logger.error("onThemeItemClicked() err: type: ${link.type}, id:null, theme:null")
            return
        }
        // "POI GRID ONLY
        if (activity is AppOverviewActivity) {
            Logger.info("onThemeItemClicked(): AppOverviewActivity")
            // Theme links prefer their own typeId and fall back to themeId; all other link types
            // use themeId. For example, a theme link with typeId 7 gives 7.
            val type = if (link.type == LinkType.THEME.type) {
                link.typeId ?: link.themeId
            } else {
                link.themeId
            }
            // remember current theme
            themeViewModel.currentThemeId = type
            link.handleLink2(activity, link.externalLink, linkParent)
        }

        // "INFOBOXES ONLY"
        if (activity is ThemeOverviewActivity) {
            Logger.info("onThemeItemClicked(): ThemeOverviewActivity")
            val type = if (link.type == LinkType.THEME.type) {
                link.typeId ?: link.themeId
            } else {
                link.themeId
            }
            // A non-positive id is treated as having no theme to switch to, so the link opens
            // without a switch.
            if (type > 0) {
                // check whether it's the same theme
                if (type == themeViewModel.currentThemeId) {
                    setThemeSwitched(false)
                    link.handleLink2(activity, link.externalLink, linkParent)
                } else {
                    // show Dialog before theme switch
                    activity.showThemeSwitchDialog(type) {
                        setThemeSwitched(true)
                        link.handleLink2(activity, link.externalLink, linkParent)
                    }
                }
            } else {
                setThemeSwitched(false)
                link.handleLink2(activity, link.externalLink, linkParent)
            }
        }
    }

    override fun onShowAllClicked() {
        activity.openThemesList()
    }

    override fun applyPageWidth(viewPager: ViewPager2, pageWidth: Int) {
        AutoScrollRegistry.startFor(viewPager, pageWidth, activity)
    }

    override fun onThemeClicked(themeId: Int) {
        themeViewModel.currentThemeId = themeId
        activity.openThemeOverview()
    }

    override fun handleMenuAction(actionType: Int) {
        // Codes not listed here are ignored silently.
        when (actionType) {
            1 -> {
                val shareContentUrl = activity.getString(R.string.github_url_home)
                activity.shareText(shareContentUrl)
            }
            2 -> {
                activity.openUrl(activity.getString(R.string.btn_menu_privacy_policy_url))
            }
            3 -> {
                activity.openUrl(activity.getString(R.string.btn_menu_impressum_url))
            }
            5 -> {
                AppStartupHelper.openRatingPrompt(activity, appOverviewActivity = false)
            }
            6 -> {
                // The empty lambda means nothing happens here once the feedback form completes.
                AppStartupHelper.openFeedbackForm(activity) {}
            }
            4 -> {
                // Open email client to send a bug report to the app developers
                sendErrorReport(activity)
            }
            7 -> {
                openActivity(activity, ProjectOverviewActivity::class.java, overwriteIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    private fun sendErrorReport(activity: Activity) {
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val versionName = packageInfo.versionName
        val deviceInfo = Build.VERSION.RELEASE
        val emailAddress = activity.getString(R.string.btn_error_report_email_address)
        val subject = activity.getString(R.string.btn_error_report_email_subject)
        val bodyTemplate = activity.getString(R.string.btn_error_report_email_body)
        // The app version and OS release are filled into the device line first. That line is then
        // placed into the body template with String.format.
        val appDevice = activity.getString(R.string.btn_error_report_email_appdevice, versionName, deviceInfo)
        val body = String.format(bodyTemplate, appDevice)
        val chooserTitle = "Report an error to berlinHistory Team"
        activity.sendEmail(emailAddress, subject, body, chooserTitle)
    }


    override fun waitForReturnFromSettings(returnedToActivityCallback: () -> Unit) {
        // Each check smart-casts the activity so it can call that class's registerReturnCallback.
        // For any other host, the callback is never registered or invoked.
        if (activity is AppOverviewActivity) {
            activity.registerReturnCallback(returnedToActivityCallback)
        }
        if (activity is ThemeOverviewActivity) {
            activity.registerReturnCallback(returnedToActivityCallback)
        }
    }
}
