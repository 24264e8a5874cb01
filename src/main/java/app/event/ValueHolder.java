/*
 * Mutable int box; the no-arg constructor leaves value at 0.
 */
package app.event;

public class ValueHolder {

    public ValueHolder() {
        super();
    }

    public ValueHolder(int value) {
        super();
        this.value = value;
    }

    public int value;

}
