package com.albetor.diff;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a delta: "=address,length;" copies from the source, "+count:" followed by count
 * characters is literal text.
 */
final class DeltaWriter {

  private final Writer out;
  private final StringBuilder literal = new StringBuilder();

  DeltaWriter(Writer out) {
    this.out = out;
  }

  void write(char c) {
    literal.append(c);
  }

  void copy(int address, int length) throws IOException {
    flushLiteral();
    out.write("=" + address + "," + length + ";");
  }

  void finish() throws IOException {
    flushLiteral();
    out.flush();
  }

  private void flushLiteral() throws IOException {
    if (literal.length() > 0) {
      out.write("+" + literal.length() + ":");
      out.append(literal);
      literal.setLength(0);
    }
  }
}
