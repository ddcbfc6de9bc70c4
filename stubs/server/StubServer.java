package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台服务器的替身（stand-in），只供本地运行和测试：JDK HttpServer，按 requestType 应答 {"code":..,"data":..}。
 * 50003 国家地区（同目录 regions.json），50002 发短信验证码（短信网关的替身：把短信打印在控制台），10002 登录。
 * 运行：java stubs/server/StubServer.java [端口]，在项目根目录下。
 */
public class StubServer {

    /**已发送的验证码：手机号 -> 验证码*/
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /**已注册用户：手机号 -> uId*/
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
    }

    public static HttpServer start(int port) throws IOException {
        String regions = new String(Files.readAllBytes(Paths.get("stubs/server/regions.json")), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/CoolBike/", exchange -> {
            Map<String, String> p = params(exchange);
            String answer;
            switch (String.valueOf(p.get("requestType"))) {
                case "50003":
                    answer = json(200, regions);
                    break;
                case "50002":
                    answer = sendCode(p.get("phone"), p.get("phoneCode"));
                    break;
                case "10002":
                    answer = login(p.get("phone"), p.get("code"), p.get("industryType"));
                    break;
                default:
                    answer = json(400, "null");
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("StubServer on http://127.0.0.1:" + port + "/CoolBike/");
        return server;
    }

    private static String sendCode(String phone, String phoneCode) {
        if (phone == null) {
            return json(400, "null");
        }
        if (!phone.matches("[0-9]{6,15}")) {
            return json(200, "\"0\"");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phoneCode + " " + phone + ": code " + code);
        return json(200, "\"1\"");
    }

    private static String login(String phone, String code, String industryType) {
        if (phone == null || code == null) {
            return json(400, "null");
        }
        if (!code.equals(codes.get(phone))) {
            return json(204, "null");
        }
        String isRegister = users.containsKey(phone) ? "0" : "1";
        String uId = users.computeIfAbsent(phone, k -> String.valueOf(users.size() + 1));
        return json(200, String.format("{\"uId\":\"%s\",\"nickName\":\"%s\",\"industryId\":\"%s\",\"token\":\"%s\","
                        + "\"authStatus\":\"0\",\"isRegister\":\"%s\"}",
                uId, phone, industryType, Long.toHexString(random.nextLong()), isRegister));
    }

    private static String json(int code, String data) {
        return "{\"code\":" + code + ",\"data\":" + data + "}";
    }

    /**表单里的参数*/
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }
}
