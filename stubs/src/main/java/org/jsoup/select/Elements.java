// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.select;

import java.util.ArrayList;

import org.jsoup.nodes.Element;

public class Elements extends ArrayList<Element> {}
