/*
 * Names four PIN authentication modes; this enum attaches no behavior to them.
 */
package circle.programmablewallet

enum class PinAuthMode {
    None,
    ByDefined,
    Manual,
    Biometrics
}
