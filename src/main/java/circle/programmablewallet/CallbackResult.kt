/*
 * Pairs a callback with the result to hand to it, with value-based equality over both fields.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.BaseCallback2

class CallbackResult<R>(var callback: BaseCallback2<R>?, var result: R) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallbackResult<*>) return false

        if (callback != other.callback) return false
        if (result != other.result) return false

        return true
    }

    /**
     * The hash mixes both mutable fields, e.g. a null callback and a result hashing to 5 give
     * 31*0+5 = 5, so changing either field alters the hash.
     */
    override fun hashCode(): Int {
        var result1 = callback?.hashCode() ?: 0
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "InnerBaseCallback2Result(callback=$callback, result=$result)"
    }
}
