/*
 * Wraps a CharSequence and passes length, charAt and subSequence straight through, so its indexes
 * and exceptions are those of the wrapped text.
 */
package com.albetor.diff;

/**
 * The source text a delta copies from.
 */
final class SourceText {

  private final CharSequence text;

  SourceText(CharSequence text) {
    this.text = text;
  }

  int length() {
    return text.length();
  }

  char charAt(int index) {
    return text.charAt(index);
  }

  CharSequence subSequence(int start, int end) {
    return text.subSequence(start, end);
  }
}
