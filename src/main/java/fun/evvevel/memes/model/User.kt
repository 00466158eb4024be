/*
 * Preference-backed singleton holding the current session id, null until set.
 */
package `fun`.evvevel.memes.model

import com.chibatching.kotpref.KotprefModel

object User : KotprefModel() {

    var session_id by nullableStringPref()
}
