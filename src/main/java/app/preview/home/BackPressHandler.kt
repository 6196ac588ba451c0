/*
 * A component returns true from onBackPressed when it consumed the back press.
 */
package app.preview.home

interface BackPressHandler {
    fun onBackPressed(): Boolean
}
