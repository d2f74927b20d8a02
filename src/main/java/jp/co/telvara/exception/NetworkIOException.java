/*
 * An ApplicationException subtype whose four constructors pass nothing, a message, a cause, or
 * both straight to the superclass.
 */
package jp.co.telvara.exception;

public class NetworkIOException extends ApplicationException {

	public NetworkIOException() {

	}

	public NetworkIOException(String detailMessage) {

		super(detailMessage);

	}

	public NetworkIOException(Throwable throwable) {

		super(throwable);

	}

	public NetworkIOException(String detailMessage, Throwable throwable) {

		super(detailMessage, throwable);

	}

}
