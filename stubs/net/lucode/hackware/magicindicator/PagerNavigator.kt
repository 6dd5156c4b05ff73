// Stands in for MagicIndicator's navigator interface: a view that shows a pager's pages and marks the current one.
package net.lucode.hackware.magicindicator

interface PagerNavigator {
    fun onPageSelected(position: Int)
}
