/*
 * Hosts an audio player screen: it starts AudioPlayerService in onCreate so the service runs on
 * its own, binds to it in onStart and unbinds in onStop, so a bound reference exists only while
 * the activity is visible. When the binder arrives, the service is stored in audioService and the
 * subclass hook onServiceReady runs. The subclass supplies the view binding through
 * inflateBinding, and the status bar is themed, with a gradient view lengthened on devices with a
 * display cutout.
 */
package com.draritec.berlinhistory.usecases.playAudio

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.draritec.berlinhistory.R
import logging.Logger

@SuppressLint("Registered")
abstract class BaseAudioPlayerActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * Set first thing in onCreate; reading it earlier, as in a subclass field initializer, throws.
     */
    lateinit var binding: T

    private var serviceBound: Boolean = false
    protected var audioService: AudioPlayerService? = null

    abstract fun inflateBinding(): (inflater: LayoutInflater) -> T

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            // The cast holds only for the in-process binder from AudioPlayerService; any other
            // binder type throws ClassCastException.
            val binder = iBinder as AudioPlayerService.LocalBinder
            audioService = binder.service
            serviceBound = true
            onServiceReady()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    private fun bindAudioService() {
        Logger.debug("bindAudioPlayerService()")
        Intent(this, AudioPlayerService::class.java).also { intent ->
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun startAudioService() {
        Logger.debug("startAudioPlayerService()")
        Intent(this, AudioPlayerService::class.java).also { intent ->
            startService(intent)
        }
    }

    fun setupSystemUi() {
        val statusTransparentView = findViewById<ImageView>(R.id.systemTransparent)
        val statusGradientView = findViewById<ImageView>(R.id.systemGradient)

        // Screens whose layout lacks either status view keep the default system bars untouched.
        if (statusTransparentView == null || statusGradientView == null) {
            return
        }

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val theme = theme
        // Resolve the status bar color from the theme
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.systemBarColor, typedValue, true)
        var statusBarColor = typedValue.data
        theme.resolveAttribute(R.attr.systemBarStyle, typedValue, true)
        // A string-typed systemBarStyle in the theme replaces the themed color with the fixed
        // system_bar_fixed color.
        if (typedValue.type == TypedValue.TYPE_STRING) {
            statusBarColor = resources.getColor(R.color.system_bar_fixed, theme)
        }
        theme.resolveAttribute(android.R.attr.windowLightStatusBar, typedValue, true)
        // The flag counts as set only when its data has all 32 bits on; any other value keeps the
        // default icon style.
        val isLight = typedValue.data == 0xFFFFFFFF.toInt()
        if (isLight) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.statusBarColor = statusBarColor
        statusTransparentView.visibility = View.GONE
        statusGradientView.visibility = View.VISIBLE

        val exoView = findViewById<RelativeLayout?>(R.id.exo_container)

        exoView?.let {
            // The padding is in raw pixels, so its visible size changes with screen density.
            exoView.setPadding(0, 50, 0, 0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.rootWindowInsets.displayCutout?.safeInsetTop?.let { cutoutPadding ->
                if(cutoutPadding > 0) {
                    binding.root.findViewById<ImageView>(R.id.systemGradient)?.run {
                        val params = layoutParams
                        if (params != null) {
                            (params as ConstraintLayout.LayoutParams).height += (cutoutPadding / 2)
                            // Assigning the params back makes the view lay out again with the new
                            // height.
                            this@BaseAudioPlayerActivity.findViewById<ImageView>(R.id.systemGradient)?.layoutParams = params
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after the service reference is stored, so audioService is non-null here.
     */
    open fun onServiceReady() {
        serviceBound = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The subclass supplies a factory, which is applied to layoutInflater before
        // super.onCreate, so binding exists before any later lifecycle callback reads it.
        binding = inflateBinding()(layoutInflater)
        super.onCreate(savedInstanceState)
        // Starting the service, not only binding to it, lets it keep running after the unbind in
        // onStop.
        startAudioService()
        setupSystemUi()
    }

    override fun onStart() {
        super.onStart()
        bindAudioService()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the bind in onStart, so each visible period binds once and unbinds once.
        unbindService(serviceConnection)
    }
}
