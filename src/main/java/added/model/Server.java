/*
 * Defines the fixed table of dispatch servers the app supports, each with an id, a city name, a
 * host, a driver port and an API base URL. Jackson can rebuild instances from JSON through the
 * annotated constructor. Whether the user may still sign up on a server is not stored in the
 * object. It is kept in Preferences under a key built from the server id, so it outlives any one
 * Server instance. toString yields the city name, so any text rendering shows the name.
 */
package added.model;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

import ru.zenrenix.www.Preferences;

/**
 * Class representing each dispatch server which is supported by this application
 */
public class Server {

    /**
     * Entries carry ids 1 to 17 in order, and the ids are all distinct, so each server gets its
     * own sign-up preference key.
     */
    public static Server[] LIST = {
            new Server(1, "Уральск", "dispatch.example", 22458, "http://dispatch.example:3010/Uralsk/"),
            new Server(2, "Костанай", "dispatch.example", 22460, "http://dispatch.example:3010/Kostanaj/"),
            new Server(3, "Актобе", "dispatch.example", 22459, "http://dispatch.example:3010/Aktobe/"),
            new Server(4, "Аксай", "dispatch.example", 22459, "http://dispatch.example:3010/Aksaj/"),
            new Server(5, "Астана", "dispatch.example", 22455, "http://dispatch.example:3010/Astana/"),
            new Server(6, "Атырау", "dispatch.example", 22457, "http://dispatch.example:3010/Atyrau/"),
            new Server(7, "Караганда", "dispatch.example", 22470, "http://dispatch.example:3010/Karaganda/"),
            new Server(8, "Кокшетау", "dispatch.example", 22471, "http://dispatch.example:3010/Kokshetau/"),
            new Server(9, "Павлодар", "dispatch.example", 22472, "http://dispatch.example:3010/Pavlodar/"),
            new Server(10, "Щучинск", "dispatch.example", 22473, "http://dispatch.example:3010/Shuchinsk/"),
            new Server(11, "Жезказган", "dispatch.example", 22474, "http://dispatch.example:3010/Zhezkazgan/"),
            new Server(12, "Семей", "dispatch.example", 22475, "http://dispatch.example:3010/Semej/"),
            new Server(13, "Алматы", "dispatch.example", 22476, "http://dispatch.example:3010/Almaty/"),
            new Server(14, "Шымкент", "dispatch.example", 22477, "http://dispatch.example:3010/Shymkent/"),
            new Server(15, "Тараз", "dispatch.example", 22478, "http://dispatch.example:3010/Taraz/"),
            new Server(16, "Усть-Каменогорск", "dispatch.example", 22479, "http://dispatch.example:3010/UstKamenogorsk/"),
            new Server(17, "Петропавловск", "dispatch.example", 22480, "http://dispatch.example:3010/Petropavlovsk/"),
    };

    private final int id;
    private final String name;

    private final String ip;
    private final int driverPort;

    private final String apiUrl;

    /**
     * Because every field is final and there are no setters, Jackson can only fill a Server
     * through this constructor, matching each JSON property to the parameter of the same name.
     */
    @JsonCreator
    public Server(@JsonProperty("id") int id,
                  @JsonProperty("name") String name,
                  @JsonProperty("ip") String ip,
                  @JsonProperty("driverPort") int driverPort,
                  @JsonProperty("apiUrl") String apiUrl) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.driverPort = driverPort;
        this.apiUrl = apiUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getDriverPort() {
        return driverPort;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * Kept out of JSON because the flag comes from Preferences rather than from the server's own
     * fields; without the annotation Jackson would write it as an availableForSignUp property.
     */
    @JsonIgnore
    public boolean isAvailableForSignUp() {
        // The default of false means a server that was never marked counts as available; for
        // example, server 5 reads the key signed_up_at_server_5.
        return !Preferences.getPreferences().getBoolean("signed_up_at_server_" + this.getId(), false);
    }

    public void makeNotAvailableForSignUp() {
        // Once this is stored, isAvailableForSignUp returns false for this id; nothing in this
        // class clears the flag again.
        Preferences.getPreferences().edit().putBoolean("signed_up_at_server_" + this.getId(), true).apply();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
