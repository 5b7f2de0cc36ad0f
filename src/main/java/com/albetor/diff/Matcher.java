package com.albetor.diff;

import java.util.HashMap;
import java.util.Map;

/**
 * Index of the source text by blocks of the window size, and a cursor into the source for
 * measuring a match.
 */
final class Matcher {

  private final SourceText source;
  private final Map<String, Integer> blocks = new HashMap<String, Integer>();
  private int offset;

  Matcher(TextDiff diff, SourceText source) {
    this.source = source;
    int size = diff.windowSize;
    for (int block = 0; (block + 1) * size <= source.length(); block++) {
      String key = source.subSequence(block * size, (block + 1) * size).toString();
      if (!blocks.containsKey(key))
        blocks.put(key, block);
    }
  }

  /**
   * The first block of the source equal to the window, or -1.
   */
  int findBlock(CharSequence window) {
    Integer block = blocks.get(window.toString());
    return block == null ? -1 : block;
  }

  void setOffset(int offset) {
    this.offset = offset;
  }

  boolean atEnd() {
    return offset >= source.length();
  }

  char current() {
    return source.charAt(offset);
  }

  void advance() {
    offset++;
  }
}
