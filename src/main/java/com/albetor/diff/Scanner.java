package com.albetor.diff;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * Walks through the target text; buffer's position is the current place.
 */
final class Scanner {

  private final TextDiff diff;
  final CharBuffer buffer;

  Scanner(TextDiff diff, Reader reader) throws IOException {
    this.diff = diff;
    StringBuilder text = new StringBuilder();
    char[] chunk = new char[4096];
    int n;
    while ((n = reader.read(chunk)) != -1)
      text.append(chunk, 0, n);
    buffer = CharBuffer.wrap(text);
  }

  /**
   * The next character, or -1 at the end.
   */
  int read() {
    return buffer.hasRemaining() ? buffer.get() : -1;
  }

  boolean atEnd() {
    return !buffer.hasRemaining();
  }

  /**
   * The source block equal to the window at the current place, or -1; the place does not move.
   */
  int findMatch(Matcher matcher) {
    if (buffer.remaining() < diff.windowSize)
      return -1;
    return matcher.findBlock(buffer.subSequence(0, diff.windowSize));
  }

  /**
   * Moves past the characters that equal the source from the matcher's offset on, and returns
   * how many they were.
   */
  int matchLength(Matcher matcher) {
    int len = 0;
    while (buffer.hasRemaining() && !matcher.atEnd()
        && buffer.get(buffer.position()) == matcher.current()) {
      buffer.get();
      matcher.advance();
      len++;
    }
    return len;
  }
}
