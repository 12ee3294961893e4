/*
 * Thin wrappers over System.arraycopy for int and Object arrays that take a half-open source
 * range, so copying [startIndex, endIndex) writes endIndex - startIndex elements starting at
 * destinationOffset.
 */
package arrays;

import compat.Compat;

public abstract class ArrayCopy extends Compat {
    public static void copyInto(int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
