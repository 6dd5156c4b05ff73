/*
 * Shows AR content in full screen. onCreate reads the ArContent from the intent and picks the
 * fragment for its type. onResume hides the system bars, checks camera permission and adds that
 * fragment only if none is attached yet. Without permission, a dialog that cannot be dismissed
 * lets the user open the app's settings page or leave the screen. Returning from settings triggers
 * onResume again, and the check is repeated.
 */
package com.draritec.berlinhistory.ar

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import ar.ArContentFragment
import ar.ArMarkerFragment
import ar.ArModel3DFragment
import ar.ArTapFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArContent
import com.draritec.berlinhistory.data.model.ArContent.ArType
import app.databinding.DetailFragmentBinding
import logging.Logger
import app.sidemenu.theme.SideMenuActivity

class ArViewActivity : SideMenuActivity<DetailFragmentBinding>() {

    companion object

    private lateinit var arContent: ArContent
    /**
     * Chosen in onCreate but only attached in onResume, after the camera permission check passes.
     */
    private lateinit var arFragment: ArContentFragment

    override fun inflateBinding(): (LayoutInflater) -> DetailFragmentBinding = { DetailFragmentBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_view)

        @Suppress("DEPRECATION")
        arContent = intent.extras?.getParcelable<ArContent>("ARG_AR_CONTENT") as ArContent

        Logger.instance.log("#AR: video: ${arContent.arVideo}")
        Logger.instance.log("#AR: geo: ${arContent.geoFence}")

        // A video with isButtonTrigger false gets ArMarkerFragment, and with true gets
        // ArTapFragment; a 3D model gets ArModel3DFragment. Any other type logs a warning and
        // returns before the title is set.
        when(arContent.arType) {
            ArType.AR_VIDEO.stringValue -> {
                arFragment = if (arContent.isButtonTrigger) ArTapFragment(arContent) else ArMarkerFragment(arContent)
            }
            ArType.AR_MODEL_3D.stringValue -> {
                arFragment = ArModel3DFragment(arContent)
            }
            else -> {
                Logger.instance.warn("onCreate(): AR_NONE shall not happen")
                return
            }
        }

        binding.titleText.text = arContent.explanation
    }

    override fun onResume() {
        super.onResume()

        // Repeated on every resume because the bars may show again after the user leaves and comes
        // back.
        hideSystemUi()

        // While permission is missing, every resume shows the dialog again and adds no fragment.
        if (!hasCameraPermission()) return

        // The size check stops a second add on later resumes. It also covers a recreated activity,
        // whose fragment manager already holds the restored fragment.
        if (supportFragmentManager.fragments.size == 0) {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                add(R.id.arFragmentContainer, arFragment)
            }.commit()
        }
    }

    private fun hideSystemUi() {
        // The strict comparison means API 31 and above use the insets controller, while API 30
        // itself takes the flag path below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION") val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    private fun hasCameraPermission(): Boolean {
        val title = this.getString(R.string.camera_permission_title)
        val message = this.getString(R.string.camera_permission_message)

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(title, message)
            return false
        }

        return true
    }

    private fun showPermissionDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(title)
        builder.setMessage(message)

        builder.setPositiveButton(android.R.string.ok, this::openAppSettings)
        builder.setNegativeButton(android.R.string.cancel, this::onPermissionDenied)
        // The dialog cannot be cancelled, so the user must choose one of the two buttons.
        builder.setCancelable(false)

        builder.create().show()
    }

    private fun openAppSettings(di: DialogInterface, i: Int) {
        // Opens this app's system details page, where the camera permission can be granted.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        di.dismiss()
    }

    private fun onPermissionDenied(di: DialogInterface, i: Int) {
        di.dismiss()
        // Leaves the AR screen, because it cannot work without the camera.
        onBackPressedDispatcher.onBackPressed()
    }
}
