/*
 * When invoked, reselects the current item, stops the swipe-refresh spinner and re-enables the
 * folder tabs.
 */
package hu.quavinia.app

internal class ViewCreatedCallback(
    private val fragment: MainFragment
) : () -> Unit {
    override operator fun invoke() {
        fragment.selectCurrentItem()
        fragment.swipeRefreshLayout.isRefreshing = false
        fragment.setFolderTabsEnabled(true)
    }
}
