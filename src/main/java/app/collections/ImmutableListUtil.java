/*
 * Copies an array, element by element, into an unmodifiable list and rejects any null element.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableListUtil {
  public static <T> List<T> asNonNullUnmodifiableList(T[] values) {
    ArrayList<T> list = new ArrayList<>(values.length);
    for (T value : values) {
      // requireNonNull throws on the first null, so no partial list is returned; a null array
      // already fails at values.length.
      list.add(Objects.requireNonNull(value));
    }
    return Collections.unmodifiableList(list);
  }
}
