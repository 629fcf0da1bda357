package circle.programmablewallet.sdk.api

/**
 * BaseCallback is an interface that defines the base requirements for a callback mechanism in the SDK.
 * This interface does not define any methods but serves as a marker interface for other callback interfaces to extend.
 */
interface BaseCallback
