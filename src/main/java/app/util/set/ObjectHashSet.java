/*
 * Stores distinct non-null objects in a power-of-two array with linear probing. add hashes an
 * element to a home slot and walks forward to the first empty slot or an equal element. Once size
 * reaches three quarters of capacity, rehash doubles the array and reinserts every element.
 * backshift removes the element at a given slot by pulling later entries of the same probe run
 * back, so lookups never meet a gap.
 */
package app.util.set;

/**
 * Open-addressing object set backed by a flat array that grows when it gets too full.
 *
 * @param <T> the contained value type
 */
public final class ObjectHashSet<T> {

    public T[] table;

    public int mask;
    public int threshold;

    public int size;

    public ObjectHashSet() {
        // Rounds 16 up to a power of two: 16 slots, mask 15, threshold 12. The 12th add therefore
        // grows the table to 32 slots with threshold 24.
        final int capacity = 1 << (32 - Integer.numberOfLeadingZeros(16 - 1));
        mask = capacity - 1;
        threshold = (int) (capacity * 0.75f);
        table = (T[]) new Object[capacity];
    }

    public static int hash(int x) {
        // Multiplies to spread the bits, then folds the high half into the low half, because only
        // the low bits survive the mask.
        int h = x * -1640531527;
        return h ^ h >>> 16;
    }

    public boolean add(T value) {
        final T[] table = this.table;

        int mask = this.mask;
        int index = value.hashCode();
        index = hash(index) & (mask);

        T key = table[index];

        if (key != null) {
            if (key.equals(value)) {
                return false;
            }

            for (;;) {
                index = (index + 1) & mask;
                key = table[index];
                if (key == null) {
                    break;
                }
                if (key.equals(value)) {
                    return false;
                }
            }
        }

        table[index] = value;
        int s = ++size;

        if (s >= threshold) {
            rehash();
        }

        return true;
    }

    public boolean backshift(int i, T[] a, int m) {
        size--;

        int j = i;
        for (;;) {
            T e;
            for (;;) {
                j = (j + 1) & m;
                e = a[j];

                if (e == null) {
                    a[i] = null;
                    return true;
                }

                int k = e.hashCode();
                k = ObjectHashSet.hash(k) & m;
                // An entry e at j whose home is k may move into the gap i only if k is not
                // cyclically within (i, j]. Example, mask 15: gap 14, entry at 15 with home 14
                // moves to 14, the gap becomes 15, and the empty slot at 0 ends the shift.
                if (i <= j) {
                    if (i >= k || k > j) {
                        break;
                    }
                } else {
                    if (i >= k && k > j) {
                        break;
                    }
                }
            }
            a[i] = e;
            i = j;
        }
    }

    void rehash() {
        T[] oldTable = table;

        int capacity = oldTable.length;
        int newCapacity = capacity << 1;
        int max = newCapacity - 1;

        T[] newTable = (T[])new Object[newCapacity];

        // Moves exactly size elements, scanning the old table from its end and skipping empty
        // slots, so size must match the stored count.
        for (int i = size; i-- != 0;) {
            while (oldTable[--capacity] == null);

            T e = oldTable[capacity];

            int pos = hash(e.hashCode()) & max;
            if (newTable[pos] != null) {
                do {
                    pos = (pos + 1) & max;
                } while (newTable[pos] != null);
            }

            newTable[pos] = e;
        }

        this.mask = max;
        this.threshold = (int)(newCapacity * 0.75f);
        this.table = newTable;
    }
}
