/*
 * A no-argument function object that closes the given PayActivity when invoked.
 */
package app.ui

import `fun`.evvevel.memes.main.PayActivity

class PayStartAction(val activity: PayActivity) : () -> Unit {
    override fun invoke() {
        PayActivity.closeActivity(activity)
    }
}
