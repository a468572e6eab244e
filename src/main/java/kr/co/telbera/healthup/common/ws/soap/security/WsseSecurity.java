package kr.co.telbera.healthup.common.ws.soap.security;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;
import kr.co.telbera.healthup.common.ws.soap.saml.SamlAssertion;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * WS-Security SOAP 요소
 */
public class WsseSecurity extends SoapElement {

	/** 엘리먼트명. not null */
	public static final String TAG_NAME = "Security";

	/** 생성 시간. null 허용 */
	private String created;

	/** 만료 시간. null 허용 */
	private String expires;

	/** usernameToken. null 허용 */
	private WsseUsernameToken wsseUsernameToken;

	/** SAML 어설션. null 허용 */
	private SamlAssertion samlAssertion;

	/** wsu 네임스페이스 */
	private final Namespace wsuNs = new Namespace("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

	/**
	 * 생성자
	 */
	public WsseSecurity() {
		this(new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"));
	}

	/**
	 * 생성자
	 * 
	 * @param defaultNamespace 기본 네임스페이스
	 */
	public WsseSecurity(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * SOAP NODE -> SoapElement
	 * 
	 * @param node 노드
	 */
	@Override
	public void toSoap(Node node) {

		// Timestamp
		Node timestampNode = XMLUtil.getChild(node, "Timestamp");
		// Fields are assigned only when the matching element is present. Reading into an instance
		// that already holds values keeps the old values for any missing element. Text is trimmed
		// of surrounding whitespace.
		if(timestampNode != null) {

			Node createdNode = XMLUtil.getChild(timestampNode, "Created"); 
			if (createdNode != null)
				this.created = createdNode.getTextContent().trim();

			Node expiresNode = XMLUtil.getChild(timestampNode, "Expires"); 
			if (expiresNode != null)
				this.expires = expiresNode.getTextContent().trim();
		}

		// Username Token
		Node usernameTokenNode = XMLUtil.getChild(node, "UsernameToken");
		if(usernameTokenNode != null) {
			// Each read creates a new token object, replacing any earlier one.
			wsseUsernameToken = new WsseUsernameToken();
			wsseUsernameToken.toSoap(usernameTokenNode);
		}

		// SAML
		Node samlAssertionNode = XMLUtil.getChild(node, "Assertion");
		if(samlAssertionNode != null) {
			samlAssertion = new SamlAssertion();
			samlAssertion.toSoap(samlAssertionNode);
		}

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
		// The soapenv prefix is not declared on this element, so it resolves only if an ancestor
		// such as the envelope declares it.
		el.setAttribute("soapenv:mustUnderstand", "true");
		parent.appendChild(el);

		// Timestamp is written only when created is set, so an expires value without created is
		// not written.
		if(created != null) {

			Element timestampEl = doc.createElementNS(wsuNs.getUri(), "Timestamp");
			timestampEl.setPrefix(wsuNs.getId());
			// The wsu declaration is added as an attribute so the prefix is bound in the DOM
			// itself rather than left to the serializer.
			timestampEl.setAttribute("xmlns:"+wsuNs.getId(), wsuNs.getUri());

			// The Id is fixed, so anything referring to this Timestamp by Id must use Timestamp-1.
			timestampEl.setAttribute(wsuNs.getId()+":Id", "Timestamp-1");

			Element createdEl = doc.createElementNS(wsuNs.getUri(), "Created");
			createdEl.setPrefix(wsuNs.getId());
			createdEl.appendChild(doc.createTextNode(created));
			timestampEl.appendChild(createdEl);

			if(expires != null) {
				Element expiresEl = doc.createElementNS(wsuNs.getUri(), "Expires");
				expiresEl.setPrefix(wsuNs.getId());
				expiresEl.appendChild(doc.createTextNode(expires));
				timestampEl.appendChild(expiresEl);
			}

			el.appendChild(timestampEl);
		}

		// Children are written in the order Timestamp, UsernameToken, Assertion.
		if(wsseUsernameToken != null) {
			wsseUsernameToken.toElement(doc, el);
		}

		if(samlAssertion != null) {
			samlAssertion.toElement(doc, el);
		}

	}

	/**
	 * 생성 시간을 가져온다.
	 * 
	 * @return 생성 시간
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * 생성 시간을 설정한다.
	 * 
	 * @param created 생성 시간
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * 만료 시간을 가져온다.
	 * 
	 * @return 만료 시간
	 */
	public String getExpires() {
		return expires;
	}

	/**
	 * 만료 시간을 설정한다.
	 * 
	 * @param expires 만료 시간
	 */
	public void setExpires(String expires) {
		this.expires = expires;
	}

	/**
	 * WSSE username token 을 가져온다.
	 * 
	 * @return username token
	 */
	public WsseUsernameToken getWsseUsernameToken() {
		return wsseUsernameToken;
	}

	/**
	 * WSSE username token 을 설정한다.
	 * 
	 * @param wsseUsernameToken username token
	 */
	public void setWsseUsernameToken(WsseUsernameToken wsseUsernameToken) {
		this.wsseUsernameToken = wsseUsernameToken;
	}

	/**
	 * SAML assertion 을 가져온다.
	 * 
	 * @return SAML assertion
	 */
	public SamlAssertion getSamlAssertion() {
		return samlAssertion;
	}

	/**
	 * SAML assertion 을 설정한다.
	 * 
	 * @param samlAssertion SAML assertion
	 */
	public void setSamlAssertion(SamlAssertion samlAssertion) {
		this.samlAssertion = samlAssertion;
	}

}
