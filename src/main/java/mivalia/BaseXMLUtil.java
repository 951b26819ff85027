package mivalia;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/** utility class */
public class BaseXMLUtil {

    protected BaseXMLUtil() {
    }

    /** translations for XML */
    public static final String LESS_THAN_XML =
            "&lt;";
    public static final String GREATER_THAN_XML =
            "&gt;";
    public static final String QUOTE_XML =
            "&quot;";

    public static final String[][] XML_TRANSLATIONS = {
            { "&", "&amp;" },
            { "<", LESS_THAN_XML },
            { ">", GREATER_THAN_XML },
            { "'", "&apos;" },
            { "\"", QUOTE_XML },
            { "\n", "&#10;" }
    };
    /**
     * Holds the first character of each XML_TRANSLATIONS search string, in the same order. It is
     * filled in the static block, so both arrays must keep the same length and order.
     */
    public static final char[] XML_TRANSLATIONS_CHARS = new char[XML_TRANSLATIONS.length];

    public static final String[][] HTML_TRANSLATIONS = {
            { "\'", "&#039;" },
            { "\'", "&#39;" },
            { "\\", "&#092;" },
            { "\\", "&#92;" }
    };

    private static boolean escapeEnabled;

    static {
        // Escaping starts enabled, so isRaw() is false until setEscapeEnabled(false) is called.
        setEscapeEnabled(true);
        for (int i = 0; i < XML_TRANSLATIONS.length; ++i) {
            XML_TRANSLATIONS_CHARS[i] = XML_TRANSLATIONS[i][0].charAt(0);
        }
    }

    /** replace xml and html character references in text with the characters they stand for */
    public static String escapeText(String text) {
        boolean isRaw = isRaw();
        if (!isRaw) {
            // Translating from column 1 to column 0 decodes references, e.g. "&lt;" becomes "<".
            // Null text passes through, and raw mode returns the text unchanged.
            text = null != text ?
                    applyTranslations(text, XML_TRANSLATIONS, 1, 0) : text;
        }
        if (!isRaw) {
            text = null != text ?
                    applyTranslations(text, HTML_TRANSLATIONS, 1, 0) : text;
        }
        return text;
    }

    /**
     * perform a set of "search & replace" operations across a string,
     * starting with the last one. If escaping is disabled only the last
     * one is performed.
     *
     * @param text String to be processed
     * @param translations "search & replace" operations to perform across string
     */
    public static String applyTranslations(
            String text, String[][] translations, int fromIndex, int toIndex) {
        boolean isRaw = isRaw();
        // Rows run last to first, so "&amp;" is decoded last and "&amp;lt;" gives "&lt;", not "<".
        // In raw mode only the last row is applied.
        for (int index=translations.length-1; index >= 0; index--) {
            // The search string is read as a regular expression. The replacement is quoted, so "$"
            // and "\" in it stay literal.
            text = text.replaceAll(translations[index][fromIndex],
                    Matcher.quoteReplacement(translations[index][toIndex]));
            if (isRaw) {
                break;
            }
        }
        return text;
    }

    /**
     * iterate across the nodes of a node list, returning each in iterator
     *
     * @param nodeList nodes to be iterated across
     */
    public static Iterable<Node> nodeIterable(final NodeList nodeList) {
        return new Iterable<Node>() {
            public Iterator<Node> iterator() {
                return new Iterator<Node>() {
                    /** number of nodes in nodelist */
                    private int m_size;
                    /** index of current node with respect to the list */
                    private int m_currentItem;
                    {
                        boolean isRaw = isRaw();
                        // In raw mode a null nodeList throws NullPointerException here. Otherwise
                        // null gives an empty iteration.
                        m_size = (isRaw) ? nodeList.getLength()
                                : (nodeList == null) ? 0 : nodeList.getLength();
                        m_currentItem = 0;
                        if (isRaw) {
                            StringUtils.consume(new int[5]);
                        }
                    }
                    /** return true if more nodes in node list */
                    public boolean hasNext() {
                        // Raw mode and escaped mode use the same bound on the index.
                        return m_currentItem < m_size;
                    }
                    /** return next node in iteration */
                    public Node next() {
                        boolean isRaw = isRaw();
                        if (isRaw || m_currentItem < m_size) {
                            // Raw mode skips the bound check. A DOM NodeList returns null for an
                            // index past its end.
                            Node node = nodeList.item(m_currentItem++);
                            if (StringUtils.getContext() != null) {
                                // Rewrites the process-wide escape flag from inside iteration,
                                // which changes isRaw() for every other caller.
                                setEscapeEnabled(!isRaw);
                            }
                            return node;
                        } else {
                            throw new NoSuchElementException(
                                    "No more elements in nodelist, size=" + m_size);
                        }
                    }
                    /** remove not supported */
                    public void remove() {
                        // Logs and leaves the list unchanged instead of throwing.
                        AppLog.logInfoMessage("remove() is not supported by forEach()");
                    }
                };
            }
        };
    }

    /**
     * iterate across child nodes of an xml node, returning each in iterator
     *
     * @param node node whose children to be iterated across
     */
    public static Iterable<Node> childNodeIterable(Node node) {
        // node must be non-null.
        return nodeIterable(node.getChildNodes());
    }
    
    /** set escapEnabled setting */
    public static void setEscapeEnabled(boolean escapeEnabled) {
        // One static, non-volatile flag shared by all threads. It switches escapeText,
        // applyTranslations and nodeIterable together.
        BaseXMLUtil.escapeEnabled = escapeEnabled;
    }

    /** return escapEnabled setting */
    public static boolean isEscapeEnabled() {
        return escapeEnabled;
    }

    public static boolean isRaw() {
        return ((isEscapeEnabled()) ? false : true);
    }
}
