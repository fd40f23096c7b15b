package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class RequestParameterException extends Exception {
    public RequestParameterException(String message) {
        super(message);
    }
}
