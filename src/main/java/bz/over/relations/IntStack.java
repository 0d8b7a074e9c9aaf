package bz.over.relations;

/**
 * An integer stack that can grow incrementally as its underlying array
 * runs out of space, without synchronization.
 */
class IntStack {
    /**
     * Only the first size entries are live.
     */
    private int[] stack;
    private int size;

    IntStack(int initialCapacity) {
        if (initialCapacity <= 0)
            throw new IllegalArgumentException("Initial stack capacity must be a positive integer (not " + initialCapacity + ")");
        stack = new int[initialCapacity];
        size = 0;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity <= stack.length)
            return;
        int newCapacity = Math.max(stack.length * 3/2 + 1, minCapacity);
        int[] newStack = new int[newCapacity];
        System.arraycopy(stack, 0, newStack, 0, size);
        stack = newStack;
    }

    void push(int value) {
        ensureCapacity(this.size + 1);
        stack[size++] = value;
    }

    int top() {
        if (size == 0) throw new IllegalStateException("Stack is empty");
        return stack[size-1];
    }

    /**
     * @return the element removed from the top of the stack
     */
    int pop() {
        if (size == 0) throw new IllegalStateException("Stack is empty");
        return stack[--size];
    }

    /**
     * This is a linear scan over the live entries only.
     */
    boolean contains(int value) {
        for (int i = 0; i < size; i++)
            if (stack[i] == value)
                return true;
        return false;
    }

    boolean isEmpty() { return size == 0; }
}
