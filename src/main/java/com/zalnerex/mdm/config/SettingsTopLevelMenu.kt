/*
 * Keeps a fixed table of top-level Settings menu keys, each flagged enabled (true) or disabled
 * (false), and turns it into comma-separated key strings. getTopLevelKeyList returns only the keys
 * flagged false, which are the ones to grey out. disableAllKeys joins every key, and enableAllKeys
 * is an empty string. The table is private and nothing in this object changes it, so each call
 * gives the same text. Keys come out in declaration order because mutableMapOf keeps insertion
 * order.
 */
package com.zalnerex.mdm.config

/**
 * 位于 com.android.settings 包内的顶级菜单，区别于其他页面
 */
internal object SettingsTopLevelMenu {
    /**
     * SamsungAccount
     */
    const val SAMSUNG_ACCOUNT = "samsung_account"

    /**
     * Connections
     */
    const val CONNECTIONS = "connections"

    /**
     * Sounds and vibration
     */
    const val SOUNDS = "sounds"

    /**
     * Notifications
     */
    const val NOTIFICATIONS = "notifications"

    /**
     * Display
     */
    const val DISPLAY = "display"

    /**
     * Wallpaper
     */
    const val WALLPAPER = "wallpaper"

    /**
     * Home screen.
     */
    const val HOME_SCREEN = "homescreen"

    /**
     * LockScreen.
     */
    const val LOCKSCREEN = "lockscreen"

    /**
     * Biometrics and security
     */
    const val BIO_AND_SECURITY = "bio_and_security"

    /**
     * Privacy
     */
    const val PRIVACY = "privacy"

    /**
     * Location
     */
    const val LOCATION = "location"

    /**
     * Google Settings
     */
    const val GOOGLE_SETTINGS = "google_settings"

    /**
     * Accounts and backup
     */
    const val ACCOUNTS_BACKUP = "accounts_backup"

    /**
     * Advanced features
     */
    const val ADVANCED_FEATURES = "advanced_features"

    /**
     * Digital Wellbeing and parental controls
     */
    const val DIGITAL_WELL_BEING= "digitalwellbeing"

    /**
     * APPS
     */
    const val APPS = "apps"

    /**
     * General management
     */
    const val GENERAL= "general"

    /**
     * Accessibility
     */
    const val ACCESSIBILITY= "accessibility"

    /**
     * Software update
     */
    const val SOFTWARE_UPDATE= "software_update"

    /**
     * NavigationBar
     */
    const val NAVIGATION_BAR= "NavigationBar"

    /**
     * Tips
     */
    const val TIPS = "tips"

    /**
     * About phone.
     */
    const val ABOUT_PHONE = "about_phone"

    /**
     * Developer options
     */
    const val DEVELOPMENT_SETTINGS = "development_settings"

    /**
     * key 为菜单 key, value 为 enable 状态
     */
    private val settingTopLevelMenuMap = mutableMapOf(
        SAMSUNG_ACCOUNT to false,
        CONNECTIONS to true,
        SOUNDS to true,
        NOTIFICATIONS to false,
        DISPLAY to true,
        WALLPAPER to false,
        HOME_SCREEN to false,
        LOCKSCREEN to false,
        BIO_AND_SECURITY to false,
        PRIVACY to false,
        LOCATION to false,
        GOOGLE_SETTINGS to false,
        ACCOUNTS_BACKUP to false,
        ADVANCED_FEATURES to false,
        DIGITAL_WELL_BEING to false,
        APPS to false,
        GENERAL to false,
        ACCESSIBILITY to false,
        SOFTWARE_UPDATE to true,
        NAVIGATION_BAR to false,
        TIPS to false,
        ABOUT_PHONE to true,
        DEVELOPMENT_SETTINGS to false
    )

    /**
     * 需要置灰的 key
     */
    fun getTopLevelKeyList(): String {
        // Removes entries from a copy so the shared table is never altered; the copy from
        // toMutableMap keeps the original key order.
        val disableKeyMap = settingTopLevelMenuMap.toMutableMap().apply {
            // Drops each entry whose value is true, meaning the menu stays enabled; only false
            // entries remain as keys to disable.
            entries.removeAll { it.value }
        }
        // Example: 5 of the 23 entries are true, so the result holds 18 keys and begins
        // "samsung_account,notifications,wallpaper". If every entry were true, it would be the
        // empty string.
        return disableKeyMap.keys.toList().joinToString(",")
    }

    /**
     * 全局置灰
     */
    val disableAllKeys: String
        get() = settingTopLevelMenuMap.keys.toList().joinToString(",")

    /**
     * 全局解除置灰
     */
    val enableAllKeys: String
        get() = ""
}
