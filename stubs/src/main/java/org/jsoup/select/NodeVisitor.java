// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.select;

import org.jsoup.nodes.Node;

/** Called for each node of a traversal: {@code head} when it is entered, {@code tail} when it is left. */
public interface NodeVisitor {
  void tail(Node node, int depth);

  void head(Node node, int depth);
}
