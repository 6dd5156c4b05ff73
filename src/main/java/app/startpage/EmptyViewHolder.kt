/*
 * A start-page row holder that passes layout resource 0 to its base class and adds nothing else.
 */
package app.startpage

import android.view.View

class EmptyViewHolder(view: View) : BaseStartPageHolder(view, 0)
