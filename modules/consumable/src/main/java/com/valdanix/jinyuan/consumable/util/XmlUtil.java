/*
 * Turns an XML string into nested JSON objects keyed by element name. xmlToJson parses with a
 * namespace-aware DOM parser and hands the root element to children, which walks the element
 * children recursively. The root element itself and all text content are left out of the result.
 */
package com.valdanix.jinyuan.consumable.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a process model's BPMN XML as JSON: the children of the root element by tag name without its
 * namespace prefix, each element as its attributes plus its child elements under "content"; a tag seen
 * more than once becomes an array.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    public static JSONObject xmlToJson(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is what supplies getLocalName, so "bpmn:process" is stored as
            // "process".
            factory.setNamespaceAware(true);
            // The parser refuses any document with a DOCTYPE, and that exception lands in the
            // catch below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            return children(root);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject children(Element element) {
        JSONObject json = new JSONObject();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text, comment and other non-element nodes are skipped.
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) nodes.item(i);
            JSONObject value = new JSONObject();
            NamedNodeMap attributes = child.getAttributes();
            for (int a = 0; a < attributes.getLength(); a++) {
                value.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
            }
            JSONObject content = children(child);
            // A leaf element gets no content key, only its attributes, so an element with neither
            // becomes an empty object.
            if (!content.isEmpty()) {
                value.put("content", content);
            }
            String tag = child.getLocalName() != null ? child.getLocalName() : child.getTagName();
            // For the siblings <task id="a"/><task id="b"/><task id="c"/>, the first is stored as
            // an object, the second replaces it with the array [a, b], and the third is appended
            // to that array.
            Object seen = json.get(tag);
            if (seen == null) {
                json.put(tag, value);
            } else if (seen instanceof JSONArray) {
                ((JSONArray) seen).add(value);
            } else {
                JSONArray list = new JSONArray();
                list.add(seen);
                list.add(value);
                json.put(tag, list);
            }
        }
        return json;
    }
}
