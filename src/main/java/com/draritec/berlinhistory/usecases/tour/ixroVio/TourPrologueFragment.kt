/*
 * Shows a tour's introduction: HTML prologue text above a thumbnail image. `newInstance` stores
 * both strings in the argument bundle, and `onCreateView` reads them back with the same keys
 * before binding the views.
 */
package com.draritec.berlinhistory.usecases.tour.ixroVio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.draritec.berlinhistory.R

class TourPrologueFragment : Fragment() {
    private var prologue: String? = null
    private var thumbnailUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments are reread each time the view is created, so a recreated view shows the same
        // values.
        arguments?.let {
            prologue = it.getString("TOUR_PROLOGUE")
            thumbnailUrl = it.getString("TOUR_THUMBNAIL_URL")
        }
        // Inflate the layout for this fragment
        val result = inflater.inflate(R.layout.tour_prologue_item, container, false)
        val prologueTextView = result.findViewById<TextView>(R.id.tourPrologue)
        // A null prologue leaves the text view empty; legacy mode puts block elements on separate
        // lines.
        prologueTextView.text = prologue?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        // The default thumbnail is shown while the image loads; the image is center-cropped to
        // fill the view.
        Glide.with(this).load(thumbnailUrl).placeholder(R.drawable.default_tour_thumbnail)
            .centerCrop().into(result.findViewById<ImageView>(R.id.tourThumbnail))
        return result
    }

    companion object {
        /**
         * The keys written here must match those read in `onCreateView`.
         */
        fun newInstance(prologue: String, thumbnailURL: String) =
            TourPrologueFragment().apply {
                arguments = Bundle().apply {
                    putString("TOUR_PROLOGUE", prologue)
                    putString("TOUR_THUMBNAIL_URL", thumbnailURL)
                }
            }
    }
}
