// Stand-in for the HTTP library's response; only the body is used.
package http;

public final class HttpResponse {
    public final ResponseContent body;

    public HttpResponse(ResponseContent body) {
        this.body = body;
    }
}
