package circle.programmablewallet.sdk.api

/**
 * Callback2 is an interface that extends the BaseCallback2 interface.
 * It does not define any additional methods or properties.
 *
 * @param R The type of the result.
 */
interface Callback2<R> : BaseCallback2<R>
