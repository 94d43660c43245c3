/*
 * Turns plain description text into HTML: newlines become line breaks except after block-level
 * tags, then e-mail addresses and URLs become links.
 */
package hu.quavinia.util

class DescriptionRenderer {
    companion object {
        fun render(description: String): String {
            val tags = arrayOf("h1", "h2", "h3", "h4", "h5", "h6", "p", "div", "ul", "ol", "li")
            var ret = description.replace("\n", "<br>\n")

            // Drop the line breaks inserted right after block-level opening and closing tags
            for (tag in tags) {
                // Only attribute-free tags match: "<p>\n" ends up unchanged, while "<p class=x>"
                // keeps its added <br>.
                ret = ret.replace("<$tag>\\s*<br\\s*\\/?>\\\n".toRegex(), "<$tag>\n")
                ret = ret.replace("<\\/$tag>\\s*<br\\s*\\/?>\\\n".toRegex(), "</$tag>\n")
            }

            ret = EmailMailToLinkReplacer.replaceEmailWithMailToLinks(ret)
            ret = URLHTMLLinkReplacer.replaceURLWithHTMLLinks(ret)

            return ret
        }
    }
}
