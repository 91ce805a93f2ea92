package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backends (account, finance, shopping, pay, live, sports, crm), which cannot be had.
 * It binds 127.0.0.1 and answers each request with the body that its data folder holds for the request's
 * method and path: {@code <data>/<METHOD>/<path>.json}; where the request carries an RPC field "method" (form,
 * query or JSON body), {@code <data>/<METHOD>/<path>@<method>.json} is tried first. A first line
 * {@code #status 401} sets the status; following lines {@code #header Set-Cookie: token=abc} add headers.
 * A file {@code <data>/<METHOD>/<path>} (no ".json") is sent byte for byte (e.g. a key download).
 * Anything else is 404 with {"code":"404","message":"..."}.
 * It computes nothing and holds no business logic; payment answers are whatever the data says (unpaid by default).
 */
public class Server {
    private static final Pattern RPC_JSON = Pattern.compile("\"method\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern RPC_FORM = Pattern.compile("(?:^|&)method=([^&]*)");

    private final MockWebServer server = new MockWebServer();
    /** Requests in the order they were answered; MockWebServer hands one out before its answer has read the body. */
    private final BlockingQueue<RecordedRequest> answered = new LinkedBlockingQueue<>();
    private File data;
    private static Server shared;

    public Server(File data) {
        this.data = data;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = answer(request);
                answered.add(request);
                return response;
            }
        });
    }

    public static Server start(File data) throws IOException {
        Server s = new Server(data);
        s.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return s;
    }

    /**
     * One server for the whole JVM (its URL stays the same, so host holders that read config.txt once keep
     * pointing at it); each call switches it to the given data folder.
     */
    public static synchronized Server shared(File data) throws IOException {
        if (shared == null) {
            shared = start(data);
        } else {
            shared.data = data;
        }
        return shared;
    }

    /** The default data folder shipped beside this file. */
    public static File defaultData() {
        return new File("stubs/standin/data");
    }

    /** Base URL ending in "/", e.g. http://127.0.0.1:40123/ */
    public String url() {
        return server.url("/").toString();
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return answered.take();
    }

    /** The next answered request, or null after the timeout. */
    public RecordedRequest takeRequest(long timeout, TimeUnit unit) throws InterruptedException {
        return answered.poll(timeout, unit);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.endsWith("/")) {
            path = path + "index";
        }
        String base = request.getMethod() + path;
        File raw = new File(data, base);
        if (raw.isFile()) {
            try {
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new okio.Buffer().write(Files.readAllBytes(raw.toPath())));
            } catch (IOException e) {
                return json(500, "{\"code\":\"500\",\"message\":\"" + e.getMessage() + "\"}");
            }
        }
        String rpc = rpcMethod(request);
        File file = rpc == null ? null : new File(data, base + "@" + rpc + ".json");
        if (file == null || !file.isFile()) {
            file = new File(data, base + ".json");
        }
        if (!file.isFile()) {
            return json(404, "{\"code\":\"404\",\"message\":\"no data for " + base + (rpc == null ? "" : "@" + rpc) + "\"}");
        }
        try {
            String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int status = 200;
            if (body.startsWith("#status ")) {
                int nl = body.indexOf('\n');
                status = Integer.parseInt(body.substring(8, nl < 0 ? body.length() : nl).trim());
                body = nl < 0 ? "" : body.substring(nl + 1);
            }
            java.util.List<String> headers = new java.util.ArrayList<>();
            while (body.startsWith("#header ")) {
                int nl = body.indexOf('\n');
                headers.add(body.substring(8, nl < 0 ? body.length() : nl).trim());
                body = nl < 0 ? "" : body.substring(nl + 1);
            }
            MockResponse response = json(status, body);
            for (String header : headers) {
                response.addHeader(header);
            }
            return response;
        } catch (IOException e) {
            return json(500, "{\"code\":\"500\",\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static String rpcMethod(RecordedRequest request) {
        String q = request.getRequestUrl().queryParameter("method");
        if (q != null) {
            return q;
        }
        String body = request.getBody().clone().readUtf8();
        Matcher m = RPC_JSON.matcher(body);
        if (m.find()) {
            return m.group(1);
        }
        m = RPC_FORM.matcher(body);
        if (m.find()) {
            try {
                return URLDecoder.decode(m.group(1), "UTF-8");
            } catch (IOException e) {
                return m.group(1);
            }
        }
        return null;
    }

    private static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body);
    }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? new File(args[0]) : defaultData());
        System.out.println(s.url());
    }
}
