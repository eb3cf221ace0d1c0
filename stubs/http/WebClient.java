// Stand-in for the HTTP client object; requests need no client state here.
package http;

public final class WebClient {
}
