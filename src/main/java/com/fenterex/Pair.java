/*
 * Holds two nullable values and compares and hashes them by value; the static of factory is the
 * only way to build a pair.
 */
package com.fenterex;

final class Pair<A, B> {
    private final A first;
    private final B second;

    private Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<>(a, b);
    }

    /**
     * The second value has no getter; it is used only by equals and hashCode.
     */
    public final A getFirst() {
        return this.first;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Pair pair = (Pair) obj;
        if (this.first == null) {
            if (pair.first != null) {
                return false;
            }
        } else if (!this.first.equals(pair.first)) {
            return false;
        }
        return this.second == null ? pair.second == null : this.second.equals(pair.second);
    }

    @Override
    public final int hashCode() {
        // With first hashing to 5 and second to 7 this gives (5 + 31) * 31 + 7 = 1123; with both
        // values null it gives 31 * 31 = 961.
        return (((this.first == null ? 0 : this.first.hashCode()) + 31) * 31) + (this.second != null ? this.second.hashCode() : 0);
    }
}
