/*
 * Stand-in for the dispatch server's sign-up API, which can't be had here: a small HTTP server on
 * the JDK's com.sun.net.httpserver, on port 3010, for every city path of Server.LIST.
 *   GET  /<city>/colors_marks  the car colours and marks: {"color":[...],"mark":[...]}
 *   POST /<city>/sign_up       a sign-up as TmApi sends it; answers {"driverId":N}, or
 *                              400 with {"error":"..."} that a driver can read
 * Each city keeps in memory the phones signed up there and gives each new driver the next id.
 * Start it alone: mvn -q compile exec:java -Dexec.mainClass=dispatch.DispatchServer
 */
package dispatch;

import added.model.Server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DispatchServer {
    public static final int PORT = 3010;

    private static final String[] COLORS = {"Белый", "Чёрный", "Серебристый", "Серый", "Красный", "Синий"};
    private static final String[] MARKS = {"Chevrolet Cobalt", "Daewoo Nexia", "Hyundai Accent", "Kia Rio", "Lada Granta", "Toyota Camry"};
    private static final int FIRST_DRIVER_ID = 1001;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer httpServer;

    private DispatchServer(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(port), 0);
        for (Server server : Server.LIST) {
            // phone -> driver id of this city
            final Map<String, Integer> drivers = new HashMap<String, Integer>();
            httpServer.createContext(new URL(server.getApiUrl()).getPath(), new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    respond(exchange, drivers);
                }
            });
        }
        httpServer.start();
    }

    public static DispatchServer start(int port) throws IOException {
        return new DispatchServer(port);
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("Dispatch sign-up stand-in on port " + PORT);
    }

    private void respond(HttpExchange exchange, Map<String, Integer> drivers) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        String method = exchange.getRequestMethod();
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        int code = 200;
        if (action.equals("colors_marks") && method.equals("GET")) {
            answer.put("color", Arrays.asList(COLORS));
            answer.put("mark", Arrays.asList(MARKS));
        } else if (action.equals("sign_up") && method.equals("POST")) {
            String error;
            try {
                error = signUp(mapper.readTree(exchange.getRequestBody()), drivers, answer);
            } catch (IOException e) {
                error = "Неверный запрос";
            }
            if (error != null) {
                code = 400;
                answer.put("error", error);
            }
        } else {
            code = 404;
            answer.put("error", "Нет такого запроса: " + method + " " + path);
        }
        byte[] body = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Checks the form's fields and signs the driver up; returns the refusal, or null when the
     * new driver id is in the answer.
     */
    private static String signUp(JsonNode request, Map<String, Integer> drivers, Map<String, Object> answer) {
        String phone = request.path("phone").getTextValue();
        if (isBlank(phone)) {
            return "Не указан телефон";
        }
        if (isBlank(request.path("driverFio").getTextValue())) {
            return "Не указаны ФИО";
        }
        if (!matches(request, "password", "\\d{6}")) {
            return "Пароль должен состоять из 6 цифр";
        }
        if (isBlank(request.path("carMark").getTextValue()) || isBlank(request.path("carColor").getTextValue())) {
            return "Не указаны марка или цвет машины";
        }
        if (!matches(request, "gosNumber", "\\d{3}|\\d{5}")) {
            return "Гос. номер должен состоять из 3 или 5 цифр";
        }
        if (drivers.containsKey(phone)) {
            return "Телефон " + phone + " уже зарегистрирован в этом городе";
        }
        int driverId = FIRST_DRIVER_ID + drivers.size();
        drivers.put(phone, driverId);
        answer.put("driverId", driverId);
        return null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean matches(JsonNode request, String field, String pattern) {
        String value = request.path(field).getTextValue();
        return value != null && value.matches(pattern);
    }
}
