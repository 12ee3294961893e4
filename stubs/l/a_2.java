package l;

/** Stand-in for androidx.core's Insets: a, b, c, d are left, top, right, bottom. */
public final class a_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public a_2(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
