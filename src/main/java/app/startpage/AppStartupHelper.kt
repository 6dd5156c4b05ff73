/*
 * Runs the app's startup and start-page steps from one shared companion object. These steps are
 * store links for rating and updates, the update and onboarding UI, one-time permission and
 * crash-report consent dialogs, dynamic-link lookup and routing, a close button, font scaling and
 * the splash crossfade. The preference repository and the two pending flags are read once, when
 * the companion is first used, and every call shares them. showUpdateUiIfNeeded clears
 * updateCheckPending, so awaitCrossfade plays the splash animation only if it runs before that
 * call. fetchDynamicLink hands a found link to its callback, and handleDeepLink turns such a link
 * into a screen.
 */
package app.startpage

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.draritec.berlinhistory.BerlinHistoryApplication
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.CrossfadeImageView
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.onboarding.UpdateUICallback
import com.draritec.berlinhistory.usecases.startpages.settings.AppSettingsActivity

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

import app.mapview.isAttrEqualToDefault
import app.mapview.openPoiDetail
import app.mapview.openTicker
import app.mapview.openThemeOverview
import app.mapview.openTourHelper
import app.mapview.openTourStart
import app.mapview.openUrl
import app.mapview.showToast
import app.mapview.startActivityWithExtras

import app.data.LocalDataRepository

import logging.Logger

import app.onboarding.OnboardingController

class AppStartupHelper {
    companion object {
        private val appPrefs: LocalDataRepository = LocalDataRepository(BerlinHistoryApplication.getApplication())
        /**
         * These are snapshots of stored flags taken at first use, so later preference writes do
         * not change them. Of the two, only updateCheckPending is ever reassigned in this class.
         */
        private var onboardingPending: Boolean = appPrefs.isOnboardingPending()
        private var updateCheckPending: Boolean = appPrefs.isUpdateCheckPending()

        /**
         * Tries the store app's market URI first, and falls back to the web listing when no
         * activity can handle that URI.
         */
        private fun openStoreListing(activity: Activity, packageInfo: PackageInfo, finishActivity: Boolean = true) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageInfo.packageName}")))
            } catch (unsupp: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${packageInfo.packageName}"
                    )
                )
                )
            }
            // Closes the calling activity after the store opens, for both the app and the web
            // route, unless the caller keeps it.
            if (finishActivity) activity.finish()
        }

        /**
         * Opens the app's store page for a rating. Only the app overview closes itself afterwards,
         * as it does after the update dialog's store link.
         */
        fun openRatingPrompt(activity: Activity, appOverviewActivity: Boolean) {
            // Flag 0 asks for no extra package data, because only the package name is read from
            // the result.
            val packInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            openStoreListing(activity, packInfo, finishActivity = appOverviewActivity)
        }

        /**
         * Opens the feedback form in the browser, then runs onOpened.
         */
        fun openFeedbackForm(activity: Activity, onOpened: () -> Unit) {
            activity.openUrl(activity.getString(R.string.feedback_form_url))
            onOpened()
        }

        /**
         * Shows a non-cancelable dialog whose positive button opens the store listing and finishes
         * the activity. A recommended update can be declined, which then runs callback. A required
         * one finishes the activity on decline.
         */
        fun showUpdateDialog(context: Activity, info: String,
                             isRecommended: Boolean, callback: () -> Unit) = with(context) {
            val builder = AlertDialog.Builder(this)
            val packInfo = packageManager.getPackageInfo(packageName, 0)
            // The message is the recommended or required description, formatted with the installed
            // versionName. The config hint, formatted with info, is appended directly after it
            // with no separator.
            builder.setTitle(getString(if (isRecommended) R.string.hint_update_recommended_title else R.string.hint_update_required_title)).setMessage(
                getString(if (isRecommended) R.string.hint_update_recommended_description else R.string.hint_update_required_description, packInfo.versionName) + getString(
                    R.string.hint_show_version_config, info)).setPositiveButton(getString(R.string.hint_update_button)) { _, _ ->
                openStoreListing(context, packInfo)
            }.setNegativeButton(getString(android.R.string.cancel)) { dialog, _ ->
                if (isRecommended) {
                    // Only a recommended update lets the user continue into the app through
                    // callback.
                    dialog?.cancel()
                    callback()
                } else {
                    // Declining a required update closes the activity instead of continuing.
                    finish()
                }
            }.setCancelable(false)
            builder.create().show()
        }

        fun showUpdateUiIfNeeded(context: Context, isOverview: Boolean) = with(context) {
            // The onboarding UI is considered only when isAttrEqualToDefault holds for
            // R.attr.isGuidedTourActive in this context.
            if (isAttrEqualToDefault(R.attr.isGuidedTourActive)) {
                // With isOverview false, onboarding is shown without checking any flag.
                // Otherwise it needs a pending update check plus pending onboarding or an unshown
                // update dialog.
                if (!isOverview || (updateCheckPending && onboardingPending)
                    || (updateCheckPending && !appPrefs.isUpdateDialogShown())) {
                    val onboardingController = OnboardingController.getInstance()
                    // The context must be a FragmentActivity, or the cast throws. The controller
                    // itself is passed as the UpdateUICallback.
                    onboardingController.show(this, (this as FragmentActivity).supportFragmentManager, onboardingController as UpdateUICallback) {
                    }
                }
            }

            // These run whether or not onboarding was shown, so stored onboarding is marked done
            // and the splash check is off for the rest of the process.
            appPrefs.setOnboardingPending(false)
            updateCheckPending = false
        }


        fun ensurePermissionGranted(context: Context, askingForPermissionFinished: () -> Unit) = with(context) {
            // The flag is stored before the dialog opens, so the dialog appears at most once.
            // Later calls go straight to the callback.
            if (!appPrefs.isPermissionRequested()) {
                appPrefs.setPermissionRequested(true)
                // askingForPermissionFinished runs only after the dialog is dismissed, by either
                // button.
                showPermissionDialog(this) { askingForPermissionFinished() }
            } else { // continue
                askingForPermissionFinished()
            }
        }

        fun showConsentIfNeeded(context: Context) = with(context) {
            // The consent dialog is offered only while crash reporting is currently enabled, and
            // only if consent was neither requested nor already shown.
            if (BerlinHistoryApplication.getApplication().isCrashlyticsEnabled()) {
                if (!appPrefs.isConsentRequested() && !appPrefs.isConsentDialogShown()) {
                    // The flag is marked before showing, so a repeated call cannot open a second
                    // dialog.
                    appPrefs.setConsentDialogShown(true)
                    showConsentDialog(this)
                }
            }
        }

        fun fetchDynamicLink(context: Context, onSuccess: (deepLink: Uri?) -> Unit) = with(context) {
            // The context must be a FragmentActivity and an Activity, because of the casts. Any
            // onboarding is dismissed before the link lookup starts.
            OnboardingController.getInstance().dismissOnboarding((this as FragmentActivity).supportFragmentManager)

            // Listeners registered with an Activity are removed when that activity stops, so a
            // late result after that point is ignored.
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink((this as Activity).intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    var deepLink: Uri? = null

                    // With no pending link data, onSuccess is not called and nothing is logged.
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.link

                        val bundle = Bundle()
                        val id = deepLink.toString()
                        bundle.putString("link_url", id)

                        // Arriving through a link counts as onboarding done in the stored
                        // preferences.
                        appPrefs.setOnboardingPending(false)
                        BerlinHistoryApplication.getApplication().logEvent("external_link", bundle)

                        onSuccess(deepLink)
                    }
                }
                .addOnFailureListener(this) { e -> Logger.instance.error("getDynamicLink: Failure $e") }
        }

        fun handleDeepLink(activity: Activity, link: Uri?, themeList: List<Theme>,
                           setThemeId: (themeId: Int) -> Unit) = with(activity) {
            // A missing themeId becomes an empty string, which no theme id's text matches, so it
            // leads to the wrong-theme toast.
            val tourId = link?.getQueryParameter("themeId") ?: ""
            val content = link?.getQueryParameter("type") ?: ""
            val tourHashId = link?.getQueryParameter("token")
            val contentID = link?.getQueryParameter("contentId") ?: "-1"

            if (link != null) {
                // Theme ids are compared as text against the themeId query parameter.
                val matchingTheme = themeList.firstOrNull { it.id.toString() == tourId }

                if (matchingTheme != null) {
                    setThemeId(matchingTheme.id)
                    if (content == LinkType.TOUR.type) {
                        // A token takes precedence, and contentId is used for tours only when no
                        // token is present.
                        var deepLinkHandled = if (tourHashId != null) {
                            openTourStart(tourHashId)
                            true
                        } else {
                            false
                        }
                        // For example, contentId=12 with no token opens tour helper 12. The
                        // default "-1" fails isDigitsOnly, and "0" passes that check but fails the
                        // greater-than-zero test, so neither opens anything.
                        if (!deepLinkHandled && TextUtils.isDigitsOnly(contentID)) {
                            if ((contentID.toIntOrNull() ?: 0) > 0) {
                                openTourHelper(Integer.parseInt(contentID))
                            }
                        }
                    } else if (content == LinkType.POI.type) {
                        // A non-numeric contentId opens nothing. A missing one uses the default
                        // "-1", which parses to -1 and is passed on.
                        contentID.toIntOrNull()?.let { openPoiDetail(Pair(it, LinkType.POI.type)) }
                    } else if (content == LinkType.TICKER.type) {
                        openTicker()
                    } else {
                        // Any other or missing type falls back to the theme overview.
                        openThemeOverview()
                    }

                    // The activity finishes for every matching theme, including when no tour
                    // target was opened.
                    finish()
                } else {
                    showToast(getString(R.string.share_link_wrong_theme_error))
                }
            } else {
                showToast(getString(R.string.share_link_wrong_error))
            }
        }

        fun bindCloseButton(activity: Activity) = with(activity) {
            val closeButton = findViewById<ImageView>(R.id.close_button)

            // Layouts without R.id.close_button get no listener, and no error is raised.
            closeButton?.setOnClickListener { v ->
                startActivityWithExtras(this, AppSettingsActivity::class.java,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }

        fun applyFontScale(activity: Activity) = with(activity) {
            // Each step away from the default changes the scale by 0.1. For example, two steps
            // above the default gives 1.2, and one step below gives 0.9.
            val appFontScale: Float = 1.0F + (appPrefs.getFontScaleStep() - LocalDataRepository.DEFAULT_FONT_SCALE_STEP) * 0.1F
            // The first run stores the system font scale, so later calls multiply the app factor
            // onto that saved base. With a saved 1.15 and two steps up, the result is 1.15 × 1.2 =
            // 1.38.
            if (appPrefs.getFontScale() == 0f) { // no font scale stored yet
                appPrefs.setFontScale(resources.configuration.fontScale)
            }
            val scale = appPrefs.getFontScale() * appFontScale

            val metrics: DisplayMetrics = resources.displayMetrics
            val config = resources.configuration

            config.fontScale = scale
            // The changed configuration is applied to the base context's resources using the
            // current display metrics.
            baseContext.resources.updateConfiguration(config, metrics)

            Logger.instance.info("set font scale for App - " + config.fontScale)
        }

        fun onOverviewCreated(activity: AppOverviewActivity) {
        }

        suspend fun awaitCrossfade(crossfadeView: CrossfadeImageView, animationFinished: () -> Unit) {
            // The splash animation plays only while an update check is still pending. Otherwise
            // the view is hidden and animationFinished runs at once.
            if (updateCheckPending) {
                crossfadeView.startSplashAnimation {
                    animationFinished()
                }
            } else {
                crossfadeView.visibility = View.GONE
                animationFinished()
            }
        }

        /**
         * onDismiss is attached through the dismiss listener, so it runs after either button
         * closes the dialog.
         */
        fun showPermissionDialog(context: Context, onDismiss: () -> Unit) = with(context) {
            val app = BerlinHistoryApplication.getApplication()
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.dialog_permission).setPositiveButton(getString(R.string.dialog_permission_positive_button)) { _, _ ->
                // User agreed and allows data collecting
                app.setDataCollectionEnabled(true)
            }.setNegativeButton(getString(R.string.dialog_permission_negative_button)) { _, _ ->
                app.setDataCollectionEnabled(false)
            }.setCancelable(false).setOnDismissListener { onDismiss() }
            builder.create().show()
        }

        /**
         * The dialog is non-cancelable, so the user must confirm or decline, and either choice
         * sets crash reporting on or off.
         */
        private fun showConsentDialog(context: Context) {
            val app = BerlinHistoryApplication.getApplication()
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.dialog_crash_consent_title)).setMessage(context.getString(R.string.dialog_crash_consent_description)).setPositiveButton(context.getString(R.string.dialog_crash_consent_confirm_button)) { _, _ ->
                // User agreed and allows sending crash reports
                app.setCrashlyticsEnabled(true)
            }.setNegativeButton(context.getString(R.string.dialog_crash_consent_decline_button)) { _, _ ->
                app.setCrashlyticsEnabled(false)
            }.setCancelable(false)

            builder.create().show()
        }
    }
}
