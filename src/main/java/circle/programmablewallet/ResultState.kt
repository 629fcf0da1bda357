/*
 * Three result states: Normal, Success and Error.
 */
package circle.programmablewallet

enum class ResultState {
    Normal,
    Success,
    Error;
}
