/*
 * Lists the two quiz layouts, Grid and List, used by QuizContent.format.
 */
package com.draritec.berlinhistory.data.model

enum class QuizFormat {
    Grid, List
}
