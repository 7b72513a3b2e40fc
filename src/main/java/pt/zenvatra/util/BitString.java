package pt.zenvatra.util;

import java.io.Serializable;
import java.util.BitSet;

/**
 * A string of bits of fixed length. Bit 0 is written first (most significant) in the text form.
 */
public class BitString implements Serializable {

    /**
     * The BitSet has no length of its own, so Length is the only bound and every index is checked
     * against it.
     */
    protected BitSet Bits;
    protected int Length;

    public BitString(int length) {
        Length = length;
        Bits = new BitSet(length);
    }

    /**
     * The BitSet is cloned, so the copy and the source change independently.
     */
    public BitString(BitString src) {
        Length = src.Length;
        Bits = (BitSet) src.Bits.clone();
    }

    public int length() {
        return Length;
    }

    public boolean get(int i) {
        checkIndex(i);
        return Bits.get(i);
    }

    public void set(int i, boolean value) {
        checkIndex(i);
        Bits.set(i, value);
    }

    /**
     * Changes the length; new bits are 0.
     */
    public void setLength(int length) {
        // Bits past the new length are cleared, so growing again gives 0s. Example: bit 6 set,
        // setLength(4), then setLength(8) leaves bit 6 at 0.
        if (length < Length) Bits.clear(length, Length);
        Length = length;
    }

    /**
     * The bits from begin (included) to end (excluded) as a new string
     */
    public BitString substring(int begin, int end) {
        // begin must be a valid index, so an empty range at begin == Length is refused.
        checkIndex(begin);
        if (end < begin || end > Length) throw new IndexOutOfBoundsException("BitString: bad range " + begin + "-" + end);
        BitString sub = new BitString(end - begin);
        // BitSet.get shifts the range, so bit begin becomes bit 0 of the substring.
        sub.Bits = Bits.get(begin, end);
        return sub;
    }

    protected void checkIndex(int i) {
        if (i < 0 || i >= Length) throw new IndexOutOfBoundsException("BitString: index " + i + " of " + Length);
    }

    /**
     * The bits as '0' and '1' between square brackets, e.g. "[0101]"
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("[");
        // Example: length 4 with only bits 1 and 3 set gives "[0101]".
        for (int i = 0; i < Length; i++) buf.append(Bits.get(i) ? '1' : '0');
        return buf.append(']').toString();
    }
}
