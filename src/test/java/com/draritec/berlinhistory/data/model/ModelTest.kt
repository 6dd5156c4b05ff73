package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.module.kotlin.readValue
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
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

    /** A guess quiz as the server sends it goes through Java serialization, as a quiz tour's saved state takes it. */
    @Test
    fun aGuessQuizIsWrittenAndReadBack() {
        val quiz = Fixtures.mapper.readValue<QuizContent>("""{"id":1,"question":"When?","hint":null,"type":"Guess",
            "quizAnswerChoice":[],"format":null,"pos":2,"metadata":{"title":"When?"},"guess":{"range":{"first":1800,
            "second":1900},"id":2,"interval":10,"answer":{"start":1840,"end":1860,"exact":1852,"pointsRange":1,"pointsExact":3}}}""")
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(quiz) }.toByteArray()
        assertEquals(quiz, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
    }
}
