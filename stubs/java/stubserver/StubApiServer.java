// Stand-in for the maker's API server and the place-suggestion service (not published): a small loopback server over stubdata/*.json.
package stubserver;

import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.wang.common.dto.SearchScenicSpotDto;
import com.dalredex.wang.common.vo.ScenicSpot;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubApiServer {
    private static final int PAGE_SIZE = 10;
    private final Gson gson = new Gson();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<ScenicSpot> spots = load("spots.json", new TypeToken<List<ScenicSpot>>() {}.getType());
    private final Map<String, String> configs = load("configs.json", new TypeToken<LinkedHashMap<String, String>>() {}.getType());
    private final JsonArray places = load("places.json", JsonArray.class);
    private HttpServer server;
    private ExecutorService executor;

    public static StubApiServer start(int port) throws IOException {
        StubApiServer s = new StubApiServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private <T> T load(String name, java.lang.reflect.Type type) {
        try (Reader r = new InputStreamReader(StubApiServer.class.getResourceAsStream("/stubdata/" + name), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/xly/")) {
                answer = handleApi(ex, path);
            } else if (path.equals("/place/v2/suggestion") || path.equals("/place_abroad/v1/suggestion")) {
                answer = suggestion(query(ex.getRequestURI().getRawQuery()), path.startsWith("/place_abroad"));
            } else {
                answer = null;
            }
        } catch (RuntimeException e) {
            answer = result(500, "服务器错误", null);
        }
        byte[] body = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object handleApi(HttpExchange ex, String path) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        // Register, login and configs are public, so an expired token never blocks logging in again.
        if (token != null && !token.isEmpty() && !tokens.contains(token) && path.startsWith("/xly/webcloud/mapvr/")) {
            return result(900, "登录信息过期，请重新登录", null);
        }
        switch (path) {
            case "/xly/webcloud/user/register": {
                RegisterUserDto dto = gson.fromJson(body, RegisterUserDto.class);
                if (dto == null || isBlank(dto.getUserName()) || isBlank(dto.getPassword())) {
                    return result(500, "用户名或密码不能为空", null);
                }
                if (users.putIfAbsent(dto.getUserName(), dto.getPassword()) != null) {
                    return result(500, "用户名已存在", null);
                }
                return result(200, "success", null);
            }
            case "/xly/webcloud/user/login": {
                RegisterUserDto dto = gson.fromJson(body, RegisterUserDto.class);
                if (dto == null || dto.getPassword() == null || !dto.getPassword().equals(users.get(dto.getUserName()))) {
                    return result(500, "用户名或密码错误", null);
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.add(newToken);
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("token", newToken);
                vo.put("configs", configs);
                return result(200, "success", vo);
            }
            case "/xly/webcloud/mapvr/search_scenicspots":
                return result(200, "success", search(gson.fromJson(body, SearchScenicSpotDto.class)));
            case "/xly/webcloud/config/configs":
                return result(200, "success", configs);
            default:
                return result(404, "接口不存在", null);
        }
    }

    private Map<String, Object> search(SearchScenicSpotDto dto) {
        List<ScenicSpot> found = new ArrayList<>();
        for (ScenicSpot s : spots) {
            if (!isBlank(dto.tag) && !dto.tag.equals(s.tag)) continue;
            if (dto.countryId != 0 && dto.countryId != s.countryId) continue;
            if (dto.provinceId != 0 && dto.provinceId != s.provinceId) continue;
            if (dto.hometown && !s.hometown) continue;
            if (dto.international != null && dto.international != s.international) continue;
            if (!isBlank(dto.keyword) && (s.title == null || !s.title.contains(dto.keyword))) continue;
            found.add(s);
        }
        int from = Math.max(0, dto.pageIndex) * PAGE_SIZE;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("content", from >= found.size() ? new ArrayList<>() : found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        return page;
    }

    private Map<String, Object> suggestion(Map<String, String> q, boolean world) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String kw = q.get("query");
        if (isBlank(kw)) {
            answer.put("status", 2);
            answer.put("message", "Parameter Invalid");
            return answer;
        }
        String region = q.get("region");
        boolean cityLimit = !world && "true".equals(q.get("city_limit")) && !isBlank(region);
        List<Map<String, Object>> result = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            String name = str(p, "name"), address = str(p, "address"), city = str(p, "city");
            if (p.has("world") && p.get("world").getAsBoolean() != world) continue;
            if (!name.contains(kw) && !address.contains(kw)) continue;
            if (cityLimit && !city.equals(region) && !city.contains(region)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", str(p, "uid"));
            item.put("name", name);
            item.put("address", address);
            item.put("city", city);
            Map<String, Double> location = new LinkedHashMap<>();
            location.put("lat", p.get("lat").getAsDouble());
            location.put("lng", p.get("lng").getAsDouble());
            item.put("location", location);
            result.add(item);
        }
        answer.put("status", 0);
        answer.put("message", "ok");
        answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
