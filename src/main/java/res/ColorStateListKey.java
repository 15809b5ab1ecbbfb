/*
 * Key for the colour state list cache. Two keys are equal when their Resources are equal and their
 * themes are equal or both null. The hash covers the same two fields, so it agrees with equals
 * inside the WeakHashMap.
 */
package res;

import android.content.res.Resources;

import androidx.core.util.ObjectsCompat;

/**
 * Key of the colour state list cache: one Resources and Theme pair.
 */
public final class ColorStateListKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ColorStateListKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ColorStateListKey that = (ColorStateListKey) o;
        // resources is dereferenced directly, so it must be non-null, while a null theme matches
        // only another null theme.
        return this.resources.equals(that.resources) && ObjectsCompat.equals(this.theme, that.theme);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(this.resources, this.theme);
    }
}
