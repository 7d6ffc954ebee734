package testing;

import app.sdk.core.net.ApiConfig;

import com.kyzh.sdk2.listener.RequestListener;
import com.kyzh.sdk2.utils.RequestUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** A MockWebServer at ApiConfig.baseUrl answering each path with the test's own reply. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected final MockWebServer server = new MockWebServer();
    /** Reply body by the end of the request path. */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request is recorded, including those that got a 404.
                requests.add(request);
                for (Map.Entry<String, String> reply : replies.entrySet()) {
                    if (request.getPath().endsWith(reply.getKey())) {
                        return new MockResponse().setBody(reply.getValue());
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // baseUrl is static, so each test points it at its own server.
        ApiConfig.baseUrl = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** How many requests came to the path. */
    protected long count(String path) {
        return requests.stream().filter(request -> request.getPath().endsWith(path)).count();
    }

    /** The form of the last request to the path, or null when none came. */
    protected Map<String, String> form(String path) throws Exception {
        // Searches from the end so the latest request to the path wins.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getPath().endsWith(path)) {
                return GameServer.form(requests.get(i));
            }
        }
        return null;
    }

    /** The decrypted "value" of the last request to the path. */
    protected JSONObject value(String path) throws Exception {
        // Throws NullPointerException when no request came to the path, because form then gives
        // null.
        return new JSONObject(RequestUtils.aesEcbDecode(form(path).get("value")));
    }

    /** A listener that keeps what it gets. */
    public static class Got<T> implements RequestListener<T> {
        public volatile T data;
        public volatile String error;
        public volatile boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            // done is written last. A volatile read that sees done true also sees the data or
            // error written before it.
            done = true;
        }

        @Override
        public void error(String message) {
            this.error = message;
            done = true;
        }

        public Got<T> await() throws InterruptedException {
            Player.await(() -> done);
            return this;
        }
    }
}
