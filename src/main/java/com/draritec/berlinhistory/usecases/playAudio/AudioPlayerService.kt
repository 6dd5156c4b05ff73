/*
 * Plays a single media URI in an ExoPlayer owned by a foreground service and mirrors the playback
 * state in a custom notification. Clients bind through LocalBinder and call initializePlayer,
 * pausePlayer, resumePlayer and the seek methods. Notification buttons send PendingIntents back to
 * the service, and onStartCommand dispatches them by action. Each state change writes the shared
 * notificationState before rebuilding the notification, because updateRemoteViews picks the play
 * or pause button from that value. initializePlayer starts the service with the start action,
 * which moves it to the foreground; releasePlayer undoes this and stops the service.
 */
package com.draritec.berlinhistory.usecases.playAudio

import logging.Logger

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.AudioContent

class AudioPlayerService : LifecycleService() {

    /**
     * Returns this service instance itself, so bound clients in the same process call its methods
     * directly.
     */
    inner class LocalBinder : Binder() {
        val service: AudioPlayerService
            get() = this@AudioPlayerService
    }

    private val binder: IBinder = LocalBinder()

    /**
     * Null until initializePlayer builds it and again after releasePlayer; outside code can read
     * it but not replace it.
     */
    var player: ExoPlayer? = null
        private set
    var audioContent: AudioContent? = null
    /**
     * Receives the started, paused, completed and close events raised by the notification actions
     * and by the player listener.
     */
    var playerListener: BerlinHistoryAudioPlayer.AudioPlayerActionListener? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Chooses what the stop action does: true pauses and hides the notification but keeps the
     * player, false releases the player and reports onClose.
     */
    private var pauseWhenStop = false
    /**
     * Keyed by action string and filled by buildContentIntent, so that call must run before
     * updateRemoteViews reads the entries.
     */
    private var pendingIntents = mutableMapOf<String, PendingIntent>()

    /**
     * All these PendingIntents use request code 0 but stay distinct, because Intent matching
     * compares actions and each action differs. The returned intent handles a tap on the
     * notification; the others are stored in pendingIntents for the notification buttons.
     */
    private fun buildContentIntent(notificationIntent: Intent): PendingIntent {
        val contentIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )

        val pauseIntent = Intent(this, AudioPlayerService::class.java)
        pauseIntent.setAction("music.action.pause")
        val pausePendingIntent = PendingIntent.getService(
            this,
            0,
            pauseIntent,
            PendingIntent.FLAG_IMMUTABLE,
        )
        val playIntent = Intent(this, AudioPlayerService::class.java)
        playIntent.setAction("music.action.play")
        val playPendingIntent = PendingIntent.getService(
            this,
            0,
            playIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val stopIntent = Intent(this, AudioPlayerService::class.java)
        stopIntent.setAction("music.action.stop")
        val stopPendingIntent = PendingIntent.getService(
            this,
            0,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val forwardIntent = Intent(this, AudioPlayerService::class.java)
        forwardIntent.setAction("music.action.fastforward")
        val forwardPendingIntent = PendingIntent.getService(
            this,
            0,
            forwardIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val rewindIntent = Intent(this, AudioPlayerService::class.java)
        rewindIntent.setAction("music.action.rewind")
        val rewindPendingIntent = PendingIntent.getService(
            this,
            0,
            rewindIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // If the package has no launch intent, an empty Intent is used instead.
        val appIntent = packageManager.getLaunchIntentForPackage(packageName)
        appIntent?.setPackage(null)
        val configPendingIntent = PendingIntent.getActivity(
            this,
            0,
            appIntent ?: Intent(),
            PendingIntent.FLAG_IMMUTABLE
        )

        pendingIntents["music.action.pause"] = pausePendingIntent
        pendingIntents["music.action.play"] = playPendingIntent
        pendingIntents["music.action.stop"] = stopPendingIntent
        pendingIntents["music.action.fastforward"] = forwardPendingIntent
        pendingIntents["music.action.rewind"] = rewindPendingIntent
        pendingIntents["music.action.appresume"] = configPendingIntent

        return contentIntent
    }

    /**
     * Uses the label resource when one is set, otherwise the non-localized label from the
     * application info.
     */
    private fun getAppName(context: Context) : String {
        val applicationInfo = context.applicationInfo
        val applicationLabelRes = applicationInfo.labelRes
        val applicationName: String =
            (if (applicationLabelRes == 0) {
                applicationInfo.nonLocalizedLabel.toString()
            } else {
                context.getString(applicationLabelRes)
            }) ?: packageName.replace("net.historyapp.", "").replace("com.draritec.", "").replace("de.", "")
        return applicationName
    }

    /**
     * Unlike releasePlayer, this keeps the player and its position, so a later play action can
     * resume. It still removes the notification and leaves the foreground state.
     */
    private fun stopAndHideNotification() {
        player?.playWhenReady = false
        notificationState = 10
        notificationManager?.cancelAll()
        stopForeground(true)
        Logger.helper.log("AudioPlayerService: pausePlayerAndHideNotification " + player)
    }

    /**
     * On Android O and later the channel is created only on first use, with sound and vibration
     * off, so the frequent notify calls stay silent. setOnlyAlertOnce likewise keeps repeated
     * updates under the same id from alerting again.
     */
    private fun createNotification(): Notification {
        val mNotifyBuilder: NotificationCompat.Builder
        val notificationChannelId: String = "foreground_channel_id_com.draritec.berlinhistory"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var mChannel = notificationManager?.getNotificationChannel(notificationChannelId)
            if (mChannel == null) {
                mChannel = NotificationChannel(
                    notificationChannelId,
                    "BLH_AUDIO_PLAYER_NOTIFICATION_CHANNEL",
                    NotificationManager.IMPORTANCE_HIGH
                )
                mChannel.setSound(null, null)
                mChannel.enableVibration(false)
                notificationManager?.createNotificationChannel(mChannel)
            }
        }
        // A tap on the notification brings the app back, as the app resume action does.
        val notificationIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent()
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Must come before updateRemoteViews, which looks up the button intents that this call
        // stores.
        val contentIntent = buildContentIntent(notificationIntent)
        val smallViews = RemoteViews(packageName, R.layout.playing_notification)
        val bigViews = RemoteViews(packageName, R.layout.playing_notification_large)
        updateRemoteViews(smallViews)
        updateRemoteViews(bigViews, true)
        bigViews.setTextViewText(R.id.title, getAppName(baseContext))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyBuilder = NotificationCompat.Builder(this, notificationChannelId)
        } else {
            mNotifyBuilder = NotificationCompat.Builder(this)
        }
        mNotifyBuilder
            .setSmallIcon(R.drawable.ic_stat_berlinhistory_app)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setShowWhen(true)
            .setCustomContentView(smallViews)
            .setCustomBigContentView(bigViews)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        return mNotifyBuilder.build()
    }

    /**
     * Wires the notification buttons to service actions and chooses the play button from
     * notificationState. Both home and stop send the stop action, and the stop button is wired
     * only in the large layout.
     */
    private fun updateRemoteViews(remoteViews: RemoteViews, isLarge: Boolean = false) {
        if (isLarge) {
            remoteViews.setOnClickPendingIntent(R.id.stop, pendingIntents["music.action.stop"])
        }
        remoteViews.setOnClickPendingIntent(R.id.home, pendingIntents["music.action.stop"])
        remoteViews.setOnClickPendingIntent(R.id.backward, pendingIntents["music.action.rewind"])
        remoteViews.setOnClickPendingIntent(R.id.forward, pendingIntents["music.action.fastforward"])
        remoteViews.setOnClickPendingIntent(R.id.icon, pendingIntents["music.action.appresume"])

        // On Android 12 (S) and later, or on a preview build named S, the logo and title are
        // hidden and the home button is shown. Older versions show the stop button instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || Build.VERSION.CODENAME == "S") {
            remoteViews.setViewVisibility(R.id.logo, View.GONE)
            remoteViews.setViewVisibility(R.id.title, View.GONE)
            remoteViews.setViewVisibility(R.id.home, View.VISIBLE)
            if (isLarge) {
                remoteViews.setViewVisibility(R.id.img_home, View.VISIBLE)
            }
        } else {
            remoteViews.setViewVisibility(R.id.stop, View.VISIBLE)
            if (isLarge) {
                remoteViews.setViewVisibility(R.id.img_stop, View.VISIBLE)
            }
        }

        // State 10 shows a play icon that sends the play action; 20 and 30 show a pause icon that
        // sends pause. State 0 matches no branch, so the button keeps whatever the layout defines.
        when (notificationState) {
            10 -> {
                remoteViews.setInt(R.id.play, "setBackgroundResource", R.drawable.ic_play)
                val pendingPlay = pendingIntents["music.action.play"]
                remoteViews!!.setOnClickPendingIntent(R.id.play, pendingPlay)
                Logger.helper.log("AudioPlayerService: notification callback PAUSE")
            }
            20 -> {
                remoteViews.setInt(R.id.play, "setBackgroundResource", R.drawable.ic_pause)
                val pendingPause = pendingIntents["music.action.pause"]
                remoteViews!!.setOnClickPendingIntent(R.id.play, pendingPause)
                Logger.helper.log("AudioPlayerService: notification callback PLAY")
            }
            30 -> {
                remoteViews.setInt(R.id.play, "setBackgroundResource", R.drawable.ic_pause)
                val pendingPause = pendingIntents["music.action.pause"]
                remoteViews?.setOnClickPendingIntent(R.id.play, pendingPause)
                Logger.helper.log("AudioPlayerService: notification callback PREPARE")
            }
        }
    }

    /**
     * seekTo takes milliseconds, so this jumps 15 seconds past the current position; rewind jumps
     * 15 seconds back.
     */
    fun fastForward() {
        player?.apply {
            seekTo(currentPosition + 15000)
        }
    }

    /**
     * Reads the companion value, so it reflects the last state set by any instance of the service.
     */
    fun getNotificationState() = notificationState

    override fun onBind(intent: Intent): IBinder {
        Logger.helper.log("AudioPlayerService: onBind():")
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Logger.helper.log("AudioPlayerService: onCreate(): ")
        notificationState = 0
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onDestroy() {
        Logger.helper.log("AudioPlayerService: onDestroy()")
        releasePlayer()
        super.onDestroy()
    }

    override fun onStartCommand(incomingIntent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(incomingIntent, flags, startId)
        Logger.helper.log("AudioPlayerService: onStartCommand(): " + startId)
        // A start without an action, including a null intent, does nothing. START_NOT_STICKY asks
        // the system not to recreate the service after it is killed.
        if(incomingIntent?.action == null) {
            return START_NOT_STICKY
        }

        when (incomingIntent.action) {
            "music.action.start" -> {
                Logger.helper.log("AudioPlayerService: Received start Intent")
                notificationState = 30
                // Every later notify call uses this same id, so updates replace the foreground
                // notification instead of adding new ones.
                startForeground(8466503, createNotification())
            }
            "music.action.pause" -> {
                // The state is set before createNotification, so the rebuilt notification already
                // offers the play button.
                notificationState = 10
                notificationManager?.notify(8466503, createNotification())
                Logger.helper.log("AudioPlayerService: Clicked Pause")
                pausePlayer()
                playerListener?.onPlaybackPaused()
            }
            "music.action.play" -> {
                notificationState = 30
                notificationManager?.notify(8466503, createNotification())
                Logger.helper.log("AudioPlayerService: Clicked Play")
                resumePlayer()
                playerListener?.onPlaybackStarted()
            }
            "music.action.rewind" -> {
                Logger.helper.log("AudioPlayerService: rewind Intent")
                rewind()
            }
            "music.action.fastforward" -> {
                Logger.helper.log("AudioPlayerService: fast forward Intent")
                fastForward()
            }
            "music.action.stop" -> {
                Logger.helper.log("AudioPlayerService: Received Stop Intent")
                if (pauseWhenStop) {
                    stopAndHideNotification()
                } else {
                    releasePlayer()
                    playerListener?.onClose()
                }
            }
            else -> {
                // Any unknown action leaves the foreground state and stops the service without
                // releasing the player.
                stopForeground(true)
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Builds and prepares a player only when none exists. With an existing player, mediaUri and
     * playImmediately are not applied, while pauseWhenStop is always updated. Returns the current
     * player.
     */
    fun initializePlayer(mediaUri: Uri, playImmediately: Boolean, pauseWhenStop: Boolean = false): ExoPlayer? {
        Logger.helper.log("AudioPlayerService: initializePlayer(): $mediaUri, $playImmediately, $pauseWhenStop")
        this.pauseWhenStop = pauseWhenStop

        if (player == null) {
            player = ExoPlayer.Builder(this).build()

            val audioAttributes: AudioAttributes =
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .setUsage(C.USAGE_MEDIA)
                    .build()


            player?.let {
                // Passing true lets the player handle audio focus itself.
                it.setAudioAttributes(audioAttributes, true)
            }

            player?.setMediaItem(MediaItem.Builder().setUri(mediaUri).build())

            player?.prepare()
            player?.setPlayWhenReady(playImmediately)

            player?.let { exoPlayer ->
                exoPlayer.addListener(object : Player.Listener {
                    // Every state change, including buffering and idle, ends by rebuilding the
                    // notification with whatever state is then current.
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_READY -> {
                                var newState: Int
                                // READY with playWhenReady set counts as playing (20); otherwise
                                // it counts as paused (10), and the listener is told which one.
                                if (exoPlayer.playWhenReady) {
                                    Logger.helper.log("AudioPlayerService: Player.STATE_READY -> " + playerListener)
                                    playerListener?.onPlaybackStarted()
                                    newState = 20
                                } else {
                                    Logger.helper.log("AudioPlayerService: Player.STATE pause-stop -> " + playerListener)
                                    playerListener?.onPlaybackPaused()
                                    newState = 10
                                }

                                notificationState = newState
                            }
                            Player.STATE_ENDED -> {
                                // Reaching the end marks the content as not running and shows the
                                // play button again, so a tap on it sends the play action.
                                audioContent?.isRunning = false
                                playerListener?.onPlaybackCompleted()
                                notificationState = 10
                            }
                        }

                        notificationManager?.notify(8466503, createNotification())
                    }
                })
            }

            // Sending the start action to itself brings the service to the foreground with state
            // 30, once for each newly built player.
            val playerNotificationIntent = Intent(baseContext, AudioPlayerService::class.java)
            playerNotificationIntent.setAction("music.action.start")
            startService(playerNotificationIntent)
        }

        return player
    }

    /**
     * Pauses without hiding the notification; state 10 makes the rebuilt notification offer play.
     */
    fun pausePlayer() {
        player?.playWhenReady = false
        notificationState = 10
        notificationManager?.notify(8466503, createNotification())
        Logger.helper.log("AudioPlayerService: pause player " + player)
    }

    /**
     * Clears the player so the next initializePlayer builds a fresh one. State 0 and cancelAll
     * remove the notification, and stopSelf ends the started service.
     */
    fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
        notificationState = 0
        notificationManager?.cancelAll()
        stopForeground(true)
        stopSelf()
        Logger.helper.log("AudioPlayerService: release player " + player)
    }

    /**
     * State 20 makes the rebuilt notification show the pause button wired to the pause action.
     */
    fun resumePlayer() {
        player?.playWhenReady = true
        notificationState = 20
        notificationManager?.notify(8466503, createNotification())
        Logger.helper.log("AudioPlayerService: resume player " + player)
    }

    fun rewind() {
        player?.apply {
            seekTo(currentPosition - 15000)
        }
    }

    /**
     * Because it lives in the companion object, the state is shared by every instance of the
     * service and outlasts a single service object until the process ends.
     */
    companion object {
        // Notification state: 0 none, 10 paused, 20 playing, 30 preparing
        private var notificationState = 0
    }
}
