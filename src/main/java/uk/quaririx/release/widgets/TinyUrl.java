package uk.quaririx.release.widgets;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import uk.quaririx.release.App;
import uk.quaririx.release.R;

/**
 * Shortens an address with the service at the string resource tinyurl_service (the address is
 * appended, encoded). Blocks: call it off the main thread.
 */
public class TinyUrl {

    /** The short address, or url itself when the service can't be reached or refuses. */
    public static String getTinyUrl(String url) {
        HttpURLConnection connection = null;
        try {
            String service = App.getContext().getString(R.string.tinyurl_service);
            connection = (HttpURLConnection) new URL(service + URLEncoder.encode(url, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                String shortUrl = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                return shortUrl.length() > 0 ? shortUrl : url;
            }
        } catch (IOException e) {
            return url;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
