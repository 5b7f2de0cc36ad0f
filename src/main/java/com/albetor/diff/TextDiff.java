package com.albetor.diff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Computes a delta of a target text against a source text: ranges found in
 * the source are written as copies, everything else as literal characters.
 */
public final class TextDiff {

  private Scanner     scanner;
  private Matcher     matcher;
  private DeltaWriter output;

  // Minimum match length; also the block size used to turn index offsets into addresses
  int windowSize = 1 << 4;
  private static int defaultWindow = 16;
  private static boolean verbose;

  private static Reader openReader(File file) throws FileNotFoundException {
    return new BufferedReader(new InputStreamReader(new FileInputStream(file)));
  }

  /**
   * Reads until end of stream; the reader is left open and the builder itself is returned.
   */
  private static CharSequence readAll(Reader reader) throws IOException {
    StringBuilder builder = new StringBuilder();
    int c;
    while ((c = reader.read()) != -1)
      builder.append((char)c);
    return builder;
  }
  
  private String diffToString(CharSequence source, CharSequence target) throws IOException {
    StringWriter result = new StringWriter();
    SourceText text = new SourceText(source);
    StringReader reader = new StringReader(target.toString());
    DeltaWriter writer = new DeltaWriter(result);
    runDiff(text, reader, writer);
    return result.toString();
  }

  private static void reset() {
  }
  
  /**
   * At end of input nothing is written.
   */
  private void copyUnmatchedChar() throws IOException {
    int c = scanner.read();
    if (c != -1)
      output.write((char)c);
  }

  private void resetWindowSize(int windowSize) {
    this.windowSize = defaultWindow;
  }
  
  /**
   * Overwrites the matcher, scanner and output fields on every call, so one instance runs one diff
   * at a time.
   */
  private void runDiff(SourceText source, Reader targetReader, DeltaWriter output)
  throws IOException {
    // Create the initial state of the index
    matcher = new Matcher(this, source);
    // The scanner walks through the target text.
    scanner = new Scanner(this, targetReader);
    this.output = output;

    // This is the basic scanning loop. We iterate through the target,
    // finding any substring which is duplicated in the source.
    while (!scanner.atEnd()) {
      // Find a match for the substring beginning at the current position
      // in the target. We can only use matches of length greater than or
      // equal to the window size.
      int dupOffset = scanner.findMatch(matcher);
      int address;
      boolean matched = false;
      if (dupOffset != -1) {
        // convert offset in index to address in old file
        address = dupOffset * windowSize;
        // set starting offset for match computation
        matcher.setOffset(address);
        // compute length for match at location
        int len = scanner.matchLength(matcher);
        // Matches shorter than windowSize are never copied, even when dupOffset was found.
        if (len >= windowSize) {
          // if it is long enough, copy from the old file
          output.copy(address, len);
          matched = true;
        } else {
          // otherwise, rewind so we can scan ahead
          scanner.buffer.position(scanner.buffer.position()-len);
        }
      }
      // With no usable match one character is read and written as a literal, so each pass moves
      // through the target.
      if (!matched) {
        copyUnmatchedChar();
      }
    }
    // Called once, after the whole target has been consumed.
    output.finish();
  }

  private void diff(CharSequence source, CharSequence target, Writer deltaWriter) throws IOException {
    SourceText s = new SourceText(source);
    StringReader reader = new StringReader(target.toString());
    DeltaWriter output = new DeltaWriter(deltaWriter);
    runDiff(s, reader, output);
  }

  public static void main(String[] argv) throws java.io.IOException {
    if (argv.length != 2)
      System.err.println("Usage: java ...Delta file1 file2 [> somefile]");
    else {
      Reader r1 = openReader(new File(argv[0]));
      Reader r2 = openReader(new File(argv[1]));
      CharSequence s1 = readAll(r1);
      r1.close();
      TextDiff delta = new TextDiff();

      OutputStreamWriter w = new OutputStreamWriter(System.out);
      SourceText s = new SourceText(s1);
      DeltaWriter output = new DeltaWriter(w);
      delta.runDiff(s, r2, output);
      r2.close();
      w.close();
    }
  }

}
