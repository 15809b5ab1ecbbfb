package app.device;

/**
 * The device's tracking record; deviceId is its 24-character device id.
 */
public final class TrackingRecord {
    public final String deviceId;

    public TrackingRecord(String deviceId) {
        this.deviceId = deviceId;
    }
}
