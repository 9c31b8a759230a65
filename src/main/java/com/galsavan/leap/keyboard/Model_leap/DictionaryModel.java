/*
 * Reads a word list from a stream into memory once and answers prefix lookups from it. getInstance
 * builds the shared instance on its first call. complete scans the list in file order, so earlier
 * lines win when more than five words match.
 */
package com.galsavan.leap.keyboard.Model_leap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The word list for suggestions: one word a line, most common first, read once. */
public final class DictionaryModel {
    private static final int MAX_SUGGESTIONS = 5;
    private static DictionaryModel instance;
    private final List<String> words = new ArrayList<>();

    private DictionaryModel(InputStream in) {
        // Closing the reader at the end of the block also closes the given stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Surrounding spaces are trimmed and blank lines are skipped, so "  hello " is
                // stored as "hello".
                line = line.trim();
                if (!line.isEmpty()) {
                    words.add(line);
                }
            }
        } catch (IOException e) {
            // A failed read throws before instance is set, so the next getInstance call tries
            // again with its own stream.
            throw new UncheckedIOException(e);
        }
    }

    /** The first call reads the stream; later calls keep that dictionary and leave their stream unread. */
    public static synchronized DictionaryModel getInstance(InputStream in) {
        if (instance == null) {
            instance = new DictionaryModel(in);
        }
        return instance;
    }

    /** The most common words that begin with the prefix, at most five. */
    public List<String> complete(String prefix) {
        List<String> result = new ArrayList<>();
        // An empty prefix would match every word, so it gives no suggestions.
        if (prefix.isEmpty()) {
            return result;
        }
        for (String word : words) {
            // The match is case-sensitive: with the words "the", "hello" and "help", the prefix
            // "he" gives "hello" and "help", but "He" gives nothing.
            if (word.startsWith(prefix)) {
                result.add(word);
                if (result.size() == MAX_SUGGESTIONS) {
                    break;
                }
            }
        }
        return result;
    }
}
