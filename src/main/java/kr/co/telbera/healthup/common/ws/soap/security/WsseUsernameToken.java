/*
 * Holds the four text values of a WS-Security UsernameToken and converts them between DOM nodes
 * and fields, in both directions. toSoap reads the Username, Password, Nonce and Created children
 * by local name, whatever their prefix. toElement writes them back under the token element,
 * marking the password as a digest and the nonce as Base64. Created goes into the wsu utility
 * namespace, and its prefix is declared on that element itself.
 */
package kr.co.telbera.healthup.common.ws.soap.security;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * WS-Security UsernameToken SOAP 요소 (password digest)
 */
public class WsseUsernameToken extends SoapElement {

	/** 엘리먼트명. not null */
	public static final String TAG_NAME = "UsernameToken";

	/** 비밀번호 타입 */
	private static final String PASSWORD_TYPE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";

	/** Nonce 인코딩 타입 */
	private static final String NONCE_ENCODING_TYPE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

	/** 사용자명 */
	private String username;

	/** 비밀번호 (digest) */
	private String password;

	/** Nonce (Base64) */
	private String nonce;

	/** 생성 시간 */
	private String created;

	/** wsu 네임스페이스 */
	private final Namespace wsuNs = new Namespace("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

	/**
	 * 생성자
	 */
	public WsseUsernameToken() {
		// The no-argument form uses the wsse prefix and the secext namespace as the token's
		// default namespace.
		this(new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"));
	}

	/**
	 * 생성자
	 * 
	 * @param defaultNamespace 기본 네임스페이스
	 */
	public WsseUsernameToken(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * SOAP NODE -> SoapElement
	 * 
	 * @param node 노드
	 */
	@Override
	public void toSoap(Node node) {
		// A missing child leaves its field null instead of failing, so a partial token still
		// parses.
		this.username = text(XMLUtil.getChild(node, "Username"));
		this.password = text(XMLUtil.getChild(node, "Password"));
		this.nonce = text(XMLUtil.getChild(node, "Nonce"));
		this.created = text(XMLUtil.getChild(node, "Created"));
	}

	private static String text(Node node) {
		// Trimming removes indentation whitespace, so pretty-printed XML still yields the bare
		// value.
		return node == null ? null : node.getTextContent().trim();
	}

	/**
	 * SoapElement -> XML ELEMENT
	 * 
	 * @param doc 문서
	 * @param parent 부모 요소
	 */
	@Override
	public void toElement(Document doc, Element parent) {

		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(prefix);
		parent.appendChild(el);

		append(doc, el, defaultNamespace, "Username", username);
		// The Type attribute is set even when password is null, so an empty Password element is
		// still labelled as a digest. The value is written as stored; no digest is computed here.
		append(doc, el, defaultNamespace, "Password", password).setAttribute("Type", PASSWORD_TYPE);
		append(doc, el, defaultNamespace, "Nonce", nonce).setAttribute("EncodingType", NONCE_ENCODING_TYPE);
		// Created is the only child in the wsu namespace, so the prefix declaration goes on that
		// element and not on the token.
		append(doc, el, wsuNs, "Created", created).setAttribute("xmlns:" + wsuNs.getId(), wsuNs.getUri());
	}

	/**
	 * Creates a child in ns and adds a text node only when value is non-null, so a null field
	 * gives an empty element. It returns the child so callers can chain attributes onto it.
	 */
	private static Element append(Document doc, Element parent, Namespace ns, String name, String value) {
		Element el = doc.createElementNS(ns.getUri(), name);
		el.setPrefix(ns.getId());
		if (value != null) {
			el.appendChild(doc.createTextNode(value));
		}
		parent.appendChild(el);
		return el;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
