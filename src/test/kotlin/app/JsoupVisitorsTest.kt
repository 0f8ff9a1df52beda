/*
 * Walks a fixed div > p > a tree with helper visitors. The head and tail visitors append tag text
 * to the StringBuilder the caller passes in, and the tests pin the exact strings.
 * NodeCollectingVisitor adds every node its Evaluator accepts to the given Elements, and
 * NodeFilterUtil gives CONTINUE by default.
 */
package app

import app.html.OuterHtmlHeadVisitor
import app.html.OuterHtmlTailVisitor
import app.jsoup.NodeCollectingVisitor
import app.jsoup.NodeFilterUtil
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import org.jsoup.select.Evaluator
import org.jsoup.select.NodeFilter
import org.junit.Assert.assertEquals
import org.junit.Test

class JsoupVisitorsTest {
    private val link = Element("a").attr("href", "/x")
    /**
     * The tree is div#r holding a p, which holds the link; both tests traverse from this root.
     */
    private val root = Element("div").attr("id", "r").appendChild(Element("p").appendChild(link)) as Element

    @Test
    fun visitorsWriteEachNodesHeadAndTailIntoTheCallersBuilder() {
        val heads = StringBuilder()
        root.traverse(OuterHtmlHeadVisitor(heads))
        assertEquals("<div id=\"r\"><p><a href=\"/x\">", heads.toString())
        val tails = StringBuilder()
        root.traverse(OuterHtmlTailVisitor(tails))
        assertEquals("</div></p></a>", tails.toString())
    }

    @Test
    fun collectorAddsTheElementsTheEvaluatorMatches() {
        val anchors = object : Evaluator() {
            override fun matches(root: Element, element: Element) = element.tagName() == "a"
        }
        val matches = Elements()
        root.traverse(NodeCollectingVisitor(anchors, root, matches))
        // The only match is the very link instance, because the evaluator accepts the a tag alone.
        assertEquals(listOf(link), matches)
        // The default result is CONTINUE even with a null filter, the root node and depth 0.
        assertEquals(NodeFilter.FilterResult.CONTINUE, NodeFilterUtil.defaultFilterResult(null, root, 0))
    }
}
