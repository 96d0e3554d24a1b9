/*
 * Stand-in for the app's upload/API server (the maker's .../exp-sbs-obch/upload.php), which can't
 * be had. It answers the form posts of ServiceHandler (fields "module" and "json" = a serialised
 * ApiRequest) and the multipart photo uploads, works from its own data file (data.json next to
 * this file) and keeps what it is sent in memory. Binds to 127.0.0.1 only.
 */
package uploadserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Small in-memory replacement of the upload.php endpoint for manual runs and tests.
 */
public class UploadServer {

    static final String PATH = "/exp-sbs-obch/upload.php";
    /** Success name of ApiResponseStatus; the app treats any status other than "Error" as success. */
    static final String OK = "Success";
    static final String ERROR = "Error";

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final HttpServer server;
    private final File uploadDir;

    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private final List<JsonNode> cargoRecords = new ArrayList<>();
    private final List<JsonNode> patrolRecords = new ArrayList<>();
    private final Map<Long, JsonNode> entered = new LinkedHashMap<>();
    private final Map<Long, JsonNode> exited = new LinkedHashMap<>();
    private final List<JsonNode> loggedIn = new ArrayList<>();
    private final List<String> apiFunctions = new ArrayList<>();
    private long nextId = 1;

    /**
     * @param port     port on 127.0.0.1, 0 for an ephemeral one
     * @param dataFile data file with devices, users, cars, udalosti and update
     */
    public UploadServer(int port, File dataFile) throws IOException {
        data = mapper.readTree(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(PATH, this::handle);
        uploadDir = Files.createTempDirectory("uploadserver").toFile();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    /** Each photo upload: its parameters as strings and its stored file (java.io.File) under the part name. */
    public synchronized List<Map<String, Object>> getUploads() {
        return Collections.unmodifiableList(new ArrayList<>(uploads));
    }

    /** Cargo records as sent, with the server id given to them in "id". */
    public synchronized List<Map<String, Object>> getCargoRecords() {
        return maps(cargoRecords);
    }

    /** Patrol (obchodzka) records as sent, with the server "rowId" added. */
    public synchronized List<Map<String, Object>> getPatrolRecords() {
        return maps(patrolRecords);
    }

    /** Car spzId to the car data sent with its entry. */
    public synchronized Map<Long, Map<String, Object>> getEntered() {
        return byId(entered);
    }

    /** Car spzId to the car data sent with its exit. */
    public synchronized Map<Long, Map<String, Object>> getExited() {
        return byId(exited);
    }

    /** Users logged in by NFC and not logged out yet. */
    public synchronized List<Map<String, Object>> getLoggedIn() {
        return maps(loggedIn);
    }

    /** The apiFunction of each API call received, in order. */
    public synchronized List<String> getApiFunctions() {
        return Collections.unmodifiableList(new ArrayList<>(apiFunctions));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, error("POST only"));
            } else if (type.startsWith("multipart/form-data")) {
                send(ex, 200, upload(type, body));
            } else {
                send(ex, 200, api(parseForm(new String(body, UTF_8)).get("json")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, JsonNode reply) throws IOException {
        byte[] out = mapper.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
    }

    private synchronized JsonNode api(String json) throws IOException {
        if (json == null) {
            return error("Missing json field");
        }
        JsonNode req = mapper.readTree(json);
        String fn = req.path("apiFunction").asText();
        JsonNode user = req.path("data").path("user");
        JsonNode car = req.path("data").path("car");
        System.out.println("[uploadserver] " + fn);
        apiFunctions.add(fn);
        switch (fn) {
            case "GetSettings": {
                String deviceId = req.path("deviceInfo").path("deviceId").asText();
                JsonNode device = find(data.path("devices"), "deviceId", deviceId);
                return device == null ? error("Unknown device: " + deviceId)
                        : ok(wrap("settings", device.path("settings")));
            }
            // Cars are known by spzId: the camera sends the listed car, the synchronisation the
            // phone's own record of it (whose id is the phone's row id).
            case "GetVratnicaVstup":
                return cars(c -> !entered.containsKey(c.path("spzId").asLong()));
            case "GetVratnicaVystup":
            case "GetSkladCars":
                return cars(c -> entered.containsKey(c.path("spzId").asLong())
                        && !exited.containsKey(c.path("spzId").asLong()));
            case "UpdateVratnicaVstup":
                entered.put(car.path("spzId").asLong(), car);
                return ok(null);
            case "UpdateVratnicaVystup":
                exited.put(car.path("spzId").asLong(), car);
                return ok(null);
            case "UpdateVratnicaVstupVystup":
                entered.put(car.path("spzId").asLong(), car);
                exited.put(car.path("spzId").asLong(), car);
                return ok(null);
            case "InsertCargoVyjazd":
            case "UpdateCargoVyjazd":
            case "InsertCargoNavrat":
            case "UpdateCargoNavrat": {
                if (!car.isObject()) {
                    return error("Missing car");
                }
                ObjectNode record = car.deepCopy();
                record.put("id", nextId++);
                cargoRecords.add(record);
                return ok(record);
            }
            case "GetVelitelUdalosti":
                return ok(wrap("udalosti", data.path("udalosti")));
            case "GetApkVersion":
                return ok(wrap("update", data.path("update")));
            case "GetUserLoginNfc": {
                JsonNode found = find(data.path("users"), "nfcTagId", user.path("nfcTagId").asText());
                if (found == null) {
                    return error("Unknown NFC tag: " + user.path("nfcTagId").asText());
                }
                loggedIn.removeIf(u -> same(u, found, "id"));
                loggedIn.add(found);
                return ok(wrap("user", found));
            }
            case "SetUserLogout":
            case "SetUserLogoutNfc":
                loggedIn.removeIf(u -> same(u, user, "id") || same(u, user, "nfcTagId"));
                return ok(null);
            case "SetObchodzkaByNfc": {
                // a synchronised record comes as data.car, a scan as data.user with the tag
                JsonNode sent = car.isObject() ? car : user;
                ObjectNode record = sent.isObject() ? sent.deepCopy() : mapper.createObjectNode();
                String rowId = String.valueOf(nextId++);
                record.put("rowId", rowId);
                patrolRecords.add(record);
                return ok(mapper.createObjectNode().put("rowId", rowId));
            }
            default:
                return error("Unknown apiFunction: " + fn);
        }
    }

    /** Stores the file parts in the upload directory and keeps them with the other parameters. */
    private synchronized JsonNode upload(String type, byte[] body) throws IOException {
        byte[] boundary = ("--" + param(type, "boundary")).getBytes(ISO_8859_1);
        Map<String, Object> upload = new LinkedHashMap<>();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0 && pos + boundary.length + 2 <= body.length && body[pos + boundary.length] != '-') {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String filename = param(head, "filename");
            if (filename != null) {
                File file = new File(uploadDir, (uploads.size() + 1) + "_" + new File(filename).getName());
                Files.write(file.toPath(), content);
                upload.put(param(head, "name"), file);
            } else {
                upload.put(param(head, "name"), new String(content, UTF_8));
            }
            pos = next;
        }
        uploads.add(upload);
        System.out.println("[uploadserver] upload " + upload.get("file"));
        return ok(null);
    }

    private ObjectNode ok(JsonNode response) {
        ObjectNode reply = mapper.createObjectNode().put("status", OK).putNull("errorMsg");
        if (response != null) {
            reply.set("response", response);
        }
        return reply;
    }

    private ObjectNode error(String msg) {
        return mapper.createObjectNode().put("status", ERROR).put("errorMsg", msg);
    }

    private ObjectNode wrap(String name, JsonNode value) {
        ObjectNode node = mapper.createObjectNode();
        node.set(name, value);
        return node;
    }

    /** The matching cars, or an error reply when none match (the app shows "no cars found"). */
    private ObjectNode cars(Predicate<JsonNode> filter) {
        List<JsonNode> cars = new ArrayList<>();
        data.path("cars").forEach(c -> {
            if (filter.test(c)) {
                cars.add(c);
            }
        });
        return cars.isEmpty() ? error("No cars found") : ok(wrap("cars", mapper.valueToTree(cars)));
    }

    private static JsonNode find(JsonNode list, String field, String value) {
        for (JsonNode item : list) {
            if (!value.isEmpty() && value.equals(item.path(field).asText())) {
                return item;
            }
        }
        return null;
    }

    private static boolean same(JsonNode a, JsonNode b, String field) {
        String value = a.path(field).asText();
        return !value.isEmpty() && value.equals(b.path(field).asText());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> maps(List<JsonNode> nodes) {
        List<Map<String, Object>> list = new ArrayList<>();
        nodes.forEach(n -> list.add(mapper.convertValue(n, Map.class)));
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings("unchecked")
    private Map<Long, Map<String, Object>> byId(Map<Long, JsonNode> nodes) {
        Map<Long, Map<String, Object>> map = new LinkedHashMap<>();
        nodes.forEach((id, n) -> map.put(id, mapper.convertValue(n, Map.class)));
        return Collections.unmodifiableMap(map);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    /** Value of key=value or key="value" in a header, or null. */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Args: port (default 8099) and data file (default stubs/uploadserver/data.json). Serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/uploadserver/data.json");
        UploadServer server = new UploadServer(port, dataFile);
        server.start();
        System.out.println(server.getUrl());
    }
}
