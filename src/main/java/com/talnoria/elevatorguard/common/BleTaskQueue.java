/*
 * First-in, first-out queue of BLE tasks held as Runnables. offer appends under a lock on
 * BleService.class, poll removes the head or returns a text marker when the queue is empty, and
 * peek throws NoSuchElementException when the queue is empty.
 */
package com.talnoria.elevatorguard.common;

import com.talnoria.elevatorguard.service.BleService;

import java.util.LinkedList;

public class BleTaskQueue {
    private LinkedList<Runnable> queue = new LinkedList<>();

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public int size() {
        return queue.size();
    }

    public Runnable peek(){
        return queue.getFirst();
    }
    
    public void clear(){
        queue.clear();
    }

    public Object poll() {
        if (!isEmpty()) {
            return queue.removeFirst();
        } else {
            return "队列为空";
        }
    }

    public void offer(Runnable runnable) {
        synchronized (BleService.class) {
            queue.addLast(runnable);
        }
    }

}
