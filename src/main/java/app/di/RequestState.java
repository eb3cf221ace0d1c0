/*
 * Public mutable holder for the state of one request, with no behaviour of its own.
 */
package app.di;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import w3.rl;
import w3.wi1;

public final class RequestState {
    public Boolean cancelled;
    public rl payload;
    public wi1 fetchTask;
    public Boolean verified;
    public String title = null;
    public String subtitle = null;
    public String url = null;
    public RequestContext context;
    public RequestExtras extras;
    /**
     * Collections.emptyMap and emptyList are immutable, so callers must assign a new collection
     * rather than add entries.
     */
    public Map<String, String> headers = Collections.emptyMap();
    public List<ResultEntry> results = Collections.emptyList();
}
