/*
 * Moves onboarding forward; the dialog fragment implements it to advance its pager.
 */
package app.onboarding

public interface ContinueListener{

	public fun onContinue()

}
