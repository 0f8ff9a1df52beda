/*
 * Node visitor that, on entering each node, passes its one builder together with that node and
 * depth to Element.a0, and does nothing on leaving a node. The builder is set once in the
 * constructor, so every node in a traversal receives the same StringBuilder instance.
 */
package app.html;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

import app.jsoup.NodeVisitorUtil;

public final class OuterHtmlHeadVisitor implements NodeVisitor {
  public final StringBuilder builder;

  public OuterHtmlHeadVisitor(StringBuilder builder) {
    this.builder = builder;
  }

  /**
   * Goes through the empty NodeVisitorUtil.defaultTail, so it writes nothing to the builder.
   */
  @Override
  public void tail(Node node, int depth) {
    NodeVisitorUtil.defaultTail(this, node, depth);
  }

  @Override
  public final void head(Node node, int depth) {
    Element.a0(builder, node, depth);
  }
}
