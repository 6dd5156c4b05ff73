/*
 * Shows the end-of-quiz screen: a personalised congratulation line plus either the player's
 * points, a right-of-total answer count, or nothing. `newInstance` packs every value into the
 * argument bundle under fixed keys, and `onCreate` unpacks them with the same keys. `onCreateView`
 * then renders those fields, so the key strings in both places must stay identical.
 */
package com.draritec.berlinhistory.usecases.tour.ixroVio

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.draritec.berlinhistory.R
import app.mapview.parseHtml

class FinalFeedbackFragment : Fragment() {
    /**
     * Null until `onCreate` reads arguments; the view only uses these fields after that.
     */
    private var playerName: String? = null
    private var finalFeedback: IxroVioViewModel.InteractiveFinalFeedback =
        IxroVioViewModel.InteractiveFinalFeedback.SHOW_NOTHING

    private var rightAnswerCount: Int? = null
    private var totalAnswerCount: Int? = null
    private var congratulationMessage: String? = null
    private var playerPoints: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle every field keeps its initial value, so the stats line falls
        // back to an empty string.
        arguments?.let {
            playerName = it.getString("PLAYER_NAME")
            finalFeedback =
                it.getSerializable("FINAL_FEEDBACK") as IxroVioViewModel.InteractiveFinalFeedback
            // `getInt` yields 0 for a missing key, so an absent count shows as 0 rather than
            // failing.
            rightAnswerCount = it.getInt("RIGHT_ANSWER_COUNT")
            totalAnswerCount = it.getInt("TOTAL_ANSWER_COUNT")
            congratulationMessage = it.getString("CONGRATULATIONS_MESSAGE")
            playerPoints = it.getInt("PLAYER_POINTS")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val result = inflater.inflate(R.layout.final_quiz_feedback, container, false)
        // A null or whitespace-only message, e.g. "  ", falls back to the default congratulation
        // resource.
        val message = congratulationMessage?.takeIf { !it.isNullOrBlank() }
            ?: getString(R.string.quiz_congratulation_default)
        // The message is treated as HTML markup, so tags in tour-supplied text are rendered as
        // styling.
        val spanned = message.parseHtml()
        result.findViewById<TextView>(R.id.congratulationText).text =
            TextUtils.concat("$playerName, ", spanned)
        val userStatsTextView =
            result.findViewById<TextView>(R.id.userStatsText)
        // The feedback mode chosen by the view model decides which single statistic, if any, is
        // shown.
        val userStatsMessage = when (finalFeedback) {
            // The plural form is picked by the same points value it displays, e.g. 1 versus 12
            // points.
            IxroVioViewModel.InteractiveFinalFeedback.SHOW_POINTS -> playerPoints?.let {
                resources.getQuantityString(
                    R.plurals.points_quiz_typo,
                    it,
                    it
                )
            }

            IxroVioViewModel.InteractiveFinalFeedback.SHOW_ANSWER_COUNT -> String.format(
                resources.getString(R.string.answer_count_msg), rightAnswerCount, totalAnswerCount
            )

            IxroVioViewModel.InteractiveFinalFeedback.SHOW_NOTHING -> ""
        }

        userStatsTextView.text = userStatsMessage

        return result
    }

    companion object {
        /**
         * `totalPoints` is stored under the "PLAYER_POINTS" key that `onCreate` reads back into
         * `playerPoints`.
         */
        fun newInstance(
            playerName: String,
            finalFeedback: IxroVioViewModel.InteractiveFinalFeedback,
            rightAnswerCount: Int,
            totalAnswerCount: Int,
            totalPoints: Int,
            congratulationMessage: String?
        ) =
            FinalFeedbackFragment().apply {
                arguments = Bundle().apply {
                    putString("PLAYER_NAME", playerName)
                    putSerializable("FINAL_FEEDBACK", finalFeedback)
                    putInt("RIGHT_ANSWER_COUNT", rightAnswerCount)
                    putInt("TOTAL_ANSWER_COUNT", totalAnswerCount)
                    putInt("PLAYER_POINTS", totalPoints)
                    putString("CONGRATULATIONS_MESSAGE", congratulationMessage)
                }
            }
    }
}
