package standin;

import com.obveren.base.utils.settings.TokenCipher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Points the app at the server stand-in through the app's own settings: writes the server keys of
 * {@code <external storage>/shopapp/config.txt} (read by TokenCipher; host holders read their base URL from it)
 * and loads them into TokenCipher, so that both a fresh start and an already running test see them.
 * Call it before the code under test first reads a host.
 */
public class AppConfig {

    /** The config.txt keys that hold a server base URL. */
    public static final String[] SERVER_KEYS = {
            "ACCOUNT_SERVER", "FINANCE_SERVER", "FINANCE_HXCG_SERVER", "FINANCE_BJCG_SERVER",
            "SHOPPING_SERVER", "SHOPPING_H5_SERVER", "QINIU_UPLOAD_SERVER", "TRPAY_SERVER",
            "TRPAY_INSTALLMENT_SERVER", "TRPAY_SMS_SERVER", "RN_BASE_URL", "LIVE_SERVER", "CRM_SERVER", "SPORTS_SERVER", "WEATHER_SERVER",
            "FINANCE_COUPON",
    };

    /** Starts (or reuses) the JVM's stand-in with this data folder and writes every server key to its URL. */
    public static Server start(File data, String... moreKeys) throws IOException {
        Server server = Server.shared(data);
        HashMap<String, String> config = new HashMap<>();
        for (String key : SERVER_KEYS) {
            config.put(key, server.url());
        }
        for (String key : moreKeys) {
            config.put(key, server.url());
        }
        write(config);
        return server;
    }

    /** Writes these config.txt entries (e.g. "SKIP_FLASH" -> "true") and loads them into TokenCipher. */
    public static void write(HashMap<String, String> entries) throws IOException {
        File tmp = File.createTempFile("config", ".txt");
        TokenCipher.writeMapToFile(entries, tmp);
        TokenCipher.loadFromFile(tmp);
        tmp.delete();
    }
}
