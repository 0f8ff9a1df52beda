/*
 * Empty tail callback reached by the visitors above; calling it has no effect.
 */
package app.jsoup;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class NodeVisitorUtil {
  public static void defaultTail(NodeVisitor nodeVisitor, Node node, int depth) {}
}
