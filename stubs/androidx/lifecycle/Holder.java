package androidx.lifecycle;

/** Stand-in for an androidx holder of one value: value, also given by getValue(). */
public final class Holder {
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
