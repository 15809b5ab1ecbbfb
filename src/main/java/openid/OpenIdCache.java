package openid;

/**
 * The last id read for one key, kept until expiresAt (wall-clock milliseconds).
 */
public final class OpenIdCache {
    public final String appKey;
    public String value;
    public long expiresAt;

    public OpenIdCache(String appKey) {
        this.appKey = appKey;
    }
}
