/*
 * Type token telling Jackson to convert the before node into one ImageContent.
 */
package com.draritec.berlinhistory.data.remote

import com.draritec.berlinhistory.data.model.ImageContent
import com.fasterxml.jackson.core.type.TypeReference

internal class BeforeImageTypeReference: TypeReference<ImageContent>()
