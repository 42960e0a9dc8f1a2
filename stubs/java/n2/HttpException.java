// Stand-in for the HTTP error type of the outside library xUtils 2 (named n2.HttpException by its callers).
package n2;

/** An HTTP request that failed: no connection, or a reply with an error status. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
