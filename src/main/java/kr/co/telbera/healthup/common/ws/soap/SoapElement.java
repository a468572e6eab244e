/*
 * Base for SOAP message parts: subclasses fill their fields from a parsed DOM node in toSoap and
 * write them back under a parent in toElement, using the shared prefix and namespace.
 */
package kr.co.telbera.healthup.common.ws.soap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapElement {
	protected String prefix;
	protected Namespace defaultNamespace;
	
	protected SoapElement() {
	}
	public SoapElement(Namespace defaultNamespace) {
		super();
		this.defaultNamespace = defaultNamespace;
		this.prefix = defaultNamespace.getId();
	}

	public abstract void toSoap(Node node);
	public abstract void toElement(Document doc, Element parent);
	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public Namespace getDefaultNamespace() {
		return defaultNamespace;
	}
	/**
	 * The prefix is not updated here, so it keeps the id taken at construction.
	 */
	public void setDefaultNamespace(Namespace defaultNamespace) {
		this.defaultNamespace = defaultNamespace;
	}
}
