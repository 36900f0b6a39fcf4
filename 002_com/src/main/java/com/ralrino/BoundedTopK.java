/*
 * Keeps the largest capacity elements offered so far. A min-heap ordered by compareTo holds them,
 * so the smallest kept element sits at the head and is the one evicted when something larger
 * arrives.
 */
package com.ralrino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class BoundedTopK<E extends Comparable> {
    private int capacity;
    private PriorityQueue<E> heap;

    public BoundedTopK(int capacity) {
        if (capacity <= 0) {
            // A zero or negative capacity fails at construction rather than producing a set that
            // can never hold anything.
            throw new IllegalStateException();
        }
        this.capacity = capacity;
        heap = new PriorityQueue<>(capacity, new Comparator<E>() {
            @Override
            public int compare(E o1, E o2) {
                return o1.compareTo(o2);
            }
        });
    }

    public void offer(E e) {
        if (heap.size() < capacity) {
            heap.add(e);
        } else if (e.compareTo(heap.peek()) > 0) {
            // Once full, a new element replaces the head only if it is strictly greater. With
            // capacity 2 holding 3 and 5, offering 4 evicts 3, and offering 3 is dropped.
            heap.poll();
            heap.add(e);
        }
    }

    public List<E> toList() {
        // The list is in heap order, not sorted order.
        return new ArrayList<>(heap);
    }

    public List<E> toSortedList() {
        List<E> sorted = new ArrayList<>(heap);
        Collections.sort(sorted);
        return sorted;
    }
}
