package vimeo.player.state

/**
 * Where a player shows its video: inline in the media list or in the full-screen dialog. A state
 * only starts playing by itself in a player of the type it was taken from.
 */
enum class PlayerType {
    DEFAULT,
    FULLSCREEN
}
