// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.select;

import org.jsoup.nodes.Element;

/** Decides whether an element under a root matches. */
public abstract class Evaluator {
  public abstract boolean matches(Element root, Element element);
}
