/*
 * Collects the slot, size and identifier of an ad request through chained setters. buildUrl then
 * joins the request type's host and path with every parameter that is set, each value URL-encoded
 * as UTF-8.
 */
package obtator.feature.welcome.ads;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import obtator.feature.welcome.ads.AdServices.AdRequestType;

/**
 * Parameters of one ad service request and its URL.
 */
public class AdRequestBuilder {

    private String adSlot;
    private String imageSize;
    private String adIdentifier;

    public AdRequestBuilder setAdSlot(String adSlot) {
        this.adSlot = adSlot;
        return this;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public AdRequestBuilder setImageSize(String imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public AdRequestBuilder setAdIdentifier(String adIdentifier) {
        this.adIdentifier = adIdentifier;
        return this;
    }

    /** host + path + the parameters that are set, e.g. .../ads/next?slot=login&size=400x300. */
    public String buildUrl(AdRequestType type) {
        StringBuilder url = new StringBuilder(type.getHost()).append(type.path());
        // The first parameter present gets '?' and each later one '&'; with only the size set this
        // gives .../ads/next?size=400x300.
        char sep = '?';
        for (String[] p : new String[][] { { "slot", adSlot }, { "size", imageSize }, { "id", adIdentifier } }) {
            // A null value leaves its parameter out, but an empty string still yields e.g. "id=".
            if (p[1] != null) {
                url.append(sep).append(p[0]).append('=').append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
                sep = '&';
            }
        }
        return url.toString();
    }
}
