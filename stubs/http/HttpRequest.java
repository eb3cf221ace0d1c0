// Stand-in for the HTTP library's request: url, method and optional form body.
package http;

public final class HttpRequest {
    public final WebUrl url;
    public final String method;
    public final FormContent body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    public static final class Builder {
        public WebUrl url;
        private String method;
        private FormContent body;

        public Builder method(String method, FormContent body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
