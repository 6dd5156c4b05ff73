package com.draritec.berlinhistory.data.model

import org.junit.Assert.assertEquals
import org.junit.Test
import testing.Fixtures

class ModelTest {

    /** A POI page's texts by position name their author where the next text is by another, and at the end. */
    @Test
    fun aTextsAuthorIsShownWhereTheNextTextIsByAnother() {
        fun text(pos: Int, author: String) = """{"pos":$pos,"body":"b$pos","metadata":{"title":"t$pos","description":"",
            "accessibleDescription":null,"author":"$author","copyright":"c","ticketLink":null},"template":null}"""
        val poi = Fixtures.poi(7, texts = "[${text(5, "A")},${text(1, "A")},${text(2, "B")},${text(3, "B")}]")

        poi.poiContents
        assertEquals(listOf(true, false, true, true), poi.texts.sortedBy { it.position }.map { it.displayAuthor })
    }
}
