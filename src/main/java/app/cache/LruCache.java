package app.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides a LRU cache.
 */
class LruCache<K extends Poolable, V> {
    /** An entry of a doubly linked list that holds the values for one key. */
    private static class LinkedEntry<K, V> {
        /**
         * A new entry points to itself. For the head sentinel this means an empty list, head.next
         * == head.
         */
        LinkedEntry<K, V> prev = this;
        LinkedEntry<K, V> next = this;
        final K key;
        private List<V> values;

        LinkedEntry() {
            this(null);
        }

        LinkedEntry(K key) {
            this.key = key;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }

        /**
         * Removes the last value in the list of values for this key and returns it or null if there are
         * no values.
         */
        public V removeLast() {
            int valueCount = size();
            return valueCount > 0 ? values.remove(valueCount - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }

    /**
     * Sentinel: head.next is the most recently used entry and head.prev the least.
     */
    private final LinkedEntry<K, V> head = new LinkedEntry<>();
    private final Map<K, LinkedEntry<K, V>> entries = new HashMap<>();

    /** Makes the specified entry to the head of the list. */
    private void makeHead(LinkedEntry<K, V> entry) {
        // Remove it.
        unlink(entry);

        // Add it to the head.
        entry.prev = head;
        // prev and next must be set before link, which reads them to splice the entry in.
        entry.next = head.next;
        link(entry);
    }

    private void makeTail(LinkedEntry<K, V> entry) {
        // Remove it.
        unlink(entry);

        // Add it to the tail.
        entry.prev = head.prev;
        entry.next = head;
        link(entry);
    }

    private static <K, V> void unlink(LinkedEntry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }

    private static <K, V> void link(LinkedEntry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    /** Removes and returns a value for the key, marking the key as most recently used. */
    public V get(K key) {
        LinkedEntry<K, V> entry = entries.get(key);
        if (entry == null) {
            // A miss still creates an empty entry and returns null. removeEldest drops that entry
            // later.
            entry = new LinkedEntry<>(key);
            entries.put(key, entry);
        } else {
            // An equal key is already stored, so the passed key is recycled. Callers must not use
            // a key after get or put.
            key.recycle();
        }
        makeHead(entry);
        return entry.removeLast();
    }

    /** Adds the specified value. */
    public void put(K key, V value) {
        LinkedEntry<K, V> entry = entries.get(key);
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            // New keys start at the tail, so a key that is only ever put is evicted before any key
            // that was read.
            makeTail(entry);
            entries.put(key, entry);
        } else {
            key.recycle();
        }

        entry.add(value);
    }

    /** Removes the least recently used value that hasn't been added back. */
    public V removeEldest() {
        // unlink leaves i.prev intact, so the walk continues after an emptied entry is removed.
        for (LinkedEntry<K, V> i = head.prev; !i.equals(head); i = i.prev) {
            V value = i.removeLast();
            if (value != null) {
                return value;
            } else {
                unlink(i);
                entries.remove(i.key);
                i.key.recycle();
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        for (LinkedEntry<K, V> e = head.next; !e.equals(head); e = e.next) {
            hadAtLeastOneItem = true;
            sb.append('{').append(e.key).append(':').append(e.size()).append("}, ");
        }
        if (hadAtLeastOneItem) {
            // Drops the trailing ", " so the output reads GroupedLinkedMap( {a:2}, {b:1} ).
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }
}
