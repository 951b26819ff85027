/*
 * Describes the ad web service: three request types, each with its HTTP method and path, the base
 * URL they resolve against, and the JSON bean an ad arrives as. getHost reads AD_SERVICE on every
 * call, so a changed base URL takes effect on the next request built.
 */
package obtator.feature.welcome.ads;

import jutils.json.JsonBean;
import obtator.trader.common.url.MiscUrls;

/**
 * The ad web service: its requests and the ad record it answers with.
 */
public final class AdServices {

    /** Base URL of the ad service: the misc URL "ads_url" the server hands out. */
    static final MiscUrls AD_SERVICE = new MiscUrls("ads_url", null, null, false) { };

    /**
     * Only holds the nested types and the constant; it is never instantiated.
     */
    private AdServices() {
    }

    public enum AdRequestType {
        NEXT_AD("GET", "/ads/next"),
        IMAGE_SHOWN("POST", "/ads/shown"),
        IMAGE_CLICKED("POST", "/ads/clicked");

        private final String method;
        private final String path;

        AdRequestType(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String requestMethod() {
            return method;
        }

        public String path() {
            return path;
        }

        /** The service base URL, without a trailing slash. */
        public String getHost() {
            String host = AD_SERVICE.getUrl();
            // A null URL gives an empty host, leaving just the path. One trailing slash is cut so
            // the path's leading slash is not doubled: "h/" becomes "h", giving "h/ads/next".
            return host == null ? "" : host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        }
    }

    /** An ad: {id, imagePath, target, targetAlt, expire}. */
    public static class AdImagePayload implements JsonBean {
        private String id;
        private String imagePath;
        private String target;
        private String targetAlt;
        /**
         * Boxed, so it can stay null when no expiry is given rather than reading as 0.
         */
        private Long expire;

        public String getId() {
            return id;
        }

        public AdImagePayload setId(String id) {
            this.id = id;
            return this;
        }

        public String getImagePath() {
            return imagePath;
        }

        public AdImagePayload setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public String getTarget() {
            return target;
        }

        public AdImagePayload setTarget(String target) {
            this.target = target;
            return this;
        }

        public String getTargetAlt() {
            return targetAlt;
        }

        public AdImagePayload setTargetAlt(String targetAlt) {
            this.targetAlt = targetAlt;
            return this;
        }

        public Long getExpire() {
            return expire;
        }

        public AdImagePayload setExpire(Long expire) {
            this.expire = expire;
            return this;
        }

        @Override
        public String toString() {
            return "AdImagePayload[id=" + id + ", imagePath=" + imagePath + ", target=" + target + ", targetAlt="
                    + targetAlt + ", expire=" + expire + "]";
        }
    }
}
