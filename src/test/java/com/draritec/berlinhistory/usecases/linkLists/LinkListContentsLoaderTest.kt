package com.draritec.berlinhistory.usecases.linkLists

import app.data.LocalDataRepository
import app.network.ContentRepository
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.POI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class LinkListContentsLoaderTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestServer.startKoin().koin
    }

    @After
    fun tearDown() = stopKoin()

    /** The entries (and the proximity flag) of the first link list of the item [load] fetches, in theme [themeId]. */
    private fun entriesOf(themeId: Int, load: (ContentRepository.ResultCallback<POI>) -> Unit): Pair<List<LinkListContentData>, Boolean> {
        koin.get<LocalDataRepository>().currentThemeId = themeId
        val item = TestServer.await(load).content!!
        var result: Pair<List<LinkListContentData>, Boolean>? = null
        val listener = object : LinkListContentsLoader.DataLoadListener {
            override fun onPoiDataLoaded2(linkListContentData: List<LinkListContentData>, isProximitySortOrder: Boolean) {
                result = linkListContentData to isProximitySortOrder
            }
        }
        LinkListContentsLoader(koin.get(), koin.get()).load(listener, item.linkListContents.first(), item.id, null)
        TestServer.idleUntil { result != null }
        return result!!
    }

    @Test
    fun aStaticListHoldsItsLinkedPoisAndCollections() {
        val (entries, _) = entriesOf(1) { koin.get<ContentRepository>().getPoi2(101, false, it) }

        // The tour link has no entry: only POIs and collections are listed.
        assertEquals(listOf(102 to "poi", 151 to "collection"), entries.map { it.id to it.type })
        assertEquals("Market Church", entries.first().title)
    }

    @Test
    fun aCategoryListHoldsTheCategorysPoisInItsSortOrderWithoutTheItemItself() {
        val (entries, proximityUnavailable) = entriesOf(3) { koin.get<ContentRepository>().getCollection2(350, false, it) }

        assertEquals(listOf(301, 302), entries.map { it.id })
        assertFalse(proximityUnavailable)
    }
}
