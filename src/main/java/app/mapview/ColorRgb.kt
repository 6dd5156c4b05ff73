/*
 * Gives colours as six-digit hex RGB strings under the constant names used by ColorName, but
 * COLORED and CATEGORY are absent and GRAY and GREEN swap places, so the two enums match by name,
 * not by ordinal.
 */
package app.mapview

enum class ColorRgb(val rgb: String) {
    BLACK("#0a0b0b"),
    BLUE("#0386D6"),
    BLUEGREEN("#008080"),
    CHOC("#663f0e"),
    DARKBLUE("#042848"),
    DARKGRAY("#3d3e3f"),
    GRAY("#6c6e70"),
    GREEN("#69A732"),
    LIGHTBLUE("#8bc1d4"),
    LIME("#25f056"),
    OLIVE("#888c53"),
    ORANGE("#DE492A"),
    RED("#D40F0A"),
    ROSE("#ffa786"),
    SUNYELLOW("#ffc810"),
    TURQUISE("#3da9ca"),
    WHITE("#DDDDDD"),
    WINERED("#601330"),
    YELLOW("#F6931D"),
    PURPLE("#8a67d2"),
    LILA("#b99cff"),
    PINK("#FC44EC"),
    SAND("#B58D5E"),
    LIGHTYELLOW("#feff9c"),
    MINT("#25cd99"),
    DARKRED("#490000"),
    FIRERED("#941100"),
    BRIGHTRED("#FF0000"),
    NAVY("#0049FF"),
    ALLIES("#f0f0f1"),
}
