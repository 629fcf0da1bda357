package circle.programmablewallet

/**
 * Supplies a single integer count on demand.
 */
internal interface CountSource {
    fun count(): Int
}
