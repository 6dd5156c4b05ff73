package locale

import java.util.Locale

/** Units of spoken distances for a locale: imperial where the country measures roads in miles. */
object VoiceUnitMapper {
    enum class VoiceUnit(val value: String) {
        IMPERIAL("imperial"),
        METRIC("metric"),
    }

    fun forLocale(locale: Locale): VoiceUnit = when (locale.country.uppercase(Locale.ROOT)) {
        "US", "GB", "LR", "MM" -> VoiceUnit.IMPERIAL
        else -> VoiceUnit.METRIC
    }
}
