package unnamed

/**
 * A note's text as its lines, the form the server keeps next to the whole text.
 */
object ContentSplitter {
    fun split(content: String?): List<String> = content?.split("\n") ?: emptyList()
}
