package hu.quavinia.util

class URLHTMLLinkReplacer {
    companion object {
        fun replaceURLWithHTMLLinks(text: String?): String {
            val pattern = "\\s*(\")?((http)(s)?:(\\/\\/)|(www\\.))((\\w|\\.|\\-|_)+)(\\/)?([^\\s<>]*)?\\s*".toRegex(RegexOption.IGNORE_CASE)
            return text?.replace(pattern) { matchResult ->
                // Groups: optional "s", "www.", host, slash and the rest of the path
                val groupIndexes = arrayOf(4, 6, 7, 9, 10)
                var url = "http"
                val originalUrl = matchResult.groups[0]?.value ?: "__"
                for (groupIndex in groupIndexes) {
                    url += matchResult.groups[groupIndex]?.value ?: ""
                    if (groupIndex == 4) url += "://"
                }
                // The blanks the pattern takes around the address stay outside the link.
                originalUrl.replace(originalUrl.trim(), "<a href=\"${url}\">${originalUrl.trim()}</a>")
            } ?: ""
        }
    }
}
