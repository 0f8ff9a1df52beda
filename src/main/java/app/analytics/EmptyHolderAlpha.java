/*
 * Final class with no declared members; it holds no state or behavior.
 */
package app.analytics;

public final class EmptyHolderAlpha {}
