/*
 * Lists the app's named screens, from auth and settings through shop, messaging, broadcast themes
 * and friends. Ordinals follow declaration order, so inserting a constant shifts every later
 * ordinal.
 */
package app.screen

enum class Screen {
    AUTH,
    FORGOT,
    SETTINGS,
    SETTINGS_TV,
    SHOP,
    EULA,
    REPORT,
    VIEWERS,
    ANOTHER_PLACE,
    LOST_CONNECTION,
    UPDATE,
    CONTACTS,
    ACCOUNT,
    RESTORE_PASS,
    MESSAGE_MENU,
    DIALOGS_LIST,
    DIALOG_WITH_USER,
    EMAIL_CHANGE_EMAIL,
    EMAIL_CHANGE_PASSWORD,
    SELECT_LANGUAGE,
    NEW_PASSWORD,
    CHANGE_PASS_ENTER_PASS,
    ANOTHER_USER_MENU,
    BANNED_USER,
    OFFLINE,
    BROADCAST_THEMES_LIST,
    BROADCAST_THEME_DESCR,
    BROADCAST_THEME_GIFT_ACTIONS,
    BROADCAST_THEME_PRIVATE_THEMES,
    FRIENDS_LIST,
    FILTER_LIST,
    SHOW_GIFT_INFO
}
