/*
 * Carries a server-reported error message through onError.
 */
package `fun`.evvevel.memes.network

class UnknownDataException(message: String?) : Throwable(message)
