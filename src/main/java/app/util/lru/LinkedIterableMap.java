/*
 * Keeps key/value entries in a doubly linked chain from head to tail, with iterators that survive
 * removals. findNode is a linear walk from head, and remove unlinks the matching entry, fixing
 * head, tail and size. Every iterator handed out is registered in a weak-keyed listener set.
 * remove tells each iterator about the entry before unlinking it, while its prev and next links
 * are still intact, so each iterator can step past it. iterator(), which equals and toString use,
 * walks head to tail up to a fixed end entry, while ascendingIterator follows next links live.
 */
package app.util.lru;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Map kept as a doubly-linked list of entries. Iterators created by the map are notified
 * when an entry is removed, so removing entries during iteration does not break them.
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
public class LinkedIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Both are null when the map is empty; remove keeps head on the first entry and tail on the
     * last.
     */
    public Entry<K, V> head;
    public Entry<K, V> tail;
    /**
     * Registered iterators are held as weak keys, so an iterator no longer referenced elsewhere
     * can be collected and stops getting removal notices; the Boolean value is never read here.
     */
    public WeakHashMap<RemoveListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Only remove changes size here; equals compares it before walking any entries.
     */
    public int size = 0;

    /**
     * Compares through the stored key's equals, so an entry with a null key would throw; returns
     * null when nothing matches, including on an empty map.
     */
    public Entry<K, V> findNode(K key) {
        Entry<K, V> currentNode = head;
        while (currentNode != null) {
            if (currentNode.key.equals(key)) {
                break;
            }
            currentNode = currentNode.next;
        }
        return currentNode;
    }

    /**
     * Removes the mapping for the given key and notifies live iterators.
     *
     * @param key the key to be removed from the map
     * @return the deleted value, or null if the key is absent
     */
    public V remove(K key) {
        Entry<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        } else {
            size--;

            // Listeners must run before unlinking, because they move past the entry through its
            // prev and next, which are cleared below.
            if (!iterators.isEmpty()) {
                for (RemoveListener<K, V> listener : iterators.keySet()) {
                    listener.onNodeRemoved(toRemove);
                }
            }

            // A null prev means the entry is head and a null next means it is tail; removing the
            // only entry sets both to null.
            if (toRemove.prev != null) {
                toRemove.prev.next = toRemove.next;
            } else {
                head = toRemove.next;
            }

            if (toRemove.next != null) {
                toRemove.next.prev = toRemove.prev;
            } else {
                tail = toRemove.prev;
            }

            toRemove.next = null;
            toRemove.prev = null;
            return toRemove.value;
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // ReverseIterator advances through next, so starting at head with tail as its end yields
        // head to tail. Example with A, B, C: it returns A, then B, then C, and stops because C is
        // its end.
        ReverseIterator<K, V> iterator = new ReverseIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedIterableMap)) {
            return false;
        }
        LinkedIterableMap map = (LinkedIterableMap) obj;
        if (size != map.size) {
            return false;
        }
        // Each walk registers a new iterator in that map's listener set; entries are compared
        // pairwise with Entry.equals, so maps match only with equal keys and values in the same
        // order.
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public String toString() {
        // Entries appear in head-to-tail order: keys 1 and 2 with values a and b give "[1=a,
        // 2=b]", and an empty map gives "[]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Returns an iterator from head to tail that stays valid when entries are removed.
     *
     * @return Iterator through elements
     */
    public MapIterator ascendingIterator() {
        // Unlike iterator(), the MapIterator reads head on its first next and has no fixed end.
        MapIterator iterator = new MapIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    public static class Entry<K, V> implements Map.Entry<K, V> {

        public K key;
        public V value;
        public Entry<K, V> next;
        public Entry<K, V> prev;

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        /**
         * Iterators hand entries out as Map.Entry, and this always throws, so values cannot be
         * changed through that interface.
         */
        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            // Calls equals on this entry's own key and value, so a null key or value here throws
            // NullPointerException.
            return key.equals(entry.key) && value.equals(entry.value);
        }
    }

    public static class ReverseIterator<K, V> extends LinkedIterator<K, V> {

        public ReverseIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        /**
         * LinkedIterator advances with predecessor, which is next here, and uses successor (prev)
         * only to pull its end back after a removal.
         */
        @Override
        public Entry<K, V> successor(Entry<K, V> node) {
            return node.prev;
        }

        @Override
        public Entry<K, V> predecessor(Entry<K, V> node) {
            return node.next;
        }
    }

    /**
     * Mirrors ReverseIterator: it advances through prev, so started at tail with head as its end
     * it yields tail to head.
     */
    public static class ForwardIterator<K, V> extends LinkedIterator<K, V> {

        public ForwardIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Entry<K, V> successor(Entry<K, V> node) {
            return node.next;
        }

        @Override
        public Entry<K, V> predecessor(Entry<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Returns entries from start up to and including expectedEnd. With a null start it yields
     * nothing, and with a null end it yields only its start; next past the end returns null rather
     * than throwing.
     */
    public abstract static class LinkedIterator<K, V> implements Iterator, RemoveListener<K, V> {

        public Entry<K, V> expectedEnd;
        public Entry<K, V> current;

        public LinkedIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.current = start;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public Object next() {
            Entry<K, V> result = current;
            current = advance();
            return result;
        }

        public final Entry<K, V> advance() {
            // Stops after the end entry has been returned, or at once if a removal has cleared the
            // end.
            if (current == expectedEnd || expectedEnd == null) {
                return null;
            }
            return predecessor(current);
        }

        /**
         * @param node a node
         * @return successor node
         */
        public abstract Entry<K, V> successor(Entry<K, V> node);

        /**
         * @param node a node
         * @return predecessor node
         */
        public abstract Entry<K, V> predecessor(Entry<K, V> node);

        @Override
        public void onNodeRemoved(Entry<K, V> entry) {
            // Removing the entry that is both current and end finishes the iteration.
            if (expectedEnd == entry && entry == current) {
                current = null;
                expectedEnd = null;
            }

            // Pulls the end one step back toward the start, so iteration still stops at the last
            // surviving entry. Example with A, B, C and current at B: removing C makes B the end,
            // so next returns B and then stops.
            if (expectedEnd == entry) {
                expectedEnd = successor(expectedEnd);
            }

            // Moves current one step forward unless it was the end or the end is gone. Example
            // with A, B, C after A is returned: removing B moves current to C.
            if (current == entry) {
                current = expectedEnd == current || expectedEnd == null ?
                        null :
                        predecessor(current);
            }
        }
    }

    /**
     * current is the last entry returned; atStart means nothing has been returned yet, or the
     * returned entry was removed and had no entry before it.
     */
    public class MapIterator implements Iterator, RemoveListener<K, V> {

        public Entry<K, V> current;
        public boolean atStart = true;

        @Override
        public void onNodeRemoved(Entry<K, V> entry) {
            // Steps back to prev, whose next will skip the removed entry once it is unlinked; with
            // no prev, iteration restarts from head. Example with A, B, C after B is returned:
            // removing B sets current to A, so next returns C.
            if (entry == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            // Before the first next, this checks head as it is at call time; afterwards it checks
            // for a link after current.
            if (atStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        @Override
        public Object next() {
            if (atStart) {
                atStart = false;
                current = LinkedIterableMap.this.head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }

    /**
     * remove calls this while the entry is still linked into the chain.
     */
    public interface RemoveListener<K, V> {
        void onNodeRemoved(Entry<K, V> entry);
    }
}
