/*
 * Quality levels that a video file variant can be tagged with.
 */
package com.draritec.berlinhistory.data.model

enum class VideoQuality {
    UHD,
    MOBILE,
    HD,
    SD,
    HLS,
}
