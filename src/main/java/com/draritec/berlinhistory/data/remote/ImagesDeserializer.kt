/*
 * Reads image JSON in either of two shapes and returns one list. An object with a before image and
 * after images becomes the before image followed by the after ones. A plain array is converted
 * directly.
 */
package com.draritec.berlinhistory.data.remote

import com.draritec.berlinhistory.data.model.ImageContent
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

class ImagesDeserializer : JsonDeserializer<List<ImageContent>>() {

    private val objectMapper = jacksonObjectMapper()

    override fun deserialize(json: JsonParser?, context: DeserializationContext): List<ImageContent> {
        json?.readValueAsTree<JsonNode>()?.let {
            // Lets enum fields inside ImageContent match regardless of letter case.
            objectMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
            val images = if(it.has("before")){
                val beforeNode = it.get("before")
                val afterNode = it.get("after")
                val beforeImage = objectMapper.convertValue(beforeNode, BeforeImageTypeReference())
                val afterImages = objectMapper.convertValue(afterNode, AfterImageListTypeReference())
                // The before image comes first, so one before image and two after images give
                // three items.
                listOf(beforeImage) + afterImages
            }else {
                objectMapper.convertValue(it, ImageListTypeReference())
            }
            return images ?: emptyList()
        }
        return emptyList()
    }

}
