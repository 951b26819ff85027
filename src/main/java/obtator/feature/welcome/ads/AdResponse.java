/*
 * Immutable pair of response body and HTTP status; sendRequest gives failures an empty body.
 */
package obtator.feature.welcome.ads;

public class AdResponse {
    private final String body;

    public AdResponse(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    private final int statusCode;
}
