/*
 * Shows a full-screen dialog that lays a captured image over an earlier one in a slider. It
 * collects a description, a name field that is checked as an email address, and a confirmation
 * checkbox, then uploads the image with those values. newInstance packs the gallery id, image URL,
 * before image and location into the arguments. onCreateView reads them back, wires the slider and
 * inputs, and locks the activity to portrait, which onDestroyView undoes. Every input change
 * funnels into updateSubmitEnabled, and ContentLoadCallback turns the upload result into an alert
 * or inline messages.
 */
package app.camera

import app.keyboard.KeyboardWatcher

import app.mapview.getThemeColor
import app.mapview.removeUnderlines
import app.mapview.showToast
import app.mapview.trimTrailingWhitespace

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ImageContent

import app.network.ContentRepository
import app.http.ServerResponse
import app.databinding.BeforeAfterBinding
import app.data.LocalDataRepository
import logging.Logger

import org.koin.android.ext.android.inject

/**
 * Full-screen dialog comparing a before image with a new image in a slider.
 * Uploads the new image together with the entered details.
 */
class BeforeAfterDialog : DialogFragment() {

    /**
     * Resolved lazily through Koin on first access; it runs the upload in onSubmitRequested.
     */
    val contentService: ContentRepository by inject()
    /**
     * Supplies the prefilled input values and stores them again when the user submits.
     */
    val localDataRepository: LocalDataRepository by inject()
    /**
     * Assigned in onCreateView, including the early-return path, so setupViews, the listeners and
     * the callback can rely on it.
     */
    private lateinit var binding: BeforeAfterBinding
    /**
     * Holds the activity's orientation from before the portrait lock, so onDestroyView can put it
     * back. It is null while no lock is active.
     */
    private var savedOrientation: Int? = null

    /**
     * The argument keys read here must match the ones written in newInstance; renaming one side
     * silently yields null or 0.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BeforeAfterBinding.inflate(inflater, container, false)

        // Content must be available for operation.
        val args = arguments
        if (args != null) {
            val before = args.getParcelable<ImageContent>("ARG_BEFORE_IMAGE")
            // Without a before image the slider has nothing to compare, so the dialog shows a
            // toast and closes. The inflated root is still returned, and setupViews still runs on
            // it.
            if (before == null) {
                context?.showToast(getString(R.string.image_notfound))
                dismiss()
                return binding.root
            }

            // getInt returns 0 when the key is absent.
            val galleryId = args.getInt("ARG_GALLERY_ID")
            val location = args.getParcelable<Location>("ARG_LOCATION")
            val imageUrl = args.getString("ARG_IMAGE_URL")

            // Configure the layout with the captured result.
            binding.slider.portrait = !before.isLandscape()
            // galleryImage!! throws if the before image carries no gallery image.
            binding.slider.setAfterImage(imageUrl).setBeforeImage(before.galleryImage!!.url)

            // Disclaimer text with clickable links.
            binding.distanceText.text = SpannableStringBuilder.valueOf(Html.fromHtml(getString(R.string.email_disclaimer)))
                .removeUnderlines().trimTrailingWhitespace()
            // Without a movement method, the links produced by Html.fromHtml would render but not
            // respond to taps.
            binding.distanceText.movementMethod = LinkMovementMethod.getInstance()
            // The checkbox is part of isFormValid, so each click recomputes whether submit is
            // enabled.
            binding.favoriteCheckBox.setOnClickListener(::onSubmitClicked)
            // Only onTextChanged acts, which re-evaluates the form on every keystroke in either
            // field.
            val inputListener = object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    updateSubmitEnabled()
                }
            }

            // Prefilling happens before the text watchers are attached, so the prefill itself does
            // not trigger updateSubmitEnabled. The saved name goes into descriptionInput and the
            // saved email into nameInput, matching the argument order used in saveUserInput.
            binding.descriptionInput.text = localDataRepository.savedName().toEditable()
            binding.nameInput.text = localDataRepository.savedEmail().toEditable()
            // Error messages appear only when a field loses focus, not while the user types.
            binding.descriptionInput.setOnFocusChangeListener(::onNameFocusChanged)
            binding.nameInput.setOnFocusChangeListener(::onEmailFocusChanged)
            binding.descriptionInput.addTextChangedListener(inputListener)
            binding.nameInput.addTextChangedListener(inputListener)
            // The lambda captures imageUrl, galleryId and location as read from the arguments
            // here.
            binding.submitButton.setOnClickListener { view -> onSubmitRequested(imageUrl, galleryId, location, view) }
            // Touches on the footer outside an input field close the soft keyboard.
            binding.footerLayout.setOnTouchListener(::onRootTouched)

            // Lock to portrait.
            savedOrientation = savedOrientation ?: activity?.requestedOrientation
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            activity?.showToast(getString(R.string.content_notfound))
        }

        // Ask before discarding on back press.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // Pressing back opens the discard confirmation instead of closing the dialog.
                // Returning true on ACTION_DOWN marks the key as handled.
                showDiscardDialog()
                return@setOnKeyListener true
            } else return@setOnKeyListener false
        }

        return binding.root
    }

    /**
     * Creates the dialog with its arguments and shows it.
     */
    companion object {
        /**
         * Returns null and shows nothing when fragmentManager is null; otherwise the fragment is
         * shown immediately under the tag "dialog".
         */
        fun newInstance(
            galleryId: Int,
            beforeImage: ImageContent,
            imageUrl: String,
            location: Location?,
            fragmentManager: FragmentManager?,
        ): BeforeAfterDialog? {
            fragmentManager ?: return null

            val fragment = BeforeAfterDialog()
            val args = Bundle()
            args.putInt("ARG_GALLERY_ID", galleryId)
            args.putString("ARG_IMAGE_URL", imageUrl)
            args.putParcelable("ARG_BEFORE_IMAGE", beforeImage)
            // location may be null, and onCreateView then passes null on to the upload.
            args.putParcelable("ARG_LOCATION", location)
            fragment.arguments = args

            fragment.show(fragmentManager, "dialog")
            return fragment
        }
    }

    /**
     * Deciding to upload.
     */
    private fun onSubmitRequested(imageUrl: String?, galleryId: Int, location: Location?, view: View) {
        // Hide the submit button, show progress.
        binding.submitButton.visibility = View.GONE
        // The submit button stays hidden on success. Only ContentLoadCallback.onError brings it
        // back, which prevents a second tap while the upload runs.
        binding.progressBar.visibility = View.VISIBLE

        // Remember the entered values.
        localDataRepository.saveUserInput(binding.descriptionInput.text.toString(), binding.nameInput.text.toString())

        // Upload; the callback reports the result.
        contentService.uploadImage(
            Uri.parse(imageUrl),
            galleryId,
            binding.descriptionInput.text.toString(),
            binding.nameInput.text.toString(),
            location,
            ContentLoadCallback()
        )
    }

    private fun onSubmitClicked(view: View) {
        updateSubmitEnabled()
    }

    private fun onNameFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            updateSubmitEnabled()
            updateNameError()
        }
    }

    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            updateSubmitEnabled()
            updateEmailError()
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the event continues to other handlers.
     */
    private fun onRootTouched(view: View, motion: MotionEvent): Boolean {
        if (view !is EditText) {
            hideKeyboard(binding.root)
        }
        return false
    }

    private fun updateNameError() {
        // statusText is shared with the upload-error branch in ContentLoadCallback, which writes
        // its own text into it.
        binding.statusText.visibility = if (binding.descriptionInput.text.trim().isEmpty()) View.VISIBLE else View.GONE
        binding.statusText.text = getString(R.string.error_name)
    }

    private fun updateEmailError() {
        // captionText is shared the same way with the email error from the upload callback.
        binding.captionText.visibility = if (isEmailValid()) View.GONE else View.VISIBLE
        binding.captionText.text = getString(R.string.error_email)
    }

    private fun updateSubmitEnabled() {
        // Called from the text watcher, focus loss and checkbox clicks, so the button state always
        // reflects the current inputs.
        binding.submitButton.isEnabled = isFormValid()
    }

    private fun showDiscardDialog() {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.discard_title))
            builder.setMessage(getString(R.string.discard_message))
            builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
                onDiscardConfirmed(
                    dialog
                )
            }
            builder.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
                dismissDialog(dialog)
            }
            // Non-cancelable alerts close only through their buttons. OK here closes both the
            // alert and this dialog, while Cancel closes just the alert.
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Shown by onError when the reason matches neither branch; OK closes only the alert, so the
     * user can retry.
     */
    private fun showNoticeDialog() {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.notice_title))
            builder.setMessage(getString(R.string.notice_message))
            builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
                dismissNotice(
                    dialog
                )
            }
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun dismissNotice(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Called from onSuccess with the upload-success strings. OK closes the alert and then this
     * dialog through onErrorDialogConfirmed.
     */
    private fun showErrorDialog() {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.upload_success_title))
            builder.setMessage(getString(R.string.upload_success_message))
            builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
                onErrorDialogConfirmed(
                    dialog
                )
            }
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun onErrorDialogConfirmed(dialog: DialogInterface) {
        dialog.dismiss()
        dismiss()
    }

    private fun onDiscardConfirmed(dialog: DialogInterface) {
        dialog.dismiss()
        dismiss()
    }

    private fun isFormValid(): Boolean {
        // All four conditions must hold. The two text checks reject only an empty field, without
        // trimming.
        return binding.favoriteCheckBox.isChecked && binding.descriptionInput.text.isNotEmpty()
                && binding.nameInput.text.isNotEmpty() && isEmailValid()
    }

    /**
     * Validates proper email format.
     */
    private fun isEmailValid(): Boolean {
        return binding.nameInput.text.matches(Regex("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z.]{2,18}"))
    }

    private fun hideKeyboard(view: View) {
        // The input method service hides the keyboard for the window that view belongs to.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * An inner class, so its callbacks can reach binding and the dialog helpers of this fragment.
     */
    inner class ContentLoadCallback : ContentRepository.ResultCallback<ServerResponse> {
        override fun onSuccess(content: ServerResponse?) {
            showErrorDialog()
        }

        override fun onError(reason: String) {
            Logger.instance.error("DOOOM $reason")
            // The dialog may be gone by the time the upload reports back, so the views are left
            // untouched then.
            if (!isAdded) return

            // Off progress.
            binding.submitButton.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            binding.submitButton.text = getString(R.string.submit)

            // The checks run in order, so a reason containing both digits, such as "12", takes the
            // first branch.
            if (reason.contains("1"))
            {
                binding.statusText.text = getString(R.string.error_notice)
                binding.statusText.visibility = View.VISIBLE
            }
            else if (reason.contains("2"))
            {
                binding.captionText.text = getString(R.string.error_email_erro)
                binding.captionText.visibility = View.VISIBLE
            }
            else
            {
                showNoticeDialog()
            }
        }
    }

    private fun onDiscardClicked(view: View) {
        showDiscardDialog()
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            // Stretches the dialog window to fill the screen in both directions.
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            val window = dialog.window
            if (window != null) {
                // Fill the background with the theme color.
                window.decorView.setBackgroundColor(
                    getThemeColor(window.context, R.attr.colorMapBackground)
                )
                // Draw edge-to-edge with hidden system bars.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.hide(WindowInsetsCompat.Type.systemBars())
                // Bars reappear on swipe.
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
            }

            // The listener is registered each time the dialog starts and forwards
            // KeyboardWatcher's boolean to onSystemBarsChanged.
            KeyboardWatcher.setListener(requireActivity()) { visible -> onSystemBarsChanged(visible) }
        }
    }

    /**
     * Keeps the status bars hidden and shows or hides the navigation bars.
     * @param visible True to show the navigation bars.
     */
    private fun setSystemBarsVisible(visible: Boolean) {
        // requireDialog throws if there is no dialog, which onSystemBarsChanged guards against
        // beforehand.
        val window: Window? = requireDialog().window
        if (window != null) {
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            // Status bars stay hidden in both cases; only the navigation bars follow the flag.
            controller.hide(WindowInsetsCompat.Type.statusBars())
            if (visible) {
                controller.show(WindowInsetsCompat.Type.navigationBars())
            } else {
                controller.hide(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView, so binding is already set.
        setupViews()
    }

    override fun onDestroyView() {
        // Restores the orientation saved in onCreateView and clears it, so a later view starts
        // from a fresh capture.
        savedOrientation?.let { activity?.requestedOrientation = it }
        savedOrientation = null
        super.onDestroyView()
    }

    private fun onSystemBarsChanged(visible: Boolean) {
        if (dialog == null) return
        setSystemBarsVisible(visible)
    }

    /**
     * Wraps a String in an Editable so it can be assigned to EditText.text.
     */
    private fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

    private fun setupViews() {
        binding.countText.text = getString(R.string.navigate_text)
        binding.ratingText.text = getString(R.string.choose_text)
        binding.ratingText.visibility = View.VISIBLE
        binding.thumbImage.visibility = View.VISIBLE
        // The thumbnail works as a discard button and leads to the same confirmation as the back
        // key.
        binding.thumbImage.setOnClickListener(::onDiscardClicked)
    }
}
