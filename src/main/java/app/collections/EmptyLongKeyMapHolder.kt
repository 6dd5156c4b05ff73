package app.collections

/**
 * Provides a shared, immutable empty instance of [LongKeyMap].
 */
public object EmptyLongKeyMapHolder {
    /** The canonical empty map instance. */
    public val EMPTY: LongKeyMap = LongKeyMap(
        size = 0,
        keys = LongArray(0),
        values = emptyArray()
    )
}
