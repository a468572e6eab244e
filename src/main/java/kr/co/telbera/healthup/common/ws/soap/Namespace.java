package kr.co.telbera.healthup.common.ws.soap;

/**
 * XML 네임스페이스 (접두어와 URI). 기본 네임스페이스의 접두어는 ""
 */
public class Namespace {

	/** 접두어 */
	private final String id;

	/** 네임스페이스 URI */
	private final String uri;

	/**
	 * No checks are made; null is kept as given.
	 */
	public Namespace(String id, String uri) {
		this.id = id;
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public String getUri() {
		return uri;
	}
}
