package com.draritec.berlinhistory.glideModule

import f2.a_2

/**
 * Adds no members of its own; all behaviour comes from a_2.
 */
class BerlinHistoryGlideModule : a_2()
