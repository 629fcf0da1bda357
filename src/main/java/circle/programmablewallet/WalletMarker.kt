/*
 * An empty class with no members or state.
 */
package circle.programmablewallet

class WalletMarker
