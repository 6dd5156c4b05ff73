/*
 * UI state carrying a message, posted when a credentials request fails.
 */
package ui.tour

class ErrorEvent(val message: String) : UiState()
