package unnamed;

import java.io.Serializable;

/**
 * Result handed to the liveness caller: a code (0 = success) with its message and the server's data.
 */
public class LivenessResult implements Serializable {
    public String callbackKey;
    public String originJsonObject;
    public String resultJson;
    public String integrityFlag;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
