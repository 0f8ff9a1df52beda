// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.select;

import org.jsoup.nodes.Node;

/** Called for each node of a traversal: {@code b} when it is entered, {@code a} when it is left. */
public interface NodeVisitor {
  void a(Node node, int depth);

  void b(Node node, int depth);
}
