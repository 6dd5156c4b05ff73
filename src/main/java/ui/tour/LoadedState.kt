/*
 * UI state posted once the credentials are saved.
 */
package ui.tour

object LoadedState : UiState()
