// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry serves.
package org.schabi.newpipe.extractor.stream;

/** A stream's or playlist's description. */
public final class Description {
  public static final Description EMPTY_DESCRIPTION = new Description();
}
