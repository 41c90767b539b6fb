/*
 * Unchecked exception whose only content is the message passed to its constructor.
 */
package cat.xojan.numpad;

public class NumPadListenerException extends RuntimeException {

	public NumPadListenerException(String message) {
		super(message);
	}
}
