/*
 * The sealed root of the states that VersionCheckViewModel publishes.
 */
package app.startpage

sealed class UpdateState
