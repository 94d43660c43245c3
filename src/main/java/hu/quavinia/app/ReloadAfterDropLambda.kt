/*
 * Callback run after a post-drop reload; it reselects the fragment's current item.
 */
package hu.quavinia.app

class ReloadAfterDropLambda(val fragment: MainFragment): () -> Unit {
    override fun invoke() {
        fragment.selectCurrentItem()
    }

}
