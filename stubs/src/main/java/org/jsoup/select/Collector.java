// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.select;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public final class Collector {
  /** Adds the node to the matches when it is an element that the evaluator accepts under root. */
  public static void a(Evaluator evaluator, Element root, Elements matches, Node node, int depth) {
    if (node instanceof Element && evaluator.matches(root, (Element) node)) {
      matches.add((Element) node);
    }
  }
}
