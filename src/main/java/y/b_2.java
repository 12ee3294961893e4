package y;

import compat.Compat;

public abstract class b_2 extends Compat {
    /**
     * Copies startIndex up to endIndex, exclusive, to destinationOffset; 2 and 5 copy three.
     */
    public static void t(int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    /**
     * Same for object arrays.
     */
    public static void u(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
