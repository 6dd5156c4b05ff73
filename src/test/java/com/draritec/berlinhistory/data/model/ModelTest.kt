package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.sql.Timestamp

class ModelTest {

    private val mapper = jacksonObjectMapper()

    private fun image(id: Int) = """{"id":$id,"urls":[{"type":"SMALL","width":10,"height":10,"url":"/img/$id.png"}],
        "metadata":null,"filters":null,"weight":null,"date":"1961","dateString":null,"appUser":null,"rating":null}"""

    private fun meta(title: String, author: String) =
        """{"title":"$title","description":"","accessibleDescription":null,"author":"$author","copyright":"c","ticketLink":null}"""

    private fun poi(
        filters: String = "null",
        activeAt: String? = null,
        expiredAt: String? = null,
        galleryImages: String = "[${image(2)}]",
        texts: String = "[]"
    ) = """{"id":7,"lat":52.5,"lng":13.4,"mapLink":null,"priority":1,"title":"Wall","themeId":1,
        "description":"d","subtitle":"s","thumbnail":${image(1)},"pinPositionPerCategory":null,"multiPoi":null,
        "textContents":$texts,"audioContents":[],"videoContents":[],
        "galleryContents":[{"pos":3,"type":"gallery","thumbnail":null,"isLocked":false,"images":$galleryImages,
            "metadata":null,"filters":null,"excludeFromRegister":false,"id":4,"isPortrait":false,"updatedAt":null}],
        "interactiveGalleryContents":[],"linkContents":[],"linkListContents":[],"arContents":[],
        "filters":$filters,"categories":null,"internalWebviewContents":null,"updatedAt":null,"poiIcon":null,
        "shape":{"type":"Point","coordinates":[13.4,52.5]},
        "itemActiveAt":${activeAt?.let { "\"$it\"" }},"itemExpiredAt":${expiredAt?.let { "\"$it\"" }}}"""

    private fun text(pos: Int, author: String) = """{"pos":$pos,"body":"b$pos","metadata":${meta("t$pos", author)},"template":null}"""

    private fun filter(id: Int) = """{"id":$id,"theme_id":1,"title":"f","subtitle":null,"colour":"red","icon":null}"""

    @Test
    fun readsPoiWithPointShapeAndBothImageShapes() {
        val plain = mapper.readValue<POI>(poi())
        assertEquals(listOf(listOf(13.4, 52.5)), plain.shape?.coordinate)
        assertEquals(listOf(2), plain.galleries[0].images.map { it.id })

        val beforeAfter = mapper.readValue<POI>(poi(galleryImages = """{"before":${image(5)},"after":[${image(6)},${image(8)}]}"""))
        assertEquals(listOf(5, 6, 8), beforeAfter.galleries[0].images.map { it.id })
    }

    @Test
    fun readsTourStepLinesAndPolygonsAndStartPage() {
        fun step(id: Int, location: String) = """{"id":$id,"location":$location,"title":"s$id","type":null,"pos":$id,
            "textContents":[],"audioContents":[],"videoContents":[],"galleryContents":[],"arContents":null,"filters":null,
            "quizContents":[],"splitPosition":null,"splitAnchor":null,"turnByTurn":null}"""
        val tour = mapper.readValue<Tour>("""{"id":3,"title":"Walk","type":"classic","subtitle":null,"description":null,
            "prologue":null,"duration":30,"steps":[
              ${step(1, """{"type":"LineString","coordinates":[[13.0,52.0],[13.1,52.1],[13.2]]}""")},
              ${step(2, """{"type":"Polygon","coordinates":[[[1.0,2.0],[3.0,4.0]],[[9.0,9.0]]]}""")}],
            "filters":null,"thumbnail":null,"groupId":null,"groupName":null,"countPoints":null,"showHighscore":null,
            "order":null,"quizGratulations":null,"zoomLevel":null,"updatedAt":null}""")
        val steps = tour.tourSteps!!
        assertEquals(listOf(listOf(13.0, 52.0), listOf(13.1, 52.1)), steps[0].location?.coordinate)
        assertEquals(listOf(listOf(1.0, 2.0), listOf(3.0, 4.0)), steps[1].location?.coordinate)

        val page = mapper.readValue<GenericResponseList<StartPageContent>>("""{"data":[{"template":1,"rowType":null,
            "rowHeight":null,"showThemeIcon":false,"headlineBlock":null,"footerBlock":null,"autoplay":false,
            "sortOrder":null,"itemWidth":null,"holders":[{"blocks":[{"title":"Theme","subtitle":"","introduction":null,
            "thumbnail":null,"link":{"type":"theme","id":2,"externalLink":null,"themeId":2,"location":null},
            "filter":null,"location":null,"weight":1.0,"position":1,"payload":null,"showPin":false}]}]}]}""")
        assertEquals("Theme", page.data[0].holders[0].blocks[0].title)
        assertEquals(2, page.data[0].holders[0].blocks[0].link.themeId)
    }

    @Test
    fun activeAndExpiredDates() {
        fun at(offsetDays: Long) = Timestamp(System.currentTimeMillis() + offsetDays * 86_400_000).toString().substringBefore('.')
        assertTrue(mapper.readValue<POI>(poi()).isActive())
        assertTrue(mapper.readValue<POI>(poi(activeAt = at(-1), expiredAt = at(1))).isActive())
        assertFalse(mapper.readValue<POI>(poi(activeAt = at(1))).isActive())
        assertFalse(mapper.readValue<POI>(poi(expiredAt = at(-1))).isActive())
        assertTrue(listOf(mapper.readValue<POI>(poi(expiredAt = at(2)))).hasActiveAtOrExpiredAtDateInTheFuture())
        assertFalse(listOf(mapper.readValue<POI>(poi(expiredAt = at(-2)))).hasActiveAtOrExpiredAtDateInTheFuture())
    }

    @Test
    fun filterVisibility() {
        val single = mapper.readValue<POI>(poi(filters = "[${filter(4)}]"))
        assertTrue(single.isVisibleForFilterSettings(emptyList()))
        assertTrue(single.isVisibleForFilterSettings(listOf(2, 4)))
        assertFalse(single.isVisibleForFilterSettings(listOf(1, 2)))
        val several = mapper.readValue<POI>(poi(filters = "[${filter(4)},${filter(5)}]"))
        assertFalse(several.isVisibleForFilterSettings(listOf(4)))
        assertTrue(several.isVisibleForFilterSettings(listOf(1)))
    }

    @Test
    fun contentsSortedByPositionWithThumbnailGalleryFirstAndAuthorShownOnChange() {
        val poi = mapper.readValue<POI>(poi(texts = "[${text(5, "A")},${text(1, "A")},${text(2, "B")}]"))
        val contents = poi.poiContents
        assertEquals(listOf(0, 1, 2, 3, 5), contents.map { it.position })
        assertEquals(GalleryContentType.GALLERY.type, (contents[0] as GalleryContent).type)
        // Texts by position: 1 (A), 2 (B), 5 (A): each differs from the next, the last always shows.
        assertEquals(listOf(true, true, true), poi.texts.sortedBy { it.position }.map { it.displayAuthor })

        val sameAuthor = mapper.readValue<POI>(poi(texts = "[${text(5, "A")},${text(1, "A")},${text(2, "B")},${text(3, "B")}]"))
        sameAuthor.poiContents
        assertEquals(listOf(true, false, true, true), sameAuthor.texts.sortedBy { it.position }.map { it.displayAuthor })
    }
}
