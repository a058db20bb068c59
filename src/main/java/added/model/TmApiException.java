package added.model;

/**
 * Exception which occurs during the interaction with the API
 */
public class TmApiException extends Exception {
    /**
     * Leaves the message null.
     */
    public TmApiException() {
    }

    public TmApiException(String description) {
        super(description);
    }

    public TmApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * The message becomes the cause's toString(), unless the cause is null.
     */
    public TmApiException(Throwable throwable) {
        super(throwable);
    }
}
