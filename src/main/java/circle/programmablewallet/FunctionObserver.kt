/*
 * Adapts a Kotlin lambda into a LiveData Observer that passes each value to it. Equality and
 * hashing follow the wrapped function, so two wrappers of one function compare equal.
 */
package circle.programmablewallet

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, and hashCode
     * uses the same delegate to stay consistent.
     */
    override fun equals(other: kotlin.Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        }
        else false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
