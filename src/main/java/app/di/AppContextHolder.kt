/*
 * Declares a class that is built from an Android Context and has no body.
 */
package app.di

import android.content.Context

class AppContextHolder(context: Context)
