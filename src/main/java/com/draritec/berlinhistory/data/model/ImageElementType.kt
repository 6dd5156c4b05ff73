/*
 * Lists the size variants that an image URL may have.
 */
package com.draritec.berlinhistory.data.model

enum class ImageElementType { SMALL, MEDIUM, LARGE, ORIGINAL }
