/*
 * Pairs an optional image setter with optional text for one icon-and-text item.
 */
package circle.programmablewallet.sdk.presentation

data class IconTextConfig(var setter: IImageViewSetter?, var textConfig: TextConfig?)
