// Stand-in for the support library's LruCache (obfuscated name f.f), on the framework android.util.LruCache.
package android.support.v4.f;

import android.util.LruCache;

public class f<K, V> extends LruCache<K, V> {
    public f(int maxSize) {
        super(maxSize);
    }

    /** Gets the value for a key, or null. */
    public final V a(K key) {
        return get(key);
    }

    /** Puts a value; returns the one it replaced. */
    public final V a(K key, V value) {
        return put(key, value);
    }
}
