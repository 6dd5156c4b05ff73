package com.draritec.berlinhistory.glideModule

import com.bumptech.glide.module.AppGlideModule

/**
 * Adds no members of its own; all behaviour comes from AppGlideModule.
 */
class BerlinHistoryGlideModule : AppGlideModule()
