/*
 * Wraps five arguments, in order, into an unmodifiable list through ImmutableListUtil; any null
 * argument throws NullPointerException.
 */
package app.collections;

import java.util.List;

public final class FiveElementListUtil {
  public static List listOfFive(Object a, Object b, Object c, Object d, Object e) {
    return ImmutableListUtil.asNonNullUnmodifiableList(new Object[] {a, b, c, d, e});
  }
}
