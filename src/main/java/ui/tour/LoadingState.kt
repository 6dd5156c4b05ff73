/*
 * UI state posted when a credentials request starts.
 */
package ui.tour

object LoadingState : UiState()
