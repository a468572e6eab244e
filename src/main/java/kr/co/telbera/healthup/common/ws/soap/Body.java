/*
 * Holds the content of a SOAP Body. It has one optional slot each for a WS-Trust token request and
 * its response, a PCD data message and its response, the WS-RM create, close and terminate
 * sequence messages and their responses, and a fault. toSoap fills the slots from the children of
 * a DOM Body node, and toElement writes every non-null slot back under a new Body element. A body
 * can therefore be parsed and re-serialized, or built from scratch through the setters. Each slot
 * object parses and writes itself through the same toSoap/toElement pair.
 */
package kr.co.telbera.healthup.common.ws.soap;

import kr.co.telbera.healthup.common.utils.XMLUtil;
import kr.co.telbera.healthup.common.ws.soap.pcd.CommunicatePCDData;
import kr.co.telbera.healthup.common.ws.soap.pcd.CommunicatePCDDataResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCloseSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCloseSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCreateSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmCreateSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmTerminateSequence;
import kr.co.telbera.healthup.common.ws.soap.rm.WsrmTerminateSequenceResponse;
import kr.co.telbera.healthup.common.ws.soap.trust.WstRequestSecurityToken;
import kr.co.telbera.healthup.common.ws.soap.trust.WstRequestSecurityTokenResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Body extends SoapElement {

	public final static String TAG_NAME = "Body";

	//security token service
	private WstRequestSecurityToken wstRequestSecurityToken;
	private WstRequestSecurityTokenResponse wstRequestSecurityTokenResponse;

	//pcd data
	private CommunicatePCDData communicatePCDData;
	private CommunicatePCDDataResponse communicatePCDDataResponse;

	//web service RM
	private WsrmCreateSequence wsrmCreateSequence;
	private WsrmCreateSequenceResponse wsrmCreateSequenceResponse;

	private WsrmCloseSequence wsrmCloseSequence;
	private WsrmCloseSequenceResponse wsrmCloseSequenceResponse;

	private WsrmTerminateSequence wsrmTerminateSequence;
	private WsrmTerminateSequenceResponse wsrmTerminateSequenceResponse;

	//fault
	private Fault fault;


	/**
	 * The namespace governs only the Body element itself; the child objects created in toSoap use
	 * their own no-argument constructors, so they are not handed this namespace.
	 */
	public Body(Namespace defaultNamespace) {
		super(defaultNamespace);
	}

	/**
	 * Looks up each known child by local name and, when it is found, replaces that slot with a
	 * fresh object populated from the child node. Slots whose child is absent keep whatever they
	 * held before, so a Body meant to reflect one message alone must start empty. Several children
	 * may be present at once, and each is picked up independently of the others.
	 */
	@Override
	public void toSoap(Node parent) {

		//RequestSecurityToken
		Node requestSecurityToken = XMLUtil.getChild(parent, "RequestSecurityToken");
		if (requestSecurityToken != null){
			wstRequestSecurityToken = new WstRequestSecurityToken();
			wstRequestSecurityToken.toSoap(requestSecurityToken);
		}

		//RequestSecurityTokenResponse
		Node requestSecurityTokenResponse = XMLUtil.getChild(parent, "RequestSecurityTokenResponse");
		if (requestSecurityTokenResponse != null){
			wstRequestSecurityTokenResponse = new WstRequestSecurityTokenResponse();
			wstRequestSecurityTokenResponse.toSoap(requestSecurityTokenResponse);
		}

		//CommunicatePCDData
		Node communicatePCDData = XMLUtil.getChild(parent, "CommunicatePCDData");
		if (communicatePCDData != null){
			// The local node variable shadows the field, so this. is required here to assign the
			// field rather than the node.
			this.communicatePCDData = new CommunicatePCDData();
			this.communicatePCDData.toSoap(communicatePCDData);
		}

		//CommunicatePCDDataResponse
		Node communicatePCDDataResponse = XMLUtil.getChild(parent, "CommunicatePCDDataResponse");
		if (communicatePCDDataResponse != null){
			this.communicatePCDDataResponse = new CommunicatePCDDataResponse();
			this.communicatePCDDataResponse.toSoap(communicatePCDDataResponse);
		}

		//CreateSequence
		Node createSequence = XMLUtil.getChild(parent, "CreateSequence");
		if (createSequence != null){
			wsrmCreateSequence = new WsrmCreateSequence();
			wsrmCreateSequence.toSoap(createSequence);
		}

		//CreateSequenceResponse
		Node createSequenceResponse = XMLUtil.getChild(parent, "CreateSequenceResponse");
		if (createSequenceResponse != null){
			wsrmCreateSequenceResponse = new WsrmCreateSequenceResponse();
			wsrmCreateSequenceResponse.toSoap(createSequenceResponse);
		}

		//CloseSequence
		Node closeSequence = XMLUtil.getChild(parent, "CloseSequence");
		if (closeSequence != null){
			wsrmCloseSequence = new WsrmCloseSequence();
			wsrmCloseSequence.toSoap(closeSequence);
		}

		//CloseSequenceResponse
		Node closeSequenceResponse = XMLUtil.getChild(parent, "CloseSequenceResponse");
		if (closeSequenceResponse != null){
			wsrmCloseSequenceResponse = new WsrmCloseSequenceResponse();
			wsrmCloseSequenceResponse.toSoap(closeSequenceResponse);
		}

		//TerminateSequence
		Node terminateSequence = XMLUtil.getChild(parent, "TerminateSequence");
		if (terminateSequence != null){
			wsrmTerminateSequence = new WsrmTerminateSequence();
			wsrmTerminateSequence.toSoap(terminateSequence);
		}

		//TerminateSequenceResponse
		Node terminateSequenceResponse = XMLUtil.getChild(parent, "TerminateSequenceResponse");
		if (terminateSequenceResponse != null){
			wsrmTerminateSequenceResponse = new WsrmTerminateSequenceResponse();
			wsrmTerminateSequenceResponse.toSoap(terminateSequenceResponse);
		}

		//Fault
		Node fault = XMLUtil.getChild(parent, "Fault");
		if (fault != null){
			// Fault() uses the SOAP 1.2 envelope namespace with id soapenv, whatever namespace
			// this Body was built with; that namespace is what the fault uses when it is written
			// back out.
			this.fault = new Fault();
			this.fault.toSoap(fault);
		}
	}

	/**
	 * Creates the Body element in the default namespace, attaches it to parent, then appends each
	 * non-null slot in a fixed order: trust, PCD data, WS-RM create, close, terminate, then fault.
	 * The output follows this order, not the order the children had when parsed. Null slots
	 * produce no element, so an all-null Body yields an empty Body element.
	 */
	@Override
	public void toElement(Document doc, Element parent) {

		Element node = doc.createElementNS(defaultNamespace.getUri(), TAG_NAME);
		// prefix is inherited state; setPrefix only changes how the qualified name is written,
		// while the namespace URI comes from createElementNS.
		node.setPrefix(prefix);
		parent.appendChild(node);

		//security token service
		if (wstRequestSecurityToken != null)
			wstRequestSecurityToken.toElement(doc, node);

		if (wstRequestSecurityTokenResponse != null)
			wstRequestSecurityTokenResponse.toElement(doc, node);

		//pcd data
		if (communicatePCDData != null)
			communicatePCDData.toElement(doc, node);

		if (communicatePCDDataResponse != null)
			communicatePCDDataResponse.toElement(doc, node);

		//web service RM
		if (wsrmCreateSequence != null)
			wsrmCreateSequence.toElement(doc, node);

		if (wsrmCreateSequenceResponse != null)
			wsrmCreateSequenceResponse.toElement(doc, node);

		if (wsrmCloseSequence != null)
			wsrmCloseSequence.toElement(doc, node);

		if (wsrmCloseSequenceResponse != null)
			wsrmCloseSequenceResponse.toElement(doc, node);

		if (wsrmTerminateSequence != null)
			wsrmTerminateSequence.toElement(doc, node);

		if (wsrmTerminateSequenceResponse != null)
			wsrmTerminateSequenceResponse.toElement(doc, node);

		//fault
		if (fault != null)
			fault.toElement(doc, node);
	}


	public WstRequestSecurityToken getWstRequestSecurityToken() {
		return wstRequestSecurityToken;
	}

	/**
	 * The setters are how an outgoing body is built; assigning null removes that slot from the
	 * next toElement output.
	 */
	public void setWstRequestSecurityToken(WstRequestSecurityToken wstRequestSecurityToken) {
		this.wstRequestSecurityToken = wstRequestSecurityToken;
	}

	public WstRequestSecurityTokenResponse getWstRequestSecurityTokenResponse() {
		return wstRequestSecurityTokenResponse;
	}

	public void setWstRequestSecurityTokenResponse(WstRequestSecurityTokenResponse wstRequestSecurityTokenResponse) {
		this.wstRequestSecurityTokenResponse = wstRequestSecurityTokenResponse;
	}

	public CommunicatePCDData getCommunicatePCDData() {
		return communicatePCDData;
	}

	public void setCommunicatePCDData(CommunicatePCDData communicatePCDData) {
		this.communicatePCDData = communicatePCDData;
	}

	public CommunicatePCDDataResponse getCommunicatePCDDataResponse() {
		return communicatePCDDataResponse;
	}

	public void setCommunicatePCDDataResponse(CommunicatePCDDataResponse communicatePCDDataResponse) {
		this.communicatePCDDataResponse = communicatePCDDataResponse;
	}

	public WsrmCreateSequence getWsrmCreateSequence() {
		return wsrmCreateSequence;
	}

	public void setWsrmCreateSequence(WsrmCreateSequence wsrmCreateSequence) {
		this.wsrmCreateSequence = wsrmCreateSequence;
	}

	public WsrmCreateSequenceResponse getWsrmCreateSequenceResponse() {
		return wsrmCreateSequenceResponse;
	}

	public void setWsrmCreateSequenceResponse(WsrmCreateSequenceResponse wsrmCreateSequenceResponse) {
		this.wsrmCreateSequenceResponse = wsrmCreateSequenceResponse;
	}

	public WsrmCloseSequence getWsrmCloseSequence() {
		return wsrmCloseSequence;
	}

	public void setWsrmCloseSequence(WsrmCloseSequence wsrmCloseSequence) {
		this.wsrmCloseSequence = wsrmCloseSequence;
	}

	public WsrmCloseSequenceResponse getWsrmCloseSequenceResponse() {
		return wsrmCloseSequenceResponse;
	}

	public void setWsrmCloseSequenceResponse(WsrmCloseSequenceResponse wsrmCloseSequenceResponse) {
		this.wsrmCloseSequenceResponse = wsrmCloseSequenceResponse;
	}

	public WsrmTerminateSequence getWsrmTerminateSequence() {
		return wsrmTerminateSequence;
	}

	public void setWsrmTerminateSequence(WsrmTerminateSequence wsrmTerminateSequence) {
		this.wsrmTerminateSequence = wsrmTerminateSequence;
	}

	public WsrmTerminateSequenceResponse getWsrmTerminateSequenceResponse() {
		return wsrmTerminateSequenceResponse;
	}

	public void setWsrmTerminateSequenceResponse(WsrmTerminateSequenceResponse wsrmTerminateSequenceResponse) {
		this.wsrmTerminateSequenceResponse = wsrmTerminateSequenceResponse;
	}

	/**
	 * Null unless toSoap found a Fault child or setFault was called; Envelope's isFault flag is
	 * separate and is not updated from this.
	 */
	public Fault getFault() {
		return fault;
	}

	public void setFault(Fault fault) {
		this.fault = fault;
	}

}
