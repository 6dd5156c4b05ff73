/*
 * Shows a settings screen whose controls read from and write to a SettingsViewModel shared with
 * the host activity. A five-step slider and a language radio group save changes straight to the
 * view model, and the language is also applied through LocaleManager. The notification, dark mode,
 * sound and vibrate toggles open the system app-details screen, and the auto-play toggle opens a
 * permission dialog. When either one returns, refreshCheckedStates resets all five toggles from
 * the view model. Listeners are attached after the initial values are set, so loading the saved
 * state does not write it back.
 */
package com.draritec.berlinhistory.usecases.startpages.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.draritec.berlinhistory.R
import app.databinding.FilterSheetBinding
import locale.LocaleManager
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.startpage.AppStartupHelper
import theme.resolveThemeAttr
import app.settings.SettingsViewModel

class StartPagesSettingsFragment : Fragment() {

    /**
     * Holds the inflated view binding. It is set in onCreateView and cleared in onDestroyView, so
     * it is only non-null while the view exists.
     */
    private var _binding: FilterSheetBinding? = null
    /**
     * Non-null access to _binding. It throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * stored settings.
     */
    private val viewModel: SettingsViewModel by activityViewModel()

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is created. After the system settings screen closes, the toggles are re-read, since
     * the user may have changed things there.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshCheckedStates()
        }

    /**
     * Checks the radio button for the stored language code and gives it the primary text colour.
     * The other five buttons get the secondary colour. For example, "pl" checks radioPolish in
     * text_fg and greys out English, German, French, Russian and Serbian.
     */
    private fun updateLanguageSelection() {
        when (viewModel.getLanguage()) {
            "en" -> {
                binding.radioEnglish.isChecked = true
                binding.radioEnglish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_fg))

                binding.radioGerman.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioFrench.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioRussian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioPolish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioSerbian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
            }

            "fr" -> {
                binding.radioFrench.isChecked = true
                binding.radioFrench.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_fg))

                binding.radioEnglish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioGerman.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioRussian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioPolish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioSerbian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
            }

            "pl" -> {
                binding.radioPolish.isChecked = true
                binding.radioPolish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_fg))

                binding.radioEnglish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioGerman.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioFrench.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioRussian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioSerbian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
            }

            "ru" -> {
                binding.radioRussian.isChecked = true
                binding.radioRussian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_fg))

                binding.radioEnglish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioGerman.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioFrench.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioPolish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioSerbian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
            }

            "sr" -> {
                binding.radioSerbian.isChecked = true
                binding.radioSerbian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_fg))

                binding.radioEnglish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioGerman.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioFrench.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioRussian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioPolish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
            }

            // German is the fallback for any other language
            else -> {
                binding.radioGerman.isChecked = true
                binding.radioGerman.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_fg))

                binding.radioEnglish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioFrench.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioRussian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioPolish.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
                binding.radioSerbian.setTextColor(resolveThemeAttr(requireContext(), R.attr.text_secondary_fg))
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A max of 4 gives five positions, 0 through 4.
        binding.sliderSeekBar.max = 4
        // Set before the change listener below is attached, so restoring the saved value does not
        // call setSliderValue.
        binding.sliderSeekBar.progress = viewModel.sliderValue()
        // Runs before the radio group listener is registered, so checking the saved language here
        // does not save it again or reapply the locale.
        updateLanguageSelection()


        // Each button's click re-reads the stored language and recolours the whole group.
        binding.radioGerman.setOnClickListener {
            updateLanguageSelection()
        }

        binding.radioEnglish.setOnClickListener {
            updateLanguageSelection()
        }

        binding.radioFrench.setOnClickListener {
            updateLanguageSelection()
        }

        binding.radioRussian.setOnClickListener {
            updateLanguageSelection()
        }

        binding.radioPolish.setOnClickListener {
            updateLanguageSelection()
        }

        binding.radioSerbian.setOnClickListener {
            updateLanguageSelection()
        }


        binding.sliderSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Saves every progress change, whether from the user or from code, because fromUser is
            // not checked.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                viewModel.setSliderValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })


        // Maps the checked button id to a language code, saves it in the view model and applies it
        // to the activity through LocaleManager. Any id not listed, including the German button,
        // maps to "de".
        binding.languageRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val language = when (checkedId) {
                R.id.radio_english -> "en"
                R.id.radio_french -> "fr"
                R.id.radio_polish -> "pl"
                R.id.radio_russian -> "ru"
                R.id.radio_serbian -> "sr"
                else -> "de"
            }
            viewModel.setLanguage(language)
            LocaleManager.getInstance().setLanguage(requireActivity(), language)
        }


        // Wired after the language and slider setup, and ends with the first sync of the toggle
        // states.
        setupListeners()
        onViewReady()
    }

    /**
     * Four toggles open the system app-details screen through settingsLauncher, and its result
     * callback refreshes the toggles. The auto-play toggle instead shows a permission dialog whose
     * callback does the same refresh. A click alone never saves a toggle's state, because the view
     * model is the only source the refresh reads.
     */
    private fun setupListeners() {
        // Builds a "package:" URI for this app, which the app-details settings action needs to
        // open the right screen.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", "com.draritec.berlinhistory", null)
        }

        binding.notifyToggle.setOnClickListener {
            settingsLauncher.launch(intent)
        }

        binding.darkModeToggle.setOnClickListener {
            settingsLauncher.launch(intent)
        }

        binding.soundToggle.setOnClickListener {
            settingsLauncher.launch(intent)
        }

        binding.autoPlayToggle.setOnClickListener {
            AppStartupHelper.showPermissionDialog(requireContext()){
                refreshCheckedStates()
            }
        }

        binding.vibrateToggle.setOnClickListener {
            settingsLauncher.launch(intent)
        }

        // Makes the toggles match the view model on first display, before any click.
        refreshCheckedStates()
    }



    /**
     * Copies each setting from the view model into its toggle. This overwrites whatever checked
     * state a click left behind.
     */
    private fun refreshCheckedStates() {
        binding.notifyToggle.isChecked = viewModel.isNotifyEnabled()
        binding.darkModeToggle.isChecked = viewModel.isDarkModeEnabled()
        binding.autoPlayToggle.isChecked = viewModel.isAutoPlayEnabled()
        binding.soundToggle.isChecked = viewModel.isSoundEnabled()
        binding.vibrateToggle.isChecked = viewModel.isVibrateEnabled()
    }

    private fun onViewReady() {

    }

    companion object {
        /**
         * Creates the fragment with no arguments. All state comes from the shared view model.
         */
        fun newInstance() = StartPagesSettingsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToParent because the fragment manager adds the returned root to
        // the container itself.
        _binding = FilterSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive. Any
        // later use of binding throws.
        _binding = null
    }
}
