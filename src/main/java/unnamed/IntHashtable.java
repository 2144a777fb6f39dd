/*
 * Maps int keys to int values with separate chaining. A key's slot is (key & 0x7FFFFFFF) modulo
 * the table length, and each slot holds a linked chain with the newest entry first. put grows the
 * table to 2n+1 slots once count reaches threshold; get and containsKey walk one chain; clone
 * copies every chain.
 */
package unnamed;

import com.itextpdf.text.error_messages.MessageLocalization;

//--------------------------------------------------------
//哈希列表
//--------------------------------------------------------
public class IntHashtable implements Cloneable {
    /**
     * The number of distinct keys stored; replacing a value leaves it unchanged.
     */
    public transient int count;
    public float loadFactor;
    public transient Entry[] table;
    /**
     * The count at which the next new key makes the table grow, (int)(capacity * loadFactor); e.g.
     * 112 for 150 slots at 0.75.
     */
    public int threshold;
    
    public static class Entry {
        /**
         * put always stores the key here, so lookups compare the key twice.
         */
        public int hash;
        public int key;
        public int value;
        public Entry next;

        public Entry(final int n, final int key, final int value, final Entry next) {
            this.hash = n;
            this.key = key;
            this.value = value;
            this.next = next;
        }

        @Override
        public Object clone() {
            // Copies the whole chain behind this entry recursively, one call per node.
            return new Entry(this.hash, this.key, this.value, (this.next == null) ? null : ((Entry) this.next.clone()));
        }
    }

    public int put(int key, int value) {
        Entry[] table = this.table;
        
        // Masking the sign bit keeps the modulo non-negative: key -5 becomes 2147483643, which
        // falls in slot 93 of 150.
        int abs_key = key & 0x7FFFFFFF;
        int slot_index = abs_key % table.length;
        
        for (Entry entry = table[slot_index]; entry != null; entry = entry.next) {
            if (entry.hash == key && entry.key == key) {
                int old = entry.value;
                entry.value = value;
                return old;
            }
        }
        
        // Checked only for new keys, before they are inserted. With 150 slots the table grows when
        // the 113th distinct key arrives, to 301 slots with threshold 225.
        if (this.count >= this.threshold) {// 动态扩容
            // Rehash the table if the threshold is exceeded
            final int oldCapacity = this.table.length;
            final Entry[] oldTable = this.table;
            final int newCapacity = oldCapacity * 2 + 1;
            final Entry[] newTable = new Entry[newCapacity];
            this.threshold = (int) (newCapacity * this.loadFactor);
            this.table = newTable;
            
            // Entries are relinked at the head of their new chains, not copied, so order within a
            // chain can change.
            for (int i = oldCapacity; i-- > 0;) {
                for (Entry old = oldTable[i]; old != null;) {
                    final Entry e = old;
                    old = old.next;
                    final int index = (e.hash & Integer.MAX_VALUE) % newCapacity;
                    e.next = newTable[index];
                    newTable[index] = e;
                }
            }
            
            table = this.table;
            // The slot must be recomputed because the modulus changed.
            slot_index = abs_key % table.length;
        }
        
        table[slot_index] = new Entry(key, key, value, table[slot_index]);
        ++this.count;
        // An existing key whose old value was 0 also returns 0.
        return 0;
    }
    
    public IntHashtable() {
        this(150);
    }

    public IntHashtable(final int n) {
        this(n, 0.75f);
    }

    public IntHashtable(final int capacity, final float loadFactor) {
        if (capacity < 0) {
            throw new IllegalArgumentException(
                    MessageLocalization.getComposedMessage("illegal.capacity.1", capacity));
        }
        if (loadFactor <= 0.0f) {
            throw new IllegalArgumentException(
                    MessageLocalization.getComposedMessage("illegal.load.1", String.valueOf(loadFactor)));
        }
        // Capacity 0 becomes one slot with threshold 0, so the first put already grows the table
        // to 3 slots with threshold 2.
        final int maxSize = (capacity == 0) ? 1 : capacity;
        this.loadFactor = loadFactor;
        this.table = new Entry[maxSize];
        this.threshold = (int) (maxSize * loadFactor);
    }
    
    public boolean containsKey(final int key) {
        final Entry[] table = this.table;
        
        int abs_key = key & 2147483647;
        int slot_index = abs_key % table.length;
        
        for (Entry entry = table[slot_index]; entry != null; entry = entry.next) {
            if (entry.hash == key && entry.key == key) {
                return true;
            }
        }
        return false;
    }

    public int get(final int key) {
        final Entry[] table = this.table;
        
        int abs_key = key & Integer.MAX_VALUE;
        int slot_index = abs_key % table.length;
        
        for (Entry entry = table[slot_index]; entry != null; entry = entry.next) {
            if (entry.hash == key && entry.key == key) {
                return entry.value;
            }
        }
        // An absent key reads as 0; containsKey tells it apart from a stored 0.
        return 0;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies count, threshold and loadFactor; the table is then replaced so
            // the two maps share no entries.
            final IntHashtable t = (IntHashtable) super.clone();
            
            t.table = new Entry[this.table.length];
            for (int i = this.table.length; i-- > 0;) {
                t.table[i] = (this.table[i] != null) ? ((Entry) this.table[i].clone()) : null;
            }
            
            return t;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
    
}
