package added.model;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the dispatch server's sign-up API: HTTP with JSON bodies.
 */
public class TmApi {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * GETs the car colours and marks that the server offers.
     */
    public static ColorsMarksResponse colorsMarksResponse(String apiUrl) throws TmApiException {
        try {
            return MAPPER.treeToValue(request(apiUrl + "colors_marks", null), ColorsMarksResponse.class);
        } catch (IOException e) {
            throw new TmApiException("Неверный ответ сервера", e);
        }
    }

    /**
     * POSTs the whole sign-up state and stores the driver id that the server gives.
     */
    public static void signUp(SignUpState state) throws TmApiException {
        JsonNode answer = request(state.getSelectedServer().getApiUrl() + "sign_up", state);
        state.setDriverId(answer.path("driverId").getIntValue());
    }

    /**
     * Sends the body as JSON (a GET when it is null) and reads the JSON answer. An error answer
     * becomes a TmApiException with the server's "error" text where it sends one.
     */
    private static JsonNode request(String url, Object body) throws TmApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                MAPPER.writeValue(out, body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JsonNode answer = in == null ? null : readAnswer(in);
            connection.disconnect();
            if (code >= 400 || answer == null) {
                String error = answer == null ? null : answer.path("error").getTextValue();
                throw new TmApiException(error != null ? error : "Ошибка сервера: " + code);
            }
            return answer;
        } catch (IOException e) {
            throw new TmApiException("Нет связи с сервером", e);
        }
    }

    private static JsonNode readAnswer(InputStream in) throws IOException {
        try {
            return MAPPER.readTree(in);
        } catch (IOException e) {
            return null;
        } finally {
            in.close();
        }
    }
}
