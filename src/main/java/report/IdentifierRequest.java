package report;

import java.util.Map;

/**
 * A device report to upload: the client's identifiers and its device data.
 */
public final class IdentifierRequest {
    public String os;
    public String rpcVersion;
    public String apdid;
    public String apdidToken;
    public String umidToken;
    public String dynamicKey;
    public Map<String, String> deviceData;
}
