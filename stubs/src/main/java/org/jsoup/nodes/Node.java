// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.nodes;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.select.NodeVisitor;

/** A node of the document tree: its children, visited depth first. */
public abstract class Node {
  final List<Node> children = new ArrayList<>();

  public Node appendChild(Node child) {
    // No parent is set, unlike jsoup.
    children.add(child);
    return this;
  }

  /** Visits this node and its descendants: {@code head} on the way down, {@code tail} on the way up. */
  public void traverse(NodeVisitor visitor) {
    traverse(visitor, 0);
  }

  private void traverse(NodeVisitor visitor, int depth) {
    visitor.head(this, depth);
    for (Node child : children) child.traverse(visitor, depth + 1);
    visitor.tail(this, depth);
  }
}
