package oaid;

import android.content.Context;

/**
 * A source of the device's open anonymous id (OAID); null when the device gives none.
 */
public interface OaidProvider {
    String getOpenId(Context context);
}
