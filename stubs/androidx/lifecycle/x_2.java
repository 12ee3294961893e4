package androidx.lifecycle;

/** Stand-in for an androidx holder of one value: a, also given by a(). */
public final class x_2 {
    public final Object a;

    public x_2(Object a) {
        this.a = a;
    }

    public Object a() {
        return a;
    }
}
