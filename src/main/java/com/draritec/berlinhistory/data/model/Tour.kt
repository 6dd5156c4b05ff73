/*
 * Models one tour as read by Jackson, ignoring unknown JSON keys and turning the raw type, order
 * and update strings into values through getters that Jackson skips. Other getters walk the nested
 * steps: the maximum score sums the points of correct quiz answers, and the display colour comes
 * from the single tour filter or from colours the steps and their media agree on, otherwise white.
 * A visibility check matches the tour's filters against the user's active filter ids.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tour(
   val id: Int,
   val title: String?,
   @JsonProperty("type") private val _type: String?,
   val subtitle: String?,
   val description: String?,
   val prologue: String?,
   val duration: Int?,
   @JsonProperty("steps") var tourSteps: List<TourStep>?,
   val filters: List<Filter>?,
   val thumbnail: ImageContent?,
   val groupId: Int?,
   val groupName: String?,
   val countPoints: Boolean?,
   val showHighscore: Boolean?,
   @JsonProperty("order") private val _order: String?,
   val quizGratulations: List<QuizContentGratulation>?,
   val zoomLevel: Double?,
   @JsonProperty("updatedAt") private val _updatedAt: String?
) {

   /**
    * Any value other than FREE's string, null included, maps to FIXED; type below maps to CLASSIC
    * the same way.
    */
   @get:JsonIgnore
   val order: OrderType
      get() =
         if(_order == OrderType.FREE.type) OrderType.FREE else OrderType.FIXED
   @get:JsonIgnore
   val type: TourType
      get() =
         if(_type == TourType.INTERACTIVE.type) TourType.INTERACTIVE else TourType.CLASSIC

   @get:JsonIgnore
   val updatedAt: String
      get() =
         _updatedAt ?: ""

   /**
    * Sums the points of every correct answer across all quiz questions of all steps; for example,
    * two correct answers worth 2 and 3 give 5, and null steps give 0.
    */
   val tourMaxPointCount: Int
      get() =
         this.tourSteps?.let { steps ->
            var count = 0
            for (step in steps) {
               step.mediaContent.quizContents?.let { quizzes ->
                  for (question in quizzes) {
                     question.quizAnswerChoice?.let { answers ->
                        for (correctAnswers in answers.filter { answer -> answer.isCorrect }) {
                           count += correctAnswers.points
                        }
                     }
                  }
               }
            }
            count
         } ?: 0

   /**
    * Exactly one tour filter decides the colour directly; no filters or several defer to the
    * step-based calculation.
    */
   val filterColorName: String
      get() =
         if(filters?.size==1) {
             filters.first().colour
         } else getDefaultFilterColorName()

   private fun getDefaultFilterColorName(): String {
       // This is true for an empty step list too, since all() holds on no elements; null steps
       // give false.
       val isTourFilterColorSetForTourSteps:Boolean = this.tourSteps?.all { ts-> ts.filters?.isEmpty()==false } ?: false
       val tourStepsWithFilters : List<TourStep> = this.tourSteps?.filter { ts-> ts.filters?.isNotEmpty()==true && ts.filters.isNotEmpty() } ?: listOf()
       return if(isTourFilterColorSetForTourSteps) {
           getFilterColorFromTourSteps()
       } else {
           if (isTourFilterColorSetForTourSteps && this.tourSteps!!.map { ts -> ts.filters?.firstOrNull()?.colour }.distinct().size > 1) {
               return ColorName.WHITE.colorName
           }
           // Every step that has filters must share the same first filter colour; steps without
           // filters then fall back to their media colours, and all of them must match or the
           // result is white.
           val filterColorForTourStepHasSetForOnlyFirstTourStep = tourStepsWithFilters.isNotEmpty() && tourStepsWithFilters.map{ts->ts.filters?.firstOrNull()?.colour}.distinct().size==1
           if (filterColorForTourStepHasSetForOnlyFirstTourStep) {
               val tourStepFilterCalculatedColor =
                   this.tourSteps!!.map { ts -> ts.filters?.firstOrNull()?.colour ?: getFilterColorFromTourStepContents(ts)}
               getCalculatedFilterColor(tourStepFilterCalculatedColor)
           } else {
               ColorName.WHITE.colorName
           }
       }
   }
   /**
    * Needs a non-empty list, which the caller guarantees because at least one step has filters.
    */
   private fun getCalculatedFilterColor(colorsList:List<String>): String {
       return if(colorsList.all{color-> color==colorsList.first()}) {
           colorsList.first()
       } else {
           ColorName.WHITE.colorName
       }
   }
   private fun getFilterColorFromTourSteps(): String {
      // The non-null assertion holds because this runs only when every step has a non-empty filter
      // list.
      val filterColorSetWithoutCheckingOnTourSteps = this.tourSteps?.map { ts-> ts.filters!!.first().colour }?.distinct()
      return if(filterColorSetWithoutCheckingOnTourSteps?.size==1) { //every filter color have same color for tourSteps
         filterColorSetWithoutCheckingOnTourSteps.single()
      } else {
          ColorName.WHITE.colorName
      }
   }
   private fun getFilterColorFromTourStepContents(tourStep: TourStep) : String {
      // A missing medium or filter counts as an empty string, so a red audio with no video gives
      // two distinct values and therefore white.
      val tourStepContentsFirstAudiosFilterColor = tourStep.audios.firstOrNull()?.filters?.firstOrNull()?.colour ?: ""
      val tourStepContentsFirstVideosFilterColor = tourStep.videos.firstOrNull()?.filters?.firstOrNull()?.colour ?: ""
      val tourStepContentsFirstGalleriesFilterColor = tourStep.galleries.firstOrNull()?.filters?.firstOrNull()?.colour ?: ""
      val stepContentColors = listOf(
            tourStepContentsFirstAudiosFilterColor,
            tourStepContentsFirstVideosFilterColor,
            tourStepContentsFirstGalleriesFilterColor
         ).distinct()
      return if(stepContentColors.size == 1) stepContentColors.single() else  ColorName.WHITE.colorName
   }
   val isFilterColorSetForTour: Boolean
      get() =
         this.filters?.isNotEmpty() == true && this.filters.first().colour.isNotEmpty()

   fun isVisibleForFilterSettings(activeFilterIds: List<Int>):Boolean {
       // An empty selection hides every tour, even one without filters.
       if(activeFilterIds.isEmpty()) return false
      // without exactly one tour filter, the tour is visible when filter id 1 is active
      val shortenedListFilterId =
         (this.filters ?: emptyList()).let { filters ->
             if (filters.isEmpty() || filters.size > 1)
                 activeFilterIds.find { id -> id == 1 }
             else {
                 // A tour whose single filter has id 7 is visible for active ids [1, 7] but not
                 // for [1].
                 activeFilterIds.find { id -> id == filters[0].id }
             }
         }
      return shortenedListFilterId != null
   }
}
