/*
 * Names colours by the lowercase keys that getEpochPinIcon compares pin names against;
 * PinResources copies every key except those of COLORED and CATEGORY, in this order, into its
 * colour-name list.
 */
package app.mapview

enum class ColorName(val colorName: String) {
    BLACK("black"),
    BLUE("blue"),
    BLUEGREEN("bluegreen"),
    CHOC("choc"),
    /**
     * ColorRgb has no constant of this name, nor one for CATEGORY.
     */
    COLORED("colored"),
    DARKBLUE("darkblue"),
    DARKGRAY("darkgray"),
    GREEN("green"),
    GRAY("gray"),
    LIGHTBLUE("lightblue"),
    LIME("lime"),
    OLIVE("olive"),
    ORANGE("orange"),
    RED("red"),
    ROSE("rose"),
    SUNYELLOW("sunyellow"),
    TURQUISE("turquise"),
    WHITE("white"),
    WINERED("winered"),
    YELLOW("yellow"),
    PURPLE("purple"),
    LILA("lila"),
    PINK("pink"),
    SAND("sand"),
    LIGHTYELLOW("lightyellow"),
    MINT("mint"),
    DARKRED("darkred"),
    FIRERED("firered"),
    BRIGHTRED("brightred"),
    NAVY("navy"),
    CATEGORY("category"),
    ALLIES("allies")
}
