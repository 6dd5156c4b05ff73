/*
 * A stateless start page item, shared as one single object.
 */
package app.startpage

object EmptyBlock : StartPageItem()
