/*
 * Supplies custom setters for icons and toolbar icons, and both methods return null unless a
 * subclass overrides them.
 */
package circle.programmablewallet.sdk.presentation

open class ViewSetterProvider {
    open fun getImageSetter(type: Resource.Icon): IImageViewSetter? {
        return null
    }

    open fun getToolbarImageSetter(type: Resource.ToolbarIcon): IToolbarSetter? {
        return null
    }
}
