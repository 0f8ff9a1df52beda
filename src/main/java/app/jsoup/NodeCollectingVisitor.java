/*
 * Node visitor that, on entering each node, passes its evaluator, root and matches list, plus that
 * node and its depth, to Collector.a, and does nothing on leaving a node. All three fields are
 * final and set only in the constructor, so every node in one traversal shares the same evaluator,
 * root and matches collection. To collect into a fresh list, build a new visitor.
 */
package app.jsoup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;

public final class NodeCollectingVisitor implements NodeVisitor {
  public final Evaluator evaluator;
  public final Element root;
  public final Elements matches;

  public NodeCollectingVisitor(Evaluator evaluator, Element root, Elements matches) {
    this.evaluator = evaluator;
    this.root = root;
    this.matches = matches;
  }

  /**
   * Delegates to the empty NodeVisitorUtil.defaultTail, so nothing is collected here.
   */
  @Override
  public void tail(Node node, int depth) {
    NodeVisitorUtil.defaultTail(this, node, depth);
  }

  @Override
  public final void head(Node node, int depth) {
    Collector.a(evaluator, root, matches, node, depth);
  }
}
