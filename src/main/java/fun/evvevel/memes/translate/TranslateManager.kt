/*
 * Resolves string keys to display text from a key-to-text map downloaded as JSON per language. The
 * map is persisted as one JSON string in a Kotpref preference and restored when the companion
 * initializes. translate looks in that map, then in default suppliers, then falls back to the key
 * itself, and passes the result through PlaceholderReplacer, which calls translate again for each
 * %key% inside it. Every change is saved, and listeners learn of it through a LocaleChangedEvent
 * published on the main thread.
 */
package `fun`.evvevel.memes.translate

import android.os.Handler
import app.screen.LocaleChangedEvent
import android.text.TextUtils
import android.view.View
import com.chibatching.kotpref.KotprefModel
import event.rx.bus.RxBus
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.main.MyApp
import org.json.JSONObject
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

class TranslateManager : KotprefModel() {
    companion object {
        /**
         * Declared before the init block below, which reads the saved preference through it.
         */
        val instance = TranslateManager()
        private val defaultStrings = mutableMapOf<String, () -> String>()
        private val formatters: List<(String) -> String> = listOf(
            PlaceholderReplacer,
        )
        private val translations = mutableMapOf<String, String>()

        fun getCurrentLanguage(): String = instance.getCurrentLanguage()

        object LocaleChangeNotifier : Runnable {
            override fun run() {
                RxBus.publish(LocaleChangedEvent())
            }
        }

        object AppNameProvider : () -> String {
            override fun invoke(): String = MyApp.instance.getString(R.string.app_name)
        }

        // Replaces every %key% placeholder with the translation of that key
        object PlaceholderReplacer : (String) -> String {
            override fun invoke(s: String): String {
                val input: CharSequence = s
                val pattern = Pattern.compile("%([a-zA-Z0-9_]+)%")
                val matcher = pattern.matcher(input)

                if (!matcher.find()) return input.toString()

                val length = input.length
                val result = StringBuilder(length)
                var lastIndex = 0

                do {
                    result.append(input, lastIndex, matcher.start())
                        .append(instance.translate(matcher.group().let {
                            if (it.startsWith("%") && it.endsWith("%")) it.substring(1, it.length - 1) else it
                        }))
                    lastIndex = matcher.end()
                    // Steps one past an empty match so find cannot stop at the same position
                    // again; this pattern's matches span at least three characters, so here
                    // nextIndex equals end().
                    val nextIndex = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0
                    if (nextIndex > input.length || !matcher.find(nextIndex)) break
                } while (true)

                if (lastIndex < length) result.append(input, lastIndex, length)

                return result.toString()
            }
        }

        init {
            defaultStrings["appid"] = AppNameProvider
            // Restores the persisted map at startup, writes it back and posts a change notice.
            if (instance.getSavedTranslations() != null) {
                JSONObject(instance.getSavedTranslations()).let {
                    for (key in it.keys()) translations[key] = it.getString(key)
                }
                instance.saveTranslations()
                instance.notifyLanguageChanged()
            }
        }
    }

    private var saved: String? by nullableStringPref()

    fun getCurrentLanguage(): String {
        val currentLocale = Locale.getDefault()
        return currentLocale.language
    }

    @Synchronized
    fun translate(key: String): String {
        // Map entries take precedence over defaultStrings suppliers; when neither has the key, the
        // key itself is returned.
        val string = when {
            translations.containsKey(key) -> translations[key]
            else -> defaultStrings[key]?.invoke()
        } ?: key

        // Formatting runs on the final text, so a translation containing %other% is expanded
        // recursively; the re-entrant calls from PlaceholderReplacer take the same instance lock,
        // which the JVM allows.
        return formatters.fold(string) { acc, f -> f(acc) }
    }

    fun loadLanguage(lang: String) {
        if (hasSavedTranslations()) notifyLanguageChanged()

        try {
            // readText blocks the calling thread until the whole file is read, and the rand value
            // makes each request URL differ. If the download or parsing throws, applyTranslations
            // is not reached and the existing map stays.
            val json = URL(System.getProperty("locales.url", "https://locales.example") + "/prod/output/bases/fm/${lang}.json?rand=${System.currentTimeMillis().toInt()}").readText()
            applyTranslations(JSONObject(json))
        } catch (e: Exception) {
        }

        notifyLanguageChanged()
    }

    fun saveTranslations() {
        saved = JSONObject(translations).toString()
    }

    fun notifyLanguageChanged() {
        // Posting to the main looper publishes LocaleChangedEvent on the main thread whichever
        // thread calls this.
        Handler(MyApp.instance.mainLooper).post(LocaleChangeNotifier)
    }

    @Synchronized
    fun applyTranslations(json: JSONObject) {
        // Replaces rather than merges, so keys missing from the new JSON stop translating.
        translations.clear()
        for (key in json.keys()) {
            translations[key] = json.getString(key)
        }
        saveTranslations()
    }

    @Synchronized
    fun getTranslationOrKey(key: String): String {
        // Unlike translate, skips the defaultStrings suppliers and placeholder expansion.
        return translations[key] ?: key
    }

    fun hasSavedTranslations(): Boolean {
        return getSavedTranslations() != null
    }

    fun getSavedTranslations(): String? {
        return saved
    }

    fun shouldSkipTranslation(): Boolean = false

    /**
     * True when the current locale is written right to left.
     */
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
