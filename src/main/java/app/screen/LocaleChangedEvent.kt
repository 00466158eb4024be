package app.screen

/**
 * Published once a language has been loaded.
 */
class LocaleChangedEvent : ScreenEvent()
