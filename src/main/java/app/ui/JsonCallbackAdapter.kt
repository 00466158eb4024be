/*
 * Adapts a two-argument lambda to Branch's init listener and forwards the referring params and the
 * error, either of which may be null.
 */
package app.ui

import io.branch.referral.Branch
import io.branch.referral.BranchError

import org.json.JSONObject

class JsonCallbackAdapter(val callback: (JSONObject?, BranchError?) -> Unit) : Branch.BranchReferralInitListener {
    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) = callback(referringParams, error)
}
