// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.nodes;

import java.util.LinkedHashMap;
import java.util.Map;

/** An element: a tag with attributes and children. */
public class Element extends Node {
  private final String tag;
  private final Map<String, String> attributes = new LinkedHashMap<>();

  public Element(String tag) {
    this.tag = tag;
  }

  public String tagName() {
    return tag;
  }

  public Element attr(String key, String value) {
    attributes.put(key, value);
    return this;
  }

  /** Writes the outer-HTML head of an element node, {@code <tag a="v">}. */
  public static void a0(StringBuilder builder, Node node, int depth) {
    if (!(node instanceof Element)) return;
    Element element = (Element) node;
    builder.append('<').append(element.tag);
    for (Map.Entry<String, String> attribute : element.attributes.entrySet()) {
      // Values go out unescaped; jsoup's outer HTML escapes them.
      builder.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
    }
    builder.append('>');
  }

  /** Writes the outer-HTML tail of an element node, {@code </tag>}. */
  public static void Z(StringBuilder builder, Node node, int depth) {
    if (node instanceof Element) builder.append("</").append(((Element) node).tag).append('>');
  }
}
