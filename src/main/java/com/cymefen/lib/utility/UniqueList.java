package com.cymefen.lib.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Bag of stuff where the object values are unique.  They may repeat if you call add again, but
 * will only have one instance associated with the key.  Like the key is a file, and the value
 * its modified date.
 *
 * @param <K> key value
 * @param <V> value value
 */
public class UniqueList<K,V> extends ArrayList<V> {
    private List<K> _keys = new ArrayList<>();
    /**
     * A value is added only for an unseen key. Later adds with a known key are ignored, so the
     * first value stays.
     */
    public void add(K key, V value) {
        if( !_keys.contains(key)) {
            add(value);
            _keys.add(key);
        }
    }

    @Override
    public void clear() {
        // Clears keys too, so a key can be added again after clear.
        _keys.clear();
        super.clear();
    }

}
