package com.valdanix.jinyuan.oa.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * One node of the sensitive-word trie: its children by character, and whether a word ends here.
 */
@Data
public class Node {

    private Map<Character, Node> children = new HashMap<>();

    private boolean end;
}
