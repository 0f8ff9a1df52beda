package app.debug;

import com.google.android.exoplayer2.util.DebugViewProvider;

/**
 * Declares no members of its own, so it adds nothing beyond what DebugViewProvider itself
 * provides.
 */
public final class NoopDebugViewProvider implements DebugViewProvider {}
