/*
 * Reports no response headers: every call returns the same empty, immutable map, whatever data
 * source is passed.
 */
package app.upstream;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.Map;

public final class DataSourceUtil {
  public static Map getResponseHeaders(DataSource dataSource) {
    return Collections.emptyMap();
  }
}
