/*
 * Fills an inflated onboarding page; the dialog passes the page's layout index as position.
 */
package app.onboarding

import android.view.View

public interface PageBindListener {

	public fun bindPage(rootView: View, position: Int)

}
