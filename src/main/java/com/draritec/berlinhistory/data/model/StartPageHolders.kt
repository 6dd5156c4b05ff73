/*
 * A Jackson wrapper for one group of blocks; StartPageContent.blocks joins the groups in list
 * order.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageHolders(
    val blocks: List<StartPageBlock>,
)
