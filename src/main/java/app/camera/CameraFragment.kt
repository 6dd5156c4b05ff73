/*
 * Shows a full-screen camera over an older gallery photo so the user can line up a new shot with
 * it and then compare the two. The flow starts in onStart: camera permission, then storage
 * permission below TIRAMISU, then location. Either location outcome loads the first gallery image
 * with Glide, shapes the preview to that image's ratio, and binds CameraX to this fragment. A
 * capture is written to a file on cameraExecutor, and PhotoSavedCallback then stores photoUri and
 * posts the decoded picture into the slider. Upload hands photoUri and the first stored location
 * fix to the receiver and to BeforeAfterDialog.
 */
package app.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ImageContent
import app.databinding.CameraSliderBinding
import app.mapview.LocationPermissionCallback
import app.mapview.LocationPermissionHelper
import app.map.LocationViewModel
import app.navigation.FullScreenDialogFragment
import app.mapview.ImageFiles
import app.mapview.getDrawableAttr
import app.mapview.getThemeColor
import app.mapview.isActivityAlive
import app.mapview.setInvisible
import app.mapview.showToast
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.data.LocalDataRepository
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bundle key for the ImageContent list; onCreate reads only the first entry's gallery image for
 * display and upload.
 */
private const val ARG_POI_IMAGE = "argPoiImage"
private const val ARG_GALLERY_ID = "argGalleryId"
/**
 * The two request codes differ so onRequestPermissionsResult can tell which step of the permission
 * chain answered.
 */
private const val REQUEST_CAMERA_PERMISSION = 10
private const val REQUEST_WRITE_PERMISSION = 20
/**
 * Date pattern passed to ImageFiles.createTimestampedFile to build each capture's file name, with
 * EXTENSION appended.
 */
private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
private const val EXTENSION = ".jpg"

/**
 * Permission prompts, camera setup and capture all hang off the fragment lifecycle, so most work
 * starts in onStart and onResume rather than at construction.
 */
class CameraFragment : FullScreenDialogFragment(),
    LocationPermissionCallback {

    companion object {
        private val TAG = CameraFragment::class.java.simpleName

        /**
         * Returns null and shows nothing when fm is null. The list and gallery id travel in the
         * arguments bundle, but the receiver is set straight on this instance, so only this
         * instance carries it.
         */
        fun show(
            imageContentList: ArrayList<ImageContent>,
            galleryId: Int,
            receiver: CameraFeedbackReceiver?,
            fm: FragmentManager?
        ): CameraFragment? {
            return fm?.let {
                val bundle = Bundle()
                bundle.putParcelableArrayList(ARG_POI_IMAGE, imageContentList)
                bundle.putInt(ARG_GALLERY_ID, galleryId)

                CameraFragment().apply {
                    arguments = bundle
                    feedbackReceiver = receiver
                    show(it, TAG)
                }
            }
        }
    }

    /**
     * Built in onAttach because onResume and the permission chain call it before any view work
     * happens.
     */
    private lateinit var locationPermissionUtil: LocationPermissionHelper

    private val locationViewModel by viewModel<LocationViewModel>()
    private val localDataRepository: LocalDataRepository by inject()

    /**
     * Non-null only between onCreateView and onDestroyView; background callbacks check it for null
     * before touching views.
     */
    private var binding: CameraSliderBinding? = null
    /**
     * Stays Uri.EMPTY until PhotoSavedCallback stores the saved capture's uri.
     */
    private var photoUri: Uri = Uri.EMPTY
    private var photoFile = File("")
    private var imageCapture: ImageCapture? = null
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    private var preview: Preview? = null
    private var camera: Camera? = null
    /**
     * Holds the most recent rationale dialog built by showCameraPermissionRationale or
     * showStorageRationale.
     */
    private var dialog: AlertDialog? = null
    /**
     * Stays -1 until onCreate reads ARG_GALLERY_ID from the arguments.
     */
    private var galleryId: Int = -1
    /**
     * Filled once, by the first non-null fix from locationLiveData, and then passed to
     * BeforeAfterDialog on upload.
     */
    private var location: Location? = null
    private var feedbackReceiver: CameraFeedbackReceiver? = null

    private lateinit var imageContentList: ArrayList<ImageContent>
    private lateinit var cameraExecutor: ExecutorService

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The helper gets both this fragment, as its callback, and the host activity before any
        // permission step runs.
        locationPermissionUtil = LocationPermissionHelper(this, requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CameraSliderBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A single thread, so captures are saved one after another; it is shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()

        setupListeners()
    }

    /**
     * An empty image list closes the dialog at once, because loadGalleryImage and onUploadClick
     * need an entry to work with.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ARG_POI_IMAGE)) {
                imageContentList =
                    it.getParcelableArrayList(ARG_POI_IMAGE)!!
            }
            galleryId = it.getInt(ARG_GALLERY_ID)

            if (imageContentList.isEmpty()) {
                dismiss()
                context?.showToast(getString(R.string.no_poi_image_found))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Puts the host activity back into portrait orientation when the dialog closes.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDismiss(dialog: DialogInterface) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Hiding the frame here and unregistering the receiver registered in onResume keeps each
        // register paired with one unregister.
        binding!!.frame.visibility = GONE
        requireActivity().unregisterReceiver(locationViewModel.providerStateReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Listens for location providers being switched on or off while the screen is visible.
        requireActivity().registerReceiver(
            locationViewModel.providerStateReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
        // Updates resume here only when fine permission is already held; otherwise they wait for
        // onPermissionGranted.
        if (locationPermissionUtil.hasFinePermission()) {
            locationViewModel.resumeLocationUpdates()
        }
        context?.let {
            val color = it.getThemeColor(R.attr.cameraBgColor)
            binding!!.container.setBackgroundColor(color)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so after the user returns from the settings screen the permissions
        // are checked again.
        startCameraPermissionFlow()
    }

    override fun onStop() {
        super.onStop()
        locationViewModel.stopLocationUpdates()
    }

    override fun onDestroy() {
        // Shut down our background executor
        cameraExecutor.shutdown()
        // Location updates are stopped again here as well as in onStop.
        locationViewModel.stopLocationUpdates()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Each request asks for a single permission, so only the first result is read. An empty
        // array, as on a cancelled request, counts as denied.
        val isPermissionGranted = grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            // A denial at any step closes the whole fragment; a grant moves on to the next
            // permission.
            REQUEST_CAMERA_PERMISSION -> {
                if (isPermissionGranted) {
                    checkStoragePermission()
                } else {
                    dismiss()
                }
            }
            REQUEST_WRITE_PERMISSION -> {
                if (isPermissionGranted) {
                    askLocationPermission()
                } else {
                    dismiss()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * After location permission is granted, updates resume, and a fix is observed only once the
     * helper's settings check calls back. The gallery image loads either way.
     */
    override fun onPermissionGranted() {
        locationViewModel.resumeLocationUpdates()
        locationPermissionUtil.checkLocationSettings { startLocationUpdates() }

        loadGalleryImage()
    }

    /**
     * A denied location permission still loads the image and starts the camera, so the photo is
     * then uploaded with a null location.
     */
    override fun onPermissionDenied(isDoNotAskAgainActive: Boolean) {
        loadGalleryImage()
    }

    override fun requestLocationPermission(requestLocationPermission: () -> Unit) {
        // Runs the helper's request straight away, with no extra explanation shown first.
        requestLocationPermission.invoke()
    }

    private fun startCameraPermissionFlow() {
        checkCameraPermission()
    }

    private fun setupListeners() {
        binding!!.let {
            it.imageB.setOnClickListener(::onBackClick)
            it.opacityControlSeekbar.setOnSeekBarChangeListener(OpacityChangeListener(it))
            it.opacityControlButton.setOnCheckedChangeListener { button, isChecked ->
                onOpacityChecked(it, button, isChecked)
            }
            it.beforeAfterSliderControlButton.setOnCheckedChangeListener { button, isChecked ->
                onBeforeAfterChecked(it, button, isChecked)
            }
            it.cameraCaptureButton.setOnClickListener(::onCameraCaptureClick)
            it.discardButton.setOnClickListener { v ->
                onDiscardClick(it, v)
            }
            it.cameraUploadButton.setOnClickListener(::onUploadClick)
        }
    }

    /**
     * Dismisses first, then gives the receiver the uri as a string and opens the comparison dialog
     * for the first image. The location may still be null if no fix has arrived.
     */
    private fun onUploadClick(v: View?) {
        dismiss()
        feedbackReceiver?.onPhotoSaved(photoUri.toString())
        val content = imageContentList[0]
        BeforeAfterDialog
            .newInstance(galleryId, content, photoUri.toString(), location, parentFragmentManager)
    }

    private fun onDiscardClick(
        binding: CameraSliderBinding,
        discard: View?
    ) {
        // Clearing the after image and showing the preview again lets the user take another shot.
        // photoUri keeps its last value until the next save.
        binding.slider.setAfterImage(null)
        showPreviewUi()
    }

    private fun onCameraCaptureClick(v: View?) {
        // takePhoto is asynchronous, so the UI switches to capture mode at once and the slider
        // gets its after image later, from PhotoSavedCallback.
        takePhoto()
        showCaptureUi()
    }

    /**
     * Together with onOpacityChecked this makes the two toggles act as a pair of radio buttons.
     * Checking one disables it, so a tap cannot uncheck it, and it unchecks the other, whose else
     * branch enables it again. For example, checking opacity while before/after is on runs this
     * method with false: the image shows and the slider hides.
     */
    private fun onBeforeAfterChecked(
        binding: CameraSliderBinding,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            binding.beforeAfterSliderControlButton.isEnabled = false
            binding.opacityControlButton.isChecked = false
            binding.image.visibility = INVISIBLE
            showBeforeAfterSlider()
        } else {
            binding.beforeAfterSliderControlButton.isEnabled = true
            binding.image.visibility = VISIBLE
            binding.slider.visibility = INVISIBLE
        }
    }

    private fun onOpacityChecked(
        binding: CameraSliderBinding,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            binding.opacityControlButton.isEnabled = false
            binding.beforeAfterSliderControlButton.isChecked = false
            binding.opacityControlSeekbar.isEnabled = true
            binding.opacityControlSeekbar.alpha = 1f
        } else {
            binding.opacityControlButton.isEnabled = true
            binding.opacityControlSeekbar.isEnabled = false
            // A dimmed seek bar signals that opacity control is off.
            binding.opacityControlSeekbar.alpha = .48f
        }
    }

    private fun onBackClick(v: View?) {
        dismiss()
    }

    private fun showBeforeAfterSlider() {
        binding!!.slider.let {
            it.visibility = VISIBLE
            // A transparent background lets the camera preview show through the slider.
            it.setSliderLayoutBackground(resources.getDrawable(android.R.color.transparent, null))
        }
    }

    private fun requestCameraPermission() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
    }

    private fun requestStoragePermission() {
        requestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_PERMISSION
        )
    }

    private fun askLocationPermission() {
        locationPermissionUtil.requestPermission(this)
    }

    private fun checkCameraPermission() {
        when {
            // Granted camera permission skips straight to storage; otherwise
            // handleCameraPermission picks what to show.
            requireActivity().checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED -> {
                handleCameraPermission()
            }
            else -> {
                checkStoragePermission()
            }
        }
    }

    /**
     * The system rationale flag is false both before the first request and after a permanent
     * denial, so the stored flag tells the two apart. The first case asks for permission; the
     * second, once a rationale has been seen, sends the user to settings through
     * showPermissionDeniedDialog.
     */
    private fun handleCameraPermission() {
        when {
            requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                localDataRepository.setCameraRationaleShown(true)
                showCameraPermissionRationale()
            }
            localDataRepository.isCameraRationaleShown() -> {
                showPermissionDeniedDialog(getString(R.string.permission_panel_camera_title))
            }
            else -> {
                requestCameraPermission()
            }
        }
    }

    private fun checkStoragePermission() {
        // From TIRAMISU on, the write permission is not asked for, and the chain goes straight to
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askLocationPermission()
            return
        }
        when {
            requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED -> {
                handleStoragePermission()
            }
            else -> {
                askLocationPermission()
            }
        }
    }

    /**
     * Uses the same three-way choice as handleCameraPermission, with its own stored flag for
     * storage.
     */
    private fun handleStoragePermission() {
        when {
            requireActivity()
                .shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {

                localDataRepository.setStorageRationaleShown(true)
                showStorageRationale()
            }
            localDataRepository.isStorageRationaleShown() -> {
                showPermissionDeniedDialog((getString(R.string.permission_panel_storage_title)))
            }
            else -> {
                requestStoragePermission()
            }
        }
    }

    private fun showCameraPermissionRationale() {
        dialog = activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.alert_dialog_title_camera_required))
                .setMessage(getString(R.string.alert_dialog_text_camera_required))
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    requestCameraPermission()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    dismiss()
                }
                .setCancelable(false)
            builder.create()
        }
        dialog?.show()
    }

    private fun showStorageRationale() {
        dialog = activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.alert_dialog_title_storage_required))
                .setMessage(getString(R.string.alert_dialog_text_storage_required))
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    requestStoragePermission()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    dismiss()
                }
                .setCancelable(false)
            builder.create()
        }
        dialog?.show()
    }

    /**
     * OK opens this app's details page in system settings and leaves the fragment open, so onStart
     * re-runs the checks on return. Cancel closes the fragment.
     */
    private fun showPermissionDeniedDialog(title: String) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.alert_dialog_title_permission_denied))
            .setMessage(getString(R.string.alert_dialog_text_permission_denied, title))
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.draritec.berlinhistory")
                    )
                )
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                dismiss()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun startCameraAfterLayout(
        reducedWidth: Int, reducedHeight: Int,
    ) {

        binding!!.preview.apply {
            // Posting defers the work until the preview is attached and has taken the
            // dimensionRatio set in loadGalleryImage, since initCameraProvider reads its display
            // rotation.
            post {
                initCameraProvider(reducedWidth, reducedHeight)
            }
        }
    }

    /**
     * The dimensions are those of the loaded gallery bitmap, so the preview and capture follow the
     * old photo's shape. The provider listener runs on the main executor.
     */
    private fun initCameraProvider(reducedWidth: Int, reducedHeight: Int) {
        val rotation = binding!!.preview.display.rotation
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({

            // CameraProvider
            val cameraProvider = cameraProviderFuture.get()

            // Preview
            preview = buildPreview(reducedWidth, reducedHeight, rotation)

            preview?.setSurfaceProvider(binding!!.preview.surfaceProvider)

            // Image capture
            imageCapture = buildImageCapture(reducedWidth, reducedHeight, rotation)

            // Unbinding first keeps a second call from leaving earlier use cases bound. Binding to
            // this fragment's lifecycle makes the camera follow it. A failed bind is only logged.
            cameraProvider.unbindAll()
            try {
                camera = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )
            } catch (exc: Exception) {
                Logger.logException(exc, "Use case binding failed")
            }

        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun buildPreview(
        reducedWidth: Int, reducedHeight: Int,
        rotation: Int
    ): Preview {
        val builder = Preview.Builder().setTargetRotation(rotation)

        // In portrait, a ratio above 1.55 picks 16:9 and anything else picks 4:3. For example,
        // 1920x1080 gives 1.78, so 16:9; 1600x1200 gives 1.33, so 4:3. In landscape, the bitmap's
        // exact size is requested as the target resolution.
        return if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setTargetAspectRatio(
                if (computeAspectRatio(reducedWidth, reducedHeight) > 1.55f) AspectRatio.RATIO_16_9 else AspectRatio.RATIO_4_3
            ).build()
        } else {
            builder.setTargetResolution(
                Size(
                    (reducedWidth),
                    (reducedHeight)
                )
            ).build()
        }
    }

    /**
     * Uses the same 1.55 threshold as the portrait preview, but applies it in every orientation,
     * with capture tuned for low latency.
     */
    private fun buildImageCapture(
        reducedWidth: Int, reducedHeight: Int, rotation: Int,
    ): ImageCapture {
        val ratio = computeAspectRatio(reducedWidth, reducedHeight)

        return ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetRotation(rotation)
            .setTargetAspectRatio(
                if (ratio > 1.55f) {
                    AspectRatio.RATIO_16_9
                } else {
                    AspectRatio.RATIO_4_3
                }
            )
            .build()
    }

    /**
     * Divides the longer side by the shorter, so the result is at least 1 whatever the
     * orientation: 600x800 and 800x600 both give 1.33, and equal sides give 1.0.
     */
    private fun computeAspectRatio(width: Int, height: Int): Float {
        return if (width > height) {
            (width.toFloat() / height.toFloat())
        } else {
            (height.toFloat() / width.toFloat())
        }
    }

    private fun loadGalleryImage() {
        // Glide.with(this) ties the request to the fragment lifecycle. If the load fails, only a
        // message is logged and the camera is never started.
        if (imageContentList.isNotEmpty() && context.isActivityAlive()) {
            Glide.with(this)
                .asBitmap()
                .load(imageContentList.first().galleryImage?.url)
                .placeholder(requireContext().getDrawableAttr(R.attr.imgLoadingPlaceholder))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        binding!!.let {
                            it.image.setImageBitmap(resource)
                            it.slider.setBeforeImageDrawable(
                                BitmapDrawable(resources, resource)
                            )

                            // Sets the preview's ratio to the bitmap's, for example "1200:800", so
                            // the live view frames the scene like the old photo.
                            it.preview.layoutParams = (
                                    it.preview.layoutParams as ConstraintLayout.LayoutParams
                                    ).also { params ->
                                    params.dimensionRatio =
                                        "${resource.width}:${resource.height}"
                                }
                        }
                        startCameraAfterLayout(
                            resource.width,
                            resource.height
                        )
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger.logMessage("Failed to load the image")
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // this is called when imageView is cleared due a load() with new target
                    }
                })
        }
    }

    private fun takePhoto() {
        // photoFile is given the photo directory, and the timestamped file is created inside it.
        photoFile = ImageFiles.getPhotoDirectory(requireContext())

        val photoPath = ImageFiles.createTimestampedFile(
            photoFile, FILENAME_FORMAT, EXTENSION
        )

        val metaData = ImageCapture.Metadata()

        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(photoPath)
            .setMetadata(metaData)
            .build()

        // The callback runs on cameraExecutor, not the main thread. If imageCapture has not been
        // built yet, nothing is captured.
        imageCapture?.takePicture(
            outputOptions, cameraExecutor,
            PhotoSavedCallback(photoPath, this)
        )
    }

    /**
     * Finds the largest power of two that keeps both halved sides at or above the request. For
     * example, with 4000x3000 and a request of 1000x750, halfW is 2000 and halfH is 1500: at 1
     * both pass so it becomes 2, at 2 they give 1000 and 750 and pass so it becomes 4, and at 4
     * they give 500 and 375 and fail, so 4 is returned. An image no larger than the request gives
     * 1.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int, reqHeight: Int
    ): Int {
        // Height is read first, from outHeight, and width second, from outWidth.
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            
            while ((halfHeight / inSampleSize) >= reqHeight &&
                (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * A two-pass decode: the first pass, with inJustDecodeBounds set, only fills outWidth and
     * outHeight, and the second decodes pixels at the computed sample size. This keeps large
     * captures from being loaded at full size.
     */
    private fun decodeSampledBitmap(pathName: String, reqWidth: Int, reqHeight: Int): Bitmap {
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(pathName, this)
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
            inJustDecodeBounds = false
            BitmapFactory.decodeFile(pathName, this)
        }
    }

    /**
     * Applies an EXIF orientation value (2..8) to the bitmap; other values return it unchanged.
     */
    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            // Orientations 2, 4, 5 and 7 are mirrored and add a horizontal flip after rotating; 3,
            // 6 and 8 only rotate by 180, 90 and -90 degrees.
            2 -> matrix.setScale(-1f, 1f)
            3 -> matrix.setRotate(180f)
            4 -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            5 -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            6 -> matrix.setRotate(90f)
            7 -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            8 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        val rotatedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The input is recycled after the copy, so callers must use only the returned bitmap. The
        // unchanged path in the else branch does not recycle it.
        bitmap.recycle()
        return rotatedBitmap
    }

    private fun observeLocation() {
        // The observer is tied to this fragment's lifecycle.
        locationViewModel.locationLiveData.observe(this) { location ->
            onLocationReceived(location)
        }
    }

    private fun onLocationReceived(location: Location?) {
        // Null emissions are ignored and observing goes on. The first real fix is kept and all of
        // this fragment's observers are removed, so location is a one-time snapshot.
        location?.let {
            this.location = it
            locationViewModel.locationLiveData.removeObservers(this)
        }
    }

    /**
     * Starts the engine before observing, so the observer receives fixes from the engine just
     * started.
     */
    private fun startLocationUpdates() {
        locationViewModel.initLocationEngine()
        observeLocation()
    }

    private fun showProgress() {
        // Shows the live camera preview view.
        binding!!.preview.visibility = VISIBLE
    }

    private fun hideProgress() {
        binding!!.preview.visibility = INVISIBLE
    }

    /**
     * true hides the capture controls, as showCaptureUi passes true once a photo is taken.
     */
    private fun setCaptureControlsVisible(isGone: Boolean) {
        binding!!.let {
            it.opacityControlSeekbar.setInvisible(isGone)
            it.cameraCaptureButton.setInvisible(isGone)
            it.opacityControlButton.setInvisible(isGone)
            it.beforeAfterSliderControlButton.setInvisible(isGone)
        }
    }

    /**
     * Covers the discard and upload buttons and their labels, which appear only after a capture.
     */
    private fun setDiscardControlsVisible(isGone: Boolean) {
        binding!!.let {
            it.discardButton.setInvisible(isGone)
            it.discardButtonTextView.setInvisible(isGone)
            it.cameraUploadButton.setInvisible(isGone)
            it.cameraUploadTextView.setInvisible(isGone)
        }
    }

    private fun showCaptureUi() {
        hideProgress()
        setCaptureControlsVisible(true)
        setDiscardControlsVisible(false)

        // After capture, the slider with its before and after images replaces the single overlay
        // image.
        binding!!.let {
            it.image.visibility = INVISIBLE
            it.slider.visibility = VISIBLE
        }
    }

    private fun showPreviewUi() {
        showProgress()
        setCaptureControlsVisible(false)
        setDiscardControlsVisible(true)
        binding!!.let {
            // The overlay image returns only in opacity mode; in before/after mode the slider
            // stays visible.
            if (it.opacityControlButton.isChecked) {
                it.image.visibility = VISIBLE
                it.slider.visibility = INVISIBLE
            }
        }
    }

    /**
     * Applies the seek bar position as the opacity of the overlay image.
     */
    private class OpacityChangeListener(
        private val binding: CameraSliderBinding
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Turns the integer position into a fraction of the maximum, for example 50 of 100
            // gives an alpha of 0.5.
            binding.image.alpha = progress.toFloat() / seekBar.max
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Stores the uri of the saved photo and shows it in the slider.
     */
    private class PhotoSavedCallback(
        private val savedFile: File,
        private val fragment: CameraFragment
    ) : ImageCapture.OnImageSavedCallback {

        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            // Falls back to a file uri when CameraX reports no saved uri. The uri is stored before
            // the binding check, so upload can still use it after the view is gone.
            fragment.photoUri = outputFileResults.savedUri ?: Uri.fromFile(savedFile)
            val currentBinding = fragment.binding ?: return
            // Decoding happens here, on the camera executor thread, scaled to the preview's size;
            // only setting the drawable is posted to the main thread.
            val bitmap = fragment.decodeSampledBitmap(
                savedFile.absolutePath,
                currentBinding.preview.width,
                currentBinding.preview.height
            )
            currentBinding.slider.post {
                currentBinding.slider.setAfterImageDrawable(BitmapDrawable(currentBinding.slider.resources, bitmap))
            }
        }

        override fun onError(exception: ImageCaptureException) {
            Logger.logException(exception, "Photo capture failed")
            val currentBinding = fragment.binding ?: return
            // The capture UI is left on the main thread, so no upload starts without a photo.
            currentBinding.slider.post {
                // The binding is checked again inside the posted block, since the view may be
                // destroyed between posting and running.
                if (fragment.binding != null) {
                    fragment.showPreviewUi()
                    exception.message?.let { fragment.context?.showToast(it) }
                }
            }
        }
    }

    /**
     * Receives the saved photo's uri as a string when the user taps upload.
     */
    interface CameraFeedbackReceiver {
        fun onPhotoSaved(localUri: String)
    }
}
