// Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry serves.
package org.schabi.newpipe.extractor.playlist;

public interface PlaylistInfoItemExtractor {}
