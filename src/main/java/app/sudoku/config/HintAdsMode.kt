package app.sudoku.config

/** How hints are tied to ads; value is the remote config's number for the mode. */
enum class HintAdsMode(val value: Int) {
    NO_ADS(0);

    companion object {
        /**
         * Any number without a matching mode falls back to NO_ADS rather than throwing.
         */
        fun fromValue(value: Int): HintAdsMode = entries.firstOrNull { it.value == value } ?: NO_ADS
    }
}
