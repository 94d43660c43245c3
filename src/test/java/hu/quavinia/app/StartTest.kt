package hu.quavinia.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job A1, the start; also the README's start command, which prints the first screen and draws it. */
class StartTest : AppTest() {
    @Test
    fun withoutTokenTheLoginScreenOpens() {
        launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        waitFor("the login screen") { destination == R.id.loginFragment }
        val texts = shownTexts()
        println("First screen: " + texts.joinToString(" | "))
        assertTrue(texts.contains(activity.getString(R.string.signIn)))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun withValidTokenTheMainListShows() {
        loggedIn()
        launch()
        waitFor("the user record") { config.user.optString("Login") == login }
        assertEquals(R.id.mainFragmentContainer, destination)
        // The toolbar and the main list's container show; the drawer holds the left navigation.
        for (id in listOf(R.id.drawer_layout, R.id.toolbar, R.id.listFragmentContainer)) {
            assertTrue(activity.findViewById<android.view.View>(id).isShown)
        }
        assertTrue(activity.binding.fragmentContainerView.getFragment<LeftNavigationFragment>().isAdded)
    }
}
