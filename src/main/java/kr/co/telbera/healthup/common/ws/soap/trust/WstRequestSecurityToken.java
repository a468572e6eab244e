package kr.co.telbera.healthup.common.ws.soap.trust;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.Namespace;
import kr.co.telbera.healthup.common.ws.soap.SoapElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RequestSecurityToken
 */
public class WstRequestSecurityToken extends SoapElement {

	/** 엘리먼트명. not null */
	public static final String TAG_NAME = "RequestSecurityToken";

	/** 요청 타입 */
	private final String requestType = "http://schemas.xmlsoap.org/ws/2005/02/trust/Issue";

	/** 생성 시간. null 허용 */
	private String created;

	/** 만료 시간. null 허용 */
	private String expires;

	/** 토큰 타입 */
	private final String tokenType = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";

	/** 키 타입 */
	private final String keyType = "http://schemas.xmlsoap.org/ws/2005/02/trust/SymmetricKey";

	/** 키 사이즈. not null */
	private final String keySize = "256";

	/** 엔트로피 자료. null 허용 */
	private String entropy;

	/** 키 계산 알고리즘 */
    private final String computedKeyAlgorithm = "http://schemas.xmlsoap.org/ws/2005/02/trust/CK/PSHA1";

    /** wsu 네임스페이스 */
	private final Namespace wsuNs = new Namespace("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

	/**
	 * 생성자
	 */
	public WstRequestSecurityToken() {
		this(new Namespace("wst", "http://schemas.xmlsoap.org/ws/2005/02/trust"));
	}

	/**
	 * 생성자
	 * 
	 * @param defaultNamespace 기본 네임스페이스
	 */
	public WstRequestSecurityToken(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * SOAP NODE -> SoapElement
	 * 
	 * @param node 노드
	 */
	@Override
	public void toSoap(Node node) {

		// Only Lifetime and Entropy/BinarySecret are read. The request type, token type, key type,
		// key size and algorithm are final constants and are never taken from the input. A missing
		// element leaves its field as it was, and text is trimmed.
		Node lifetimeNode = XMLUtil.getChild(node, "Lifetime");
		if(lifetimeNode != null) {

			Node createdNode = XMLUtil.getChild(lifetimeNode, "Created"); 
			if (createdNode != null)
				this.created = createdNode.getTextContent().trim();

			Node expiresNode = XMLUtil.getChild(lifetimeNode, "Expires"); 
			if (expiresNode != null)
				this.expires = expiresNode.getTextContent().trim();

		}

		Node entropyNode = XMLUtil.getChild(node, "Entropy");
        if(entropyNode != null) {
            // Entropy is taken only from a BinarySecret child, so an Entropy element without one
            // leaves entropy unchanged.
            Node binarySecretNode = XMLUtil.getChild(entropyNode, "BinarySecret");
            if(binarySecretNode != null) {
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

		// Children are written in the order RequestType, Lifetime, TokenType, KeyType, KeySize,
		// Entropy, ComputedKeyAlgorithm.
		Element el = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		el.setPrefix(prefix);
		// The prefix declaration is added explicitly so it is present in the DOM and not left to
		// the serializer.
		el.setAttribute("xmlns:"+defaultNamespace.getId(), defaultNamespace.getUri());
		parent.appendChild(el);

		// Req
		if(requestType != null) {

			// requestType is a final non-null constant, so RequestType is always written. The same
			// holds for TokenType, KeyType, KeySize and ComputedKeyAlgorithm below.
			Element requestTypeNode = doc.createElementNS(defaultNamespace.getUri(), "RequestType");
			requestTypeNode.setPrefix(defaultNamespace.getId());
			requestTypeNode.appendChild(doc.createTextNode(requestType));
			el.appendChild(requestTypeNode);

		}

		// Time
		if(created != null) {
			// Lifetime is written only when created is set, so an expires value on its own is not
			// written.
			Element lifetimeEl = doc.createElementNS(defaultNamespace.getUri(), "Lifetime");
			lifetimeEl.setPrefix(defaultNamespace.getId());

			Element createdEl = doc.createElementNS(wsuNs.getUri(), "Created");
			createdEl.setPrefix(wsuNs.getId());
			// Lifetime is in the wst namespace, so wsu is declared on Created and on Expires
			// separately rather than on a shared parent.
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

		// Token Type
		if(tokenType != null) {
			Element tokenTypeEl = doc.createElementNS(defaultNamespace.getUri(), "TokenType");
			tokenTypeEl.setPrefix(defaultNamespace.getId());
			tokenTypeEl.appendChild(doc.createTextNode(tokenType));
			el.appendChild(tokenTypeEl);
		}

		// Key Type
		if(keyType != null) {
			Element keyTypeEl = doc.createElementNS(defaultNamespace.getUri(), "KeyType");
			keyTypeEl.setPrefix(defaultNamespace.getId());
			keyTypeEl.appendChild(doc.createTextNode(keyType));
			el.appendChild(keyTypeEl);
		}

		// Key Size
		if(keySize != null) {
			Element keySizeEl = doc.createElementNS(defaultNamespace.getUri(), "KeySize");
			keySizeEl.setPrefix(defaultNamespace.getId());
			keySizeEl.appendChild(doc.createTextNode(keySize));
			el.appendChild(keySizeEl);
		}

		// Entropy
        if(entropy != null) {

            Element entropyEl = doc.createElementNS(defaultNamespace.getUri(), "Entropy");
            entropyEl.setPrefix(defaultNamespace.getId());

            Element binarySecretEl = doc.createElementNS(defaultNamespace.getUri(), "BinarySecret");
            binarySecretEl.setPrefix(defaultNamespace.getId());
            // BinarySecret is typed as a nonce. The entropy string is written as given, with no
            // encoding applied here.
            binarySecretEl.setAttribute("Type", "http://schemas.xmlsoap.org/ws/2005/02/trust/Nonce");
            binarySecretEl.appendChild(doc.createTextNode(entropy));
            entropyEl.appendChild(binarySecretEl);

            el.appendChild(entropyEl);
        }

		// computedKeyAlgorithm
        if(computedKeyAlgorithm != null) {
            Element computedKeyAlgorithmEl = doc.createElementNS(defaultNamespace.getUri(), "ComputedKeyAlgorithm");
            computedKeyAlgorithmEl.setPrefix(defaultNamespace.getId());
            computedKeyAlgorithmEl.appendChild(doc.createTextNode(computedKeyAlgorithm));
            el.appendChild(computedKeyAlgorithmEl);
        }

	}

	/**
	 * 요청 타입을 가져온다.
	 * 
	 * @return 요청 타입
	 */
	public String getRequestType() {
        return requestType;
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
	 * 토큰 타입을 가져온다.
	 * 
	 * @return 토큰 타입
	 */
	public String getTokenType() {
        return tokenType;
    }

    /**
     * 키 타입을 가져온다.
     * 
     * @return 키 타입
     */
    public String getKeyType() {
        return keyType;
    }

    /**
	 * 키 사이즈를 가져온다.
	 * 
	 * @return 키 사이즈
	 */
	public String getKeySize() {
        return keySize;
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
     * computedKeyAlgorithm 을 가져온다.
     * 
     * @return 컴퓨티드 키 알고리즘
     */
    public String getComputedKeyAlgorithm() {
        return computedKeyAlgorithm;
    }

}
