package circle.programmablewallet

/**
 * Supplies a single integer count on demand.
 */
interface CountSource {
    fun count(): Int
}
