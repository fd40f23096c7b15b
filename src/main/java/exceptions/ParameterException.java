package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class ParameterException extends Exception {
    public ParameterException(String message) {
        super(message);
    }
}
