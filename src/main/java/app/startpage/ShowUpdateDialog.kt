/*
 * Start-page item carrying update text and whether the update is recommended.
 */
package app.startpage

data class ShowUpdateDialog(val info:String,
                            val isRecommended:Boolean ): StartPageItem()
