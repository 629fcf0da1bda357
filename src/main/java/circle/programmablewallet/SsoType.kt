/*
 * Declares the four constants of the SsoType enum.
 */
package circle.programmablewallet

enum class SsoType {
    SsoTx,
    SsoRawTx,
    SsoSign,
    SsoContract;
}
