package ui.tour

/**
 * Sealed, so a when over the UI state can cover every case without an else branch.
 */
sealed class UiState
