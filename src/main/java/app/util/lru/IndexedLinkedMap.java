package app.util.lru;

import java.util.HashMap;

/**
 * A {@link LinkedIterableMap} that looks nodes up through a hash map
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
public class IndexedLinkedMap<K, V> extends LinkedIterableMap<K, V> {

    public HashMap<K, Entry<K, V>> map = new HashMap<>();

    @Override
    public Entry<K, V> findNode(K key) {
        return map.get(key);
    }

    /**
     *
     * @param key the key
     * @return true if the key is in the index, otherwise false
     */
    public boolean contains(K key) {
        return map.containsKey(key);
    }

    @Override
    public V remove(K key) {
        // super.remove must run first. It finds the node through findNode, which reads this map,
        // so dropping the key earlier would leave the node linked.
        V prev = super.remove(key);
        map.remove(key);
        return prev;
    }
}
