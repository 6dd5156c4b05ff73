package com.draritec.berlinhistory.data.remote

import com.draritec.berlinhistory.data.model.ImageContent
import com.fasterxml.jackson.core.type.TypeReference

/**
 * Subclassing keeps the ImageContent element type at runtime, so Jackson builds ImageContent
 * objects.
 */
internal class ImageListTypeReference: TypeReference<List<ImageContent>>()
