/*
 * Unchecked exception whose four constructors hand an optional message and cause to
 * RuntimeException, so throwers need no throws clause.
 */
package jp.co.telvara.exception;

public class ApplicationException extends RuntimeException {

	public ApplicationException() {
		super();
	}

	public ApplicationException(String detailMessage) {
		super(detailMessage);
	}

	public ApplicationException(Throwable throwable) {
		super(throwable);
	}

	public ApplicationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
