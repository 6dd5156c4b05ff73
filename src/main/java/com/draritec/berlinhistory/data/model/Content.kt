package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnore
import java.io.Serializable

/**
 * Serializable base for content items with a position. metadata never returns null: it returns a
 * Metadata built from six empty strings when a subclass's _metadata is null.
 */
abstract class Content : Serializable {
    abstract val position: Int
    /**
     * Subclasses that don't override this never match any search, even an empty one.
     */
    open fun matchesSearchString(searchString: String?): Boolean = false
    @get:JsonIgnore
    val metadata: Metadata
        get() = _metadata ?: Metadata(
            "",
            "",
            "",
            "",
            "",
            ""
        )
    abstract val _metadata: Metadata?
}
