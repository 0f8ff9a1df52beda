/*
 * Returns CONTINUE for any call, ignoring the filter, the node and the depth entirely.
 */
package app.jsoup;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

public final class NodeFilterUtil {
  public static NodeFilter.FilterResult defaultFilterResult(
      NodeFilter nodeFilter, Node node, int depth) {
    return NodeFilter.FilterResult.CONTINUE;
  }
}
