package rpc;

import org.json.JSONException;

import report.IdentifierRequest;
import report.IdentifierResult;

/**
 * Uploads device reports and collected logs to the security service.
 */
public interface DeviceReporter {
    IdentifierResult report(IdentifierRequest request) throws InterruptedException;

    boolean checkSuccess(String log) throws JSONException;
}
