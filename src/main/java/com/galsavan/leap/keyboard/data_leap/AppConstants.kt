package com.galsavan.leap.keyboard.data_leap

/** Preference key of the chosen theme's id, which the themes list ticks. */
val themeIdKey = "theme_id"

/** Preference key of the chosen theme's index 0-13, which picks the keyboard's input view. */
val keyboardThemeKey = "keyboard_theme"

/** Preference key set when a setting that the keyboard reads has changed. */
val settingsChangedKey = "settings_changed"

/** Preference key that marks the first-run defaults as stored. */
fun prefSetupKey() = "pref_setup"

/** The store's developer id for the "more apps" page. */
fun developerId() = "Galsavan"

/** The address that feedback goes to. */
fun feedbackEmail() = "feedback@example.com"
