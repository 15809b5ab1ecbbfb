package builders;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map being built: entries go in with put until build() makes it read-only.
 */
public final class MapBuilder {
    public final LinkedHashMap map = new LinkedHashMap();
    public int size;
    public boolean readOnly;

    public Object put(Object key, Object value) {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
        Object previous = this.map.put(key, value);
        this.size = this.map.size();
        return previous;
    }

    public Map build() {
        this.readOnly = true;
        return Collections.unmodifiableMap(this.map);
    }
}
