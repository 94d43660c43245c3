/*
 * Checks the text that Notification builds from a JSON record for each pair of Class and Type, and
 * the HTML that DescriptionRenderer makes from plain text. The helper gives every record the same
 * modifier and the same project, with id 7 and name Garden. Each expected string therefore differs
 * only by the class, type, object name and information passed in.
 */
package hu.quavinia.app

import hu.quavinia.api.Notification
import hu.quavinia.util.DescriptionRenderer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under the notification list's texts and the links of descriptions, chat and comments. */
class NotificationRulesTest : AppTest() {
    /**
     * Builds the notification through loadFromJson, not by setting fields, so the JSON keys the
     * parser reads are covered too. A null information is handed to JSONObject.put, which stores
     * no mapping for that key.
     */
    private fun text(cls: Int, type: Int, name: String, information: String? = null, modifier: String = "Fred") =
        Notification().apply {
            loadFromJson(JSONObject().put("Class", cls).put("Type", type).put("ObjectName", name).put("Modifier", modifier)
                .put("Information", information).put("project", JSONObject().put("id", 7).put("Name", "Garden")))
        }.toString()

    @Test
    fun eachClassAndTypeNamesItsObjectsInItsOwnOrder() {
        // Class 1 is about a task, class 2 about a project, class 3 about an information, as the
        // expected texts show.
        assertEquals("New comment on task Report", text(1, 1, "Report"))
        assertEquals("Progress of task Report changed: 50", text(1, 3, "Report", "50"))
        assertEquals("Task Report got a new file: plan.pdf", text(1, 7, "Report", "plan.pdf"))
        assertEquals("Fred took over task Report", text(1, 19, "Report"))
        // A pair with no text of its own falls back to a marker holding the class name and the
        // type number, here Task and 20.
        assertEquals("n./a. (Task.20)", text(1, 20, "Report"))
        assertEquals("New task Report in project Garden", text(2, 1, "Report"))
        assertEquals("Project Garden was shared with you", text(2, 2, "Garden"))
        assertEquals("New information in project Garden: Seeds", text(2, 3, "Seeds"))
        assertEquals("n./a. (Project.6)", text(2, 6, "Garden"))
        assertEquals("Task Seeds became an information in project Garden", text(2, 11, "Seeds"))
        assertEquals("New file plan.pdf in project Garden", text(2, 12, "Garden", "plan.pdf"))
        assertEquals("New file photo.jpg in information Seeds", text(3, 1, "Seeds", "photo.jpg"))
        assertEquals("New comment on information Seeds", text(3, 3, "Seeds"))
        assertEquals("Information Seeds was removed from its project", text(3, 4, "Seeds"))
        // Class 4 has no name, so its marker shows only the class number.
        assertEquals("n./a. (Class.4)", text(4, 1, "Seeds"))
    }

    @Test
    fun descriptionsKeepTheirLinesAndGetLinks() {
        // The newline after plain text gets a break tag, but the ones after the p tags keep only
        // their newline, so text already in paragraphs gets no extra breaks.
        assertEquals("One<br>\n<p>\nTwo</p>\nThree", DescriptionRenderer.render("One\n<p>\nTwo</p>\nThree"))
        // The closing period stays outside the mailto link.
        assertEquals("Write to <a href=\"mailto:ann.b@example.com\">ann.b@example.com</a>.",
            DescriptionRenderer.render("Write to ann.b@example.com."))
        // A bare www address is linked with http prefixed while its shown text stays as typed, and
        // a query string stays inside the link.
        assertEquals("See <a href=\"https://example.com/a?b=1\">https://example.com/a?b=1</a> and<br>\n" +
            "<a href=\"http://www.example.org\">www.example.org</a> now",
            DescriptionRenderer.render("See https://example.com/a?b=1 and\nwww.example.org now"))
    }
}
