/*
 * Wraps each e-mail-like match in a mailto anchor; a null input yields an empty string.
 */
package hu.quavinia.util

class EmailMailToLinkReplacer {
    companion object {
        fun replaceEmailWithMailToLinks(text: String?): String {
            val regexEmail = "([A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4})".toRegex(RegexOption.IGNORE_CASE)
            return text?.replace(regexEmail) { matchResult ->
                val email = matchResult.groups[1]?.value ?: ""

                with (matchResult) {
                    if (email != "") {
                        "<a href=\"mailto:$email\">$email</a>"
                    } else {
                        groups[0]?.value ?: ""
                    }
                }
            } ?: ""
        }
    }
}
