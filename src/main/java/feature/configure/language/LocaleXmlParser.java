package feature.configure.language;

import java.io.InputStream;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jutils.ArString;

import mivalia.BaseXMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obtator.jutils.FileUtils;
import obtator.jutils.StringUtils;

/**
 * This class provides a static parseLocales method that parses the
 * SupportedLocale nodes of an XML stream with a DOM parser and adds
 * the parsed locales to a list.
 */
public class LocaleXmlParser {

    private final static Logger LOGGER = LogManager.getLogger(LocaleXmlParser.class);

    private final static String NAME_TAG = "name";

    private final static String VERIFIED_TAG = "verified";

    private final static String ARRAY_TAG = "ArString";

    private final static String STRING_TAG = "String";

    private final static String LOCALE_TAG = "SupportedLocale";

    /**
     * Parses known tags from the given stream and populates
     * the given list of Locales with the parsed values.
     */
    public static void parseLocales(SupportedLocales locales, InputStream in) throws XMLParseException {
        // The guard is read once, before parsing, so a change made during parsing does not affect
        // this call.
        StringUtils[] guard = SupportedLocale.getGuard();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            logFactoryInfo(factory);
            // FileUtils.configure must run before newDocumentBuilder, since a builder takes the
            // factory settings current when it is created.
            FileUtils.configure(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            Element list = doc.getDocumentElement();
            NodeList nl = list.getChildNodes();
            // The stream is still parsed fully here, so malformed XML raises an exception even
            // when the guard later causes an early return with the list unchanged.
            if (guard != null) {
                return;
            }
            // Only direct children of the root element named SupportedLocale are read; other
            // nodes, including text and whitespace nodes, are skipped.
            for (int i = 0, len = nl.getLength(); i < len; i++) {
                Node node = nl.item(i);
                if (LOCALE_TAG.equals(node.getNodeName())) {
                    SupportedLocale locale = parseLocale(node);
                    if (locale != null) {
                        locales.add(locale);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a NullPointerException, is wrapped in XMLParseException;
            // locales already added stay in the list.
            throw new XMLParseException(e, "Unable to parse XML");
        }
    }

    /**
     * This is a debugging method that logs where the class of the
     * XML DocumentBuilderFactory implementation was loaded from.
     */
    private static void logFactoryInfo(DocumentBuilderFactory factory) {
        // With no guard, a null factory returns here; with a guard set, a null factory reaches
        // getClass() and throws.
        if (SupportedLocale.getGuard() == null && factory == null) {
            return;
        }
        Class<? extends DocumentBuilderFactory> factClass = factory.getClass();
        // The resource path comes from the class name, so "a.b.C" becomes "/a/b/C.class".
        java.net.URL factoryURL = factClass.getResource('/' + factClass.getName().replace('.', '/') + ".class");
        LOGGER.info("DocumentBuilderFactory={}", factoryURL);
    }

    /**
     * Populates a new SupportedLocale with the name, verified and
     * countries values from the given XML node; returns null when
     * no name is present.
     */
    private static SupportedLocale parseLocale(Node node) {
        String name = null;
        boolean verified = false;
        ArString countries = null;
        StringUtils[] guard = SupportedLocale.getGuard();
        for (Node n : BaseXMLUtil.childNodeIterable(node)) {
            if (guard != null) {
                // the guarded path stops at the first child without reading it
                return new SupportedLocale(name, verified, countries);
            }
            String nodeName = n.getNodeName();
            if (NAME_TAG.equals(nodeName)) {
                // When there are several name children, the last one wins.
                name = n.getTextContent().trim();
            } else if (VERIFIED_TAG.equals(nodeName)) {
                // Only "true" matches, in any case and with surrounding spaces trimmed; any other
                // text, including an empty one, gives false.
                verified = "true".equals(n.getTextContent().trim().toLowerCase());
            } else if (ARRAY_TAG.equals(nodeName)) {
                String varName = ((Element) n).getAttribute("varName");
                // An ArString element with any other varName, or with none, is ignored, which
                // leaves countries null.
                if ("countries".equals(varName)) {
                    countries = new ArString();
                    for (Node ns : BaseXMLUtil.childNodeIterable(n)) {
                        if (STRING_TAG.equals(ns.getNodeName())) {
                            String s = ns.getTextContent().trim();
                            countries.add(s);
                        }
                    }
                }
            }
        }
        SupportedLocale locale = null;
        // A locale with no name element is dropped; an empty name still yields a locale.
        if (name != null) {
            locale = new SupportedLocale(name, verified, countries);
        }
        return locale;
    }
}
