/*
 * Converts a WS-Trust token response between a DOM node and this object. toSoap reads lifetime
 * timestamps, an embedded SAML assertion and entropy text from child elements. toElement writes
 * them back under a new element that it appends to a parent supplied by the caller. The fields set
 * by toSoap or the setters are the state toElement reads, so one of those must run first for the
 * optional parts to appear. Token type, key size and the proof-token value are fixed constants
 * that are written on every call and never parsed, while the assertion's own reading and writing
 * is handed to SamlAssertion.
 */
package kr.co.telbera.healthup.common.ws.soap.trust;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;
import kr.co.telbera.healthup.common.ws.soap.saml.SamlAssertion;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RequestSecurityTokenResponse
 */
public class WstRequestSecurityTokenResponse extends SoapElement {

    /** 엘리먼트명. not null */
    public static final String TAG_NAME = "RequestSecurityTokenResponse";

    /** 생성 시간. null 허용 */
    private String created;

    /** 만료 시간. null 허용 */
    private String expires;

    /** 토큰 타입 */
    private final String tokenType = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";

    /** 키 사이즈. not null */
    private final String keySize = "256";

    /** 어설션. null 허용 */
    private SamlAssertion samlAssertion;

    /** 요청 프루프 토큰 타입. not null */
    private final String requestedProofToken = "http://schemas.xmlsoap.org/ws/2005/02/trust/CK/PSHA1";

    /** 엔트로피 자료. null 허용 */
    private String entropy;

    /** wsu 네임스페이스 */
    private final Namespace wsuNs = new Namespace("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

    /** wsse 네임스페이스 */
    private final Namespace wsseNs = new Namespace("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

    /**
     * 생성자
     */
    public WstRequestSecurityTokenResponse() {
        // The default namespace is fixed as prefix "wst" with the trust URI, and toElement uses
        // this id and URI for every WS-Trust child element it creates.
        this(new Namespace("wst", "http://schemas.xmlsoap.org/ws/2005/02/trust"));
    }

    /**
     * 생성자
     * 
     * @param defaultNamespace 기본 네임스페이스
     */
    public WstRequestSecurityTokenResponse(Namespace defaultNamespace) {
        // defaultNamespace and prefix, which toElement reads, are inherited fields and are not
        // declared in this class.
        super(defaultNamespace);
    }

    /**
     * SOAP NODE -> SoapElement
     * 
     * @param node 노드
     */
    @Override
    public void toSoap(Node node) {

        // A missing Lifetime, Created or Expires child leaves the matching field as it was, so a
        // value from an earlier setter call or parse survives this call.
        Node lifetimeNode = XMLUtil.getChild(node, "Lifetime");
        if(lifetimeNode != null) {

            Node createdNode = XMLUtil.getChild(lifetimeNode, "Created"); 
            if (createdNode != null)
                this.created = createdNode.getTextContent().trim();

            Node expiresNode = XMLUtil.getChild(lifetimeNode, "Expires"); 
            if (expiresNode != null)
                this.expires = expiresNode.getTextContent().trim();

        }

        // The assertion is only looked for inside RequestedSecurityToken, not directly under the
        // response, and a new SamlAssertion replaces the old one only when that node is found.
        Node requestedSecurityTokenNode = XMLUtil.getChild(node, "RequestedSecurityToken");
        if(requestedSecurityTokenNode != null) {
            Node samlAssertionNode = XMLUtil.getChild(requestedSecurityTokenNode, "Assertion");
            if(samlAssertionNode != null) {
                samlAssertion = new SamlAssertion();
                samlAssertion.toSoap(samlAssertionNode);
            }
        }

        Node entropyNode = XMLUtil.getChild(node, "Entropy");
        if(entropyNode != null) {
            Node binarySecretNode = XMLUtil.getChild(entropyNode, "BinarySecret");
            if(binarySecretNode != null) {
                // Only the BinarySecret text is kept; any Type attribute on it is ignored when
                // reading.
                entropy = binarySecretNode.getTextContent().trim();
            }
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

        // The root is appended to the parent before its children are built, and the order of the
        // appendChild calls below sets the order of child elements in the output.
        Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
        el.setPrefix(prefix);
        // The namespace declaration is added as an explicit xmlns attribute so that it appears on
        // this element when the document is serialized.
        el.setAttribute("xmlns:"+defaultNamespace.getId(), defaultNamespace.getUri());
        parent.appendChild(el);

        // Token Type
        if(tokenType != null) {
            Element tokenTypeEl = doc.createElementNS(defaultNamespace.getUri(), "TokenType");
            tokenTypeEl.setPrefix(defaultNamespace.getId());
            tokenTypeEl.appendChild(doc.createTextNode(tokenType));
            el.appendChild(tokenTypeEl);
        }

        // Key Size
        if(keySize != null) {
            Element keySizeEl = doc.createElementNS(defaultNamespace.getUri(), "KeySize");
            keySizeEl.setPrefix(defaultNamespace.getId());
            keySizeEl.appendChild(doc.createTextNode(keySize));
            el.appendChild(keySizeEl);
        }

        // Two references are built, one attached and one unattached, each pointing at the
        // assertion id, so an id "A1" gives URI "#A1" in both. They need separate element objects
        // because a DOM node can have only one parent.
        if(samlAssertion != null) {

            // REF TOKEN
            Element requestedAttachedReferenceEl = doc.createElementNS(defaultNamespace.getUri(), "RequestedAttachedReference");
            requestedAttachedReferenceEl.setPrefix(defaultNamespace.getId());

            Element securityTokenReference1El = doc.createElementNS(wsseNs.getUri(), "SecurityTokenReference");
            securityTokenReference1El.setPrefix(wsseNs.getId());
            securityTokenReference1El.setAttribute("xmlns:"+wsseNs.getId(), wsseNs.getUri());

            Element reference1El = doc.createElementNS(wsseNs.getUri(), "Reference");
            reference1El.setPrefix(wsseNs.getId());
            // samlAssertion.getId() is read here, before the assertion itself is written, so the
            // id must already be set on the assertion at this point.
            reference1El.setAttribute("URI", "#"+samlAssertion.getId());
            reference1El.setAttribute("ValueType", "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0");
            securityTokenReference1El.appendChild(reference1El);

            requestedAttachedReferenceEl.appendChild(securityTokenReference1El);
            el.appendChild(requestedAttachedReferenceEl);

            // REF TOKEN
            Element requestedUnattachedReferenceEl = doc.createElementNS(defaultNamespace.getUri(), "RequestedUnattachedReference");
            requestedUnattachedReferenceEl.setPrefix(defaultNamespace.getId());

            Element securityTokenReference2El = doc.createElementNS(wsseNs.getUri(), "SecurityTokenReference");
            securityTokenReference2El.setPrefix(wsseNs.getId());
            securityTokenReference2El.setAttribute("xmlns:"+wsseNs.getId(), wsseNs.getUri());

            Element reference2El = doc.createElementNS(wsseNs.getUri(), "Reference");
            reference2El.setPrefix(wsseNs.getId());
            reference2El.setAttribute("URI", "#"+samlAssertion.getId());
            reference2El.setAttribute("ValueType", "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0");
            securityTokenReference2El.appendChild(reference2El);

            requestedUnattachedReferenceEl.appendChild(securityTokenReference2El);
            el.appendChild(requestedUnattachedReferenceEl);

        }

        // Time
        if(created != null) {

            // Lifetime is written only when created is set, so an expires value without created is
            // left out of the output.
            Element lifetimeEl = doc.createElementNS(defaultNamespace.getUri(), "Lifetime");
            lifetimeEl.setPrefix(defaultNamespace.getId());

            Element createdEl = doc.createElementNS(wsuNs.getUri(), "Created");
            createdEl.setPrefix(wsuNs.getId());
            // Created and Expires each declare the wsu namespace themselves, because their parent
            // Lifetime is in the trust namespace.
            createdEl.setAttribute("xmlns:"+wsuNs.getId(), wsuNs.getUri());
            createdEl.appendChild(doc.createTextNode(created));
            lifetimeEl.appendChild(createdEl);

            if(expires != null) {
                Element expiresEl = doc.createElementNS(wsuNs.getUri(), "Expires");
                expiresEl.setPrefix(wsuNs.getId());
                expiresEl.setAttribute("xmlns:"+wsuNs.getId(), wsuNs.getUri());
                expiresEl.appendChild(doc.createTextNode(expires));
                lifetimeEl.appendChild(expiresEl);
            }
            el.appendChild(lifetimeEl);
        }

        // Assertion
        if(samlAssertion != null) {

            // The wrapper is attached first, and then the assertion's toElement adds its own
            // element as a child of this wrapper.
            Element requestedSecurityTokenEl = doc.createElementNS(defaultNamespace.getUri(), "RequestedSecurityToken");
            requestedSecurityTokenEl.setPrefix(defaultNamespace.getId());
            el.appendChild(requestedSecurityTokenEl);

            samlAssertion.toElement(doc, requestedSecurityTokenEl);
        }

        // Proof Token
        if(requestedProofToken != null) {
            Element requestedProofTokenEl = doc.createElementNS(defaultNamespace.getUri(), "RequestedProofToken");
            requestedProofTokenEl.setPrefix(defaultNamespace.getId());

            Element computedKeyEl = doc.createElementNS(defaultNamespace.getUri(), "ComputedKey");
            computedKeyEl.setPrefix(defaultNamespace.getId());
            // The constant requestedProofToken becomes the text of ComputedKey, so a proof-token
            // section is written on every call, whatever was parsed.
            computedKeyEl.appendChild(doc.createTextNode(requestedProofToken));
            requestedProofTokenEl.appendChild(computedKeyEl);

            el.appendChild(requestedProofTokenEl);
        }

        // Entropy
        if(entropy != null) {

            Element entropyEl = doc.createElementNS(defaultNamespace.getUri(), "Entropy");
            entropyEl.setPrefix(defaultNamespace.getId());

            Element binarySecretEl = doc.createElementNS(defaultNamespace.getUri(), "BinarySecret");
            binarySecretEl.setPrefix(defaultNamespace.getId());
            // Writing adds a Type attribute with the Nonce URI. Reading does not check it, so a
            // round trip keeps the entropy text and recreates the attribute.
            binarySecretEl.setAttribute("Type", "http://schemas.xmlsoap.org/ws/2005/02/trust/Nonce");
            binarySecretEl.appendChild(doc.createTextNode(entropy));
            entropyEl.appendChild(binarySecretEl);

            el.appendChild(entropyEl);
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
        // The value is stored unchecked and later written as Created text exactly as given.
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
        // Expires is written only while created is also set.
        this.expires = expires;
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
        // Passing null removes both references and the RequestedSecurityToken section from later
        // toElement output.
        this.samlAssertion = samlAssertion;
    }

    /**
     * 엔트로피 자료를 가져온다.
     * 
     * @return 엔트로피 자료
     */
    public String getEntropy() {
        return entropy;
    }

    /**
     * 엔트로피 자료를 설정한다.
     * 
     * @param entropy 엔트로피 자료
     */
    public void setEntropy(String entropy) {
        this.entropy = entropy;
    }

    /**
     * 토큰 타입을 가져온다.
     * 
     * @return 토큰 타입
     */
    public String getTokenType() {
        // The value is a constant; toSoap never changes it, so the same URI is returned whatever
        // was parsed.
        return tokenType;
    }

    /**
     * 키 사이즈를 가져온다.
     * 
     * @return 키 사이즈
     */
    public String getKeySize() {
        // Returns the fixed string "256", which toElement writes as KeySize text.
        return keySize;
    }

    /**
     * 요청 프루프 토큰 타입을 가져온다.
     * 
     * @return 요청 프루프 토큰 타입
     */
    public String getRequestedProofToken() {
        // Returns the constant that toElement writes as the ComputedKey text.
        return requestedProofToken;
    }

}
