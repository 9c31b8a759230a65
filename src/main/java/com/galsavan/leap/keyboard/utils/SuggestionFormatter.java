/*
 * Matches a suggestion's case to the typed text, looking at its first letter and at whether the
 * whole word is capitals.
 */
package com.galsavan.leap.keyboard.utils;

/** Puts a dictionary suggestion in the case that the user typed. */
public final class SuggestionFormatter {
    private SuggestionFormatter() {
    }

    /** "HEL" gives "HELLO", "Hel" gives "Hello", and "hel" leaves "hello" as it is. */
    public static String format(String typed, String suggestion) {
        if (typed.isEmpty() || !Character.isUpperCase(typed.charAt(0))) {
            return suggestion;
        }
        // A single capital letter counts as a capitalised word, not as all caps, so "H" gives
        // "Hello".
        if (typed.length() > 1 && typed.equals(typed.toUpperCase())) {
            return suggestion.toUpperCase();
        }
        return Character.toUpperCase(suggestion.charAt(0)) + suggestion.substring(1);
    }
}
