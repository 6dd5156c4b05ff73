package app.startpage

/**
 * The update states the start page reacts to: an update dialog to show, or nothing.
 */
sealed class StartPageItem : UpdateState()
