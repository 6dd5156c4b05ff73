package com.draritec.berlinhistory.usecases.startpages.onboarding

import app.onboarding.PageBindListener

/**
 * The onboarding dialog's page callback (its updateUiCallback) under the name the start-up code
 * casts the controller to.
 */
typealias UpdateUICallback = PageBindListener
