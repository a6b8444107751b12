// Stand-in for the Mobiamo payment server, a billing service that is not rebuilt: it takes the
// signed request and answers unpaid.
package servers;

import java.util.Map;

public class MobiamoServer {
    public static volatile Map<String, String> lastRequest;

    /** Returns whether the request was paid. */
    public static boolean post(Map<String, String> signedRequest) {
        lastRequest = signedRequest;
        return false;
    }
}
