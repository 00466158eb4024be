/*
 * A function object that ignores its ScreenUtils argument and dismisses the PayActivity's
 * fragments.
 */
package app.ui

import app.screen.ScreenUtils

import `fun`.evvevel.memes.main.PayActivity

class PayResultHandler(val activity: PayActivity) : (ScreenUtils?) -> Unit {
    override fun invoke(screenUtils: ScreenUtils?) {
        PayActivity.dismissFragments(activity)
    }
}
