/*
 * Reselects the fragment's current item whenever this callback is invoked.
 */
package hu.quavinia.app

class ArchiveTasksOnResponseLambda(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        fragment.selectCurrentItem()
    }
}
