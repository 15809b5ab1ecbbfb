/*
 * Runs one report upload on whatever thread executes it. It casts the holder's secondary object to
 * the report service and writes the outcome into the static lastResult. Both success and failure
 * are written there, so when tasks run concurrently the one that finishes last leaves its result.
 */
package tasks;

import android.util.Log;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import bridge.DelegateHolder;

/**
 * Uploads one device report through the holder's DataReportService and stores the answer in
 * DelegateHolder.lastResult. A failed call stores an unsuccessful result that names the error.
 */
public final class BackgroundTask implements Runnable {
    public final DelegateHolder holder;
    public final DataReportRequest request;
    public final int kind;
    public final boolean flag;

    public BackgroundTask(DelegateHolder holder, DataReportRequest request, int kind, boolean flag) {
        this.holder = holder;
        this.request = request;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Catching Throwable turns even a failed cast of secondary, or an Error, into a stored
        // failure result instead of ending the worker thread.
        try {
            DelegateHolder.lastResult = ((DataReportService) this.holder.secondary).reportData(this.request);
            Log.d("APSecuritySdk", "rpc success");
        } catch (Throwable th) {
            DataReportResult failed = new DataReportResult();
            failed.success = false;
            // The message is this prefix followed by the throwable's toString, which is its class
            // name and message.
            failed.resultCode = "static data rpc upload error, " + th;
            DelegateHolder.lastResult = failed;
            Log.d("APSecuritySdk", "rpc failed: " + th);
        }
    }
}
