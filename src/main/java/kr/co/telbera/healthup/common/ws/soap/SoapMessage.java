package kr.co.telbera.healthup.common.ws.soap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import kr.co.telbera.healthup.common.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SoapMessage {
	// SOAP 객체를 TEXT XML로 변환
	public static String soapToString(Envelope soap) {
		Document doc = soapToDocument(soap);
		if (doc == null) return null;
		
		String soapString = null;
		
		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			
			// DOM tree 를 xml 파일로 저장하는 기능을 제공해줌
			TransformerFactory tf = TransformerFactory.newInstance();
			// A default Transformer copies the tree as it is, without indentation, and writes an
			// XML declaration.
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);	// DOM Tree -> xml
			
			soapString = writer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Null when serialization failed. The exception is only printed, not rethrown.
		return soapString;
	}
	
	// SOAP Message를 SOAP 객체로 변환
	public static Envelope stringToSoap(String xmlString) {
		Envelope soap = null;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// DTD를 허용하지 않아 외부 엔티티 참조를 막음 (지원하지 않는 파서는 그대로 사용)
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 지원하지 않는 기능
		}
		DocumentBuilder builder = null;
		
		try {
			builder = factory.newDocumentBuilder();
			// A null xmlString throws here. Like parse errors, it is caught, printed, and ends in
			// a null return.
			Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlString.getBytes("UTF-8"))));
			
			soap = SoapMessage.documentToSoap(doc);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return soap;
	}
	
	// InputStream의 SOAP Message를 SOAP 객체로 변환
	public static Envelope inputStreamToSoap(InputStream is) {
		Envelope soap = null;
		
		// 문자열을 분석하여 DOM Tree Document객체를 생성해 줌
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// DTD를 허용하지 않아 외부 엔티티 참조를 막음 (지원하지 않는 파서는 그대로 사용)
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 지원하지 않는 기능
		}
		DocumentBuilder builder = null;
		
		try {
			builder = factory.newDocumentBuilder();
			// parse 문자열을 분석해서 DOM Document 객체를 생성한다.
			Document doc = builder.parse(is);	// DOM Document  객체 생성
			// If the root is not Envelope, documentToSoap throws. The catch below turns that into
			// a null return as well.
			soap = SoapMessage.documentToSoap(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return soap;
	}
	
	// DOM Document를 SOAP 객체로 변환
	public static Envelope documentToSoap(Document doc) {
		Envelope env = new Envelope();
		
		// xml 문서의 루트 엘리먼트 노드를 얻음
		Element root = doc.getDocumentElement();
		// XMLUtil.nodeName of the root must be Envelope. Any other root is rejected with an
		// unchecked exception that names the root it found.
		if( "Envelope".equals(XMLUtil.nodeName(root)) ) {
			env.toSoap(root);
		} else {
			throw new RuntimeException("SOAP : <Envelope /> , but " + root.getNodeName());
		}
		return env;
	}
	
	// SOAP 객체를 DOM Document 객체로 변환
	public static Document soapToDocument(Envelope envelope) {
		Document doc = null;
		try {
			// The doctype feature is not set here because this builder only creates an empty
			// document and parses nothing.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// 모든 DOM 객체들을 생성시켜주는 메소드를 제공
			doc = builder.newDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// No parent is passed, so the envelope has to attach its element directly to the document.
		envelope.toElement(doc, null);
		
		return doc;
	}
	
}
