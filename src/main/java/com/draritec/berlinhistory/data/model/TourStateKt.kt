/*
 * Sentinel values meaning no step or point count has been set.
 */
@file:JvmName("TourStateKt")

package com.draritec.berlinhistory.data.model

const val UNDEFINED_NUM_POINTS = -999

const val UNDEFINED_STEP_ID = -1
