package deviceid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The vendor device-id service's remote interface.
 */
public interface DeviceIdInterface extends IInterface {
    String getOaid() throws RemoteException;
}
