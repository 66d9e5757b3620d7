/*
 * Wraps an int position so list lookups such as contains compare by index value; equals accepts
 * only the same class with the same index, and hashCode follows the index.
 */
package com.cymero.simplify;

public class IndexWrapper {
    public int index;

    IndexWrapper(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (this.getClass() == o.getClass()) {
                final IndexWrapper i = (IndexWrapper) o;
                return this.index == i.index;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return index + 623;
    }
}
