package app.screen

/**
 * An event on the bus after which every presenter refreshes its view.
 */
open class ScreenEvent
