// Stand-in for the HTTP library's call: runs one request through HttpURLConnection.
package calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import http.HttpRequest;
import http.HttpResponse;
import http.ResponseContent;
import http.WebClient;
import web.HttpUtil;

public final class HttpCall {
    private final HttpRequest request;

    public HttpCall(WebClient client, HttpRequest request, boolean forWebSocket) {
        this.request = request;
    }

    // the whole response body is read into memory
    public HttpResponse execute() throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(HttpUtil.serviceUrl(request.url.url)).openConnection();
        connection.setRequestMethod(request.method);
        if (request.body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.content.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return new HttpResponse(null);
        }
        try (in) {
            return new HttpResponse(new ResponseContent(in.readAllBytes(), connection.getContentType()));
        }
    }
}
