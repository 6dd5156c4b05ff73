/*
 * Orders POIs from highest to lowest score. A POI's score is the best rating among the images of
 * its first interactive gallery, skipping that gallery's first image. For ratings [5, 2, 4], the
 * sublist is [2, 4], so the score is 4.
 */
package app.mapview

import com.draritec.berlinhistory.data.model.POI

object RatingComparator : Comparator<POI> {
    /**
     * @return Descending order of the [POI]s by the best image rating
     * of their first gallery, not counting its first image
     */
    override fun compare(a: POI?, b: POI?): Int {
        // With no gallery or no images the score is 0f. With exactly one image the sublist is
        // empty and the score is null, which compareValues ranks below 0f.
        val a1 = a!!.interactiveGalleries.isNotEmpty()
                .run {
                    if (this)
                        a.interactiveGalleries[0].images
                        .run {
                            if (this.isNotEmpty())
                                this.subList(1, this.size).maxByOrNull { it.rating }?.rating
                            else 0f
                        }
                    else 0f
                }
        val b1 = b!!.interactiveGalleries.isNotEmpty()
            .run {
                if (this)
                    b.interactiveGalleries[0].images
                    .run {
                        if (this.isNotEmpty())
                            this.subList(1, this.size).maxByOrNull { it.rating }?.rating
                        else 0f
                    }
                else 0f
            }
        // The swapped arguments put higher scores first and null scores last.
        val result = compareValues(b1, a1)
        return result
    }
}
