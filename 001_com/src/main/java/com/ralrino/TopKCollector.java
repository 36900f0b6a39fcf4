/*
 * Keeps the capacity largest elements seen, by natural order, in a min-heap whose head is the
 * smallest element kept.
 */
package com.ralrino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class TopKCollector<E extends Comparable> {
    private PriorityQueue<E> queue;
    private int capacity;

    public TopKCollector(int capacity) {
        // A zero or negative capacity throws IllegalStateException.
        if (capacity <= 0) {
            throw new IllegalStateException();
        }
        this.capacity = capacity;

        this.queue =  new PriorityQueue<>(this.capacity, new Comparator<E>() {
            @Override
            public int compare(E o1, E o2) {
                return o1.compareTo(o2);
            }
        });
    }

    /**
     * Once the heap is full, a new element replaces the head only if it is strictly larger.
     * Example: with capacity 2 holding 3 and 5, adding 4 evicts 3, while adding 3 again is
     * dropped.
     */
    public void add(E object) {
        if (queue.size() < capacity) {
            queue.add(object);
        } else if (object.compareTo(queue.peek()) > 0) {
            queue.poll();
            queue.add(object);
        }
    }

    /**
     * Returns the elements in heap order, not sorted.
     */
    public List<E> toList() {
        List<E> list = new ArrayList<>(queue);
        return list;
    }

    /**
     * Returns the elements in ascending natural order.
     */
    public List<E> toSortedList() {
        List<E> list = new ArrayList<>(queue);
        Collections.sort(list);
        return list;
    }
}
