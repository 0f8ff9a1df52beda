/*
 * Node visitor that, on entering each node, passes its one builder together with that node and
 * depth to Element.Z, and does nothing on leaving a node. The builder is fixed at construction, so
 * every node in a traversal receives the same StringBuilder instance.
 */
package app.html;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

import app.jsoup.NodeVisitorUtil;

public final class OuterHtmlTailVisitor implements NodeVisitor {
  public final StringBuilder builder;

  public OuterHtmlTailVisitor(StringBuilder builder) {
    this.builder = builder;
  }

  /**
   * Forwards to NodeVisitorUtil.defaultTail, whose body is empty, so this call appends nothing.
   */
  @Override
  public void tail(Node node, int depth) {
    NodeVisitorUtil.defaultTail(this, node, depth);
  }

  @Override
  public final void head(Node node, int depth) {
    Element.Z(builder, node, depth);
  }
}
