/*
 * Downloads a URL's whole response body into memory over a plain URL stream and decodes it as
 * UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class JsonFetcher {

    // The body of a GET, or "" when the request fails.
    public String fetch(String url) {
        try (InputStream is = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Appends only the n bytes each read returns and stops when read reports the end of
            // the stream.
            for (int n; (n = is.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
