package kr.co.telbera.healthup.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * 네임스페이스를 인식하지 않고 파싱한 DOM 을 접두어와 상관없이 읽는다.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * 접두어를 뗀 노드 이름
	 */
	public static String nodeName(Node node) {
		String name = node.getNodeName();
		// With no colon indexOf gives -1 and the whole name is kept, so "wsse:Nonce" and "Nonce"
		// both give "Nonce".
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * 주어진 이름의 첫 번째 자식 요소. 없거나 parent 가 null 이면 null
	 */
	public static Node getChild(Node parent, String localName) {
		List<Node> children = getChildList(parent, localName);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * 주어진 이름의 자식 요소 전부
	 */
	public static List<Node> getChildList(Node parent, String localName) {
		List<Node> result = new ArrayList<Node>();
		if (parent == null) {
			return result;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Only direct element children match; text, comments and deeper descendants are
			// skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(nodeName(child))) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * 속성 값. 없거나 node 가 null 이면 null
	 */
	public static String getAttribute(Node node, String name) {
		// Nodes that are not elements return null attributes.
		if (node == null || node.getAttributes() == null) {
			return null;
		}
		Node attribute = node.getAttributes().getNamedItem(name);
		return attribute == null ? null : attribute.getNodeValue();
	}
}
