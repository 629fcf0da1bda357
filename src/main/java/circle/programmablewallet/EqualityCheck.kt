/*
 * Defers a SecretUtils.verifyDeviceShare call on two stored strings until invoked.
 */
package circle.programmablewallet

internal class EqualityCheck(private val first: String, private val second: String) : () -> Boolean {
    override fun invoke(): Boolean = SecretUtils.verifyDeviceShare(first, second)
}
