package unnamed

/**
 * One input row of the hot-word screen. state: 0 valid, 1 empty, 2 already known to the server, 3 shorter than 2 characters.
 */
class SuggestWordItem(var word: String) {
    var state = 0
    var isFocused = false
}
