package com.cactus.ctbaselibrary.http.exception;

/**
 * Stand-in for com.cactus.ctbaselibrary.http.exception.ServerApiException (live base library, not served):
 * a failed live API call, with the server's code and the message to show.
 */
public class ServerApiException extends Exception {

    private final int code;
    private final String displayMessage;

    public ServerApiException(int code, String displayMessage) {
        this(code, displayMessage, null);
    }

    public ServerApiException(int code, String displayMessage, Throwable cause) {
        super(displayMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
