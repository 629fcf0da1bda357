package circle.programmablewallet

import circle.programmablewallet.sdk.WalletSdk

internal class RawIntArrayValue internal constructor(@JvmField var date: IntArray?) : ValueHolder<IntArray?> {
    override val value: String
        get() = if (null != date)
            /**
             * date must hold at least three elements, read from indices 0, 1 and 2. A null
             * array gives an empty string in both accessors.
             */
            WalletViewUtils.formatDate(date!![0], date!![1], date!![2])
        else ""

    override val rawValue: String
        get() = if (null != date)
            CustomizeChecker.formatDate(
                date!![0],
                date!![1],
                date!![2],
                WalletSdk.layoutProvider
            )
        else ""
}
