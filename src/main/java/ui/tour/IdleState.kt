/*
 * UI state for no request running; the start and reset state.
 */
package ui.tour

object IdleState : UiState()
