/*
 * Supplies fixed playlist item values without reading the extractor: an empty description and the
 * normal playlist type.
 */
package app.playlist;

import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo.PlaylistType;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItemExtractor;
import org.schabi.newpipe.extractor.stream.Description;

public final class PlaylistItemHelper {

  public static Description placeholderDescription(
      final PlaylistInfoItemExtractor extractor) throws ParsingException {
    // Every call returns the shared empty description, so this body never throws the declared
    // ParsingException.
    return Description.EMPTY_DESCRIPTION; // empty
  }

  public static PlaylistType normalPlaylistType(
      final PlaylistInfoItemExtractor ignored)  throws ParsingException {
    // NORMAL comes back whatever the extractor holds, since the argument is never read.
    return PlaylistType.NORMAL;
  }
}
