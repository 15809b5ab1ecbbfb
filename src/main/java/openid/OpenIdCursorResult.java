package openid;

/**
 * One answer of the OpenID provider: the id, its result code (1000 = ok) and its expiry.
 */
public final class OpenIdCursorResult {
    public String value;
    public int code;
    public long expiresAt;
}
