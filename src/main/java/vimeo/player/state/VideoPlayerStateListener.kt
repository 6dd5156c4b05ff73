package vimeo.player.state

/**
 * Events of the inline video players (the Vimeo player and the YouTube player) for the screen
 * that hosts the media list. The position is the player's row in the list.
 */
interface VideoPlayerStateListener {
    /** The player at this position starts playing. */
    fun onPlaybackReady(position: Int)

    /** The player became ready without starting by itself. A host with nothing to do leaves it. */
    fun onPlaybackStarted() {}

    /** The YouTube player paused. A host with nothing to do leaves it. */
    fun onVideoPaused() {}

    /** The video played to its end. A host with nothing to do leaves it. */
    fun onPlaybackEnded() {}

    /** The player at this position paused itself to open full screen. */
    fun onFullscreenRequested(position: Int)

    /** A Vimeo player adopts this state, as handed back from full screen. */
    fun onStateUpdated(videoState: VideoState)

    /** A YouTube player comes back from full screen with this state. */
    fun onVideoStateChanged(videoState: app.video.state.VideoState)

    /** The YouTube player's names for the events above. */
    fun onVideoPlaying(position: Int) = onPlaybackReady(position)

    fun onVideoEnded() = onPlaybackEnded()

    fun onVideoFullScreenOpened(position: Int) = onFullscreenRequested(position)
}
