package com.valdanix.jinyuan.oa.util;

import com.valdanix.jinyuan.oa.dto.FilteredResult;
import com.valdanix.jinyuan.oa.dto.Node;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sensitive-word filter on a trie: words are inserted one by one, then a text is scanned and each
 * longest match is masked.
 */
public final class WordsFilterUtil {

    private WordsFilterUtil() {
    }

    /**
     * Null or empty words are ignored, so the root itself is never marked as an end.
     */
    public static void insertWord(Node root, String word) {
        if (word == null || word.isEmpty()) {
            return;
        }
        Node node = root;
        for (char c : word.toCharArray()) {
            // Words with a common prefix share the nodes of that prefix; only the last node of
            // each word is marked as an end.
            node = node.getChildren().computeIfAbsent(c, k -> new Node());
        }
        node.setEnd(true);
    }

    /**
     * Masks the sensitive words of a text that may hold html: characters inside tags are left as
     * they are and are not matched.
     */
    public static FilteredResult filterHtml(String text, char mask, Node root) {
        if (text == null) {
            return new FilteredResult(null, null);
        }
        char[] chars = text.toCharArray();
        boolean[] inTag = new boolean[chars.length];
        boolean tag = false;
        // The flag is set before marking and cleared after, so both '<' and '>' count as inside
        // the tag. For "a<b>c", indices 1 to 3 are in the tag and 0 and 4 are not.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '<') {
                tag = true;
            }
            inTag[i] = tag;
            if (chars[i] == '>') {
                tag = false;
            }
        }
        Set<String> found = new LinkedHashSet<>();
        for (int i = 0; i < chars.length; i++) {
            if (inTag[i]) {
                continue;
            }
            Node node = root;
            int end = -1;
            // A match never runs into a tag; it stops at the first tag character.
            for (int j = i; j < chars.length && !inTag[j]; j++) {
                node = node.getChildren().get(text.charAt(j));
                if (node == null) {
                    break;
                }
                // Keeps the last end reached, so the longest word starting at i wins over a
                // shorter word that is its prefix.
                if (node.isEnd()) {
                    end = j;
                }
            }
            if (end >= 0) {
                found.add(text.substring(i, end + 1));
                for (int k = i; k <= end; k++) {
                    chars[k] = mask;
                }
                // The loop's i++ then resumes right after the match, so matches never overlap.
                i = end;
            }
        }
        // Each word is listed once, in order of first appearance; the list is null when nothing
        // matched.
        return new FilteredResult(new String(chars), found.isEmpty() ? null : String.join(",", found));
    }
}
