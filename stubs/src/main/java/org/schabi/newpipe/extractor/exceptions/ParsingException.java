// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry serves.
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends Exception {
  public ParsingException(String message) {
    super(message);
  }
}
