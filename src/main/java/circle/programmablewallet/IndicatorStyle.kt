/*
 * Names two indicator styles, Dot and Num.
 */
package circle.programmablewallet

enum class IndicatorStyle {
    Dot,

    Num
}
