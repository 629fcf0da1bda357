package circle.programmablewallet

import circle.programmablewallet.sdk.WalletSdk

internal class RawIntArrayValue internal constructor(@JvmField var rawValue: IntArray?) : ValueHolder<IntArray?> {
    override val value: String
        get() = if (null != rawValue)
            /**
             * rawValue must hold at least three elements, read from indices 0, 1 and 2. A null
             * array gives an empty string in both accessors.
             */
            WalletViewUtils.formatDate(rawValue!![0], rawValue!![1], rawValue!![2])
        else ""

    override fun getRawValue(): String {
        return if (null != rawValue)
            CustomizeChecker.formatDate(
                rawValue!![0],
                rawValue!![1],
                rawValue!![2],
                WalletSdk.getLayoutProvider()
            )
        else ""
    }
}
