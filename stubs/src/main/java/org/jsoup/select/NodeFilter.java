// Stand-in for jsoup (org.jsoup), whose published builds lack the minified members that app/ calls.
package org.jsoup.select;

public interface NodeFilter {
  enum FilterResult {
    /**
     * jsoup defines more results than CONTINUE.
     */
    CONTINUE
  }
}
