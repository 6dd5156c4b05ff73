/*
 * Activity helpers for alert dialogs: showAlertDialog hands the positive button click to action,
 * which by default finishes the activity, and adds a negative button that cancels the dialog only
 * when showCancel is set; showSimpleAlert shows just a title and message.
 */
package app.mapview

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.draritec.berlinhistory.R

fun Activity.showAlertDialog(
    title: Int, text: String,
    showCancel: Boolean, buttonTitle: Int = R.string.ok,
    action: (DialogInterface, Int) -> Unit = { _, _ -> finish() }
) {
    val builder = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(text)
        .setPositiveButton(buttonTitle) { dialog, id -> action(dialog, id) }
    if (showCancel) {
        builder.setNegativeButton(R.string.cancel) { dialog, id -> dialog.cancel() }
    }
    builder.show()
}

fun Activity.showSimpleAlert(title: Int, text: Int) {
    AlertDialog.Builder(this).setTitle(title).setMessage(text).show()
}
