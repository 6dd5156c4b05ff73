/*
 * Carries a tour's multiple-choice results as a Parcelable, writing them as a string list and
 * rebuilding them through CREATOR and the private Parcel constructor.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TourMessage(val multipleChoiceResults: List<String>) : Parcelable {
   /**
    * The assertion assumes the parcel holds a list written by writeToParcel.
    */
   private constructor(parcel: Parcel) : this(parcel.createStringArrayList()!!)

   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeStringList(multipleChoiceResults)
   }

   companion object CREATOR : Parcelable.Creator<TourMessage> {
      override fun createFromParcel(parcel: Parcel): TourMessage {
         return TourMessage(parcel)
      }

      override fun newArray(size: Int): Array<TourMessage?> {
         return arrayOfNulls(size)
      }
   }
}
