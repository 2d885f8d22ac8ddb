/*
 * Immutable pair of two references, read through public fields t and s.
 */
package group0.cg.util;

public class Pair<T, S> {

    public final T t;
    public final S s;

    public Pair(T t, S s) {
        this.t = t;
        this.s = s;
    }

}
