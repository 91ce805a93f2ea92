/*
 * Moves objects from any thread onto a Handler through a worker thread and a queue guarded by a
 * lock and condition. enqueue adds work only after start has created the worker. The loop waits
 * until the queue is non-empty and ready is true, polls one object and sends it as a Message whose
 * what comes from messageType, optionally delayed. In non-sticky mode each delivery clears ready,
 * so callers pace delivery with setReady(true). stop tears the worker down, drops pending Handler
 * messages and clears the queue.
 */
package com.synono.bizlive.utils;

import android.os.Handler;
import android.os.Message;

import com.synono.bizlive.control.FrameControl;

import io.reactivex.Observer;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageDispatcher implements FrameControl {
    private Thread worker;
    private volatile boolean stopped = false;
    /**
     * Gate checked by the loop; start sets it true and each delivery clears it unless sticky.
     */
    private boolean ready = false;
    private boolean sticky = false;
    private Handler handler;
    private Lock lock = new ReentrantLock();
    private Condition notEmpty = lock.newCondition();
    private Queue<Object> queue = new LinkedBlockingQueue<>();
    /**
     * Copied into Message.what when it equals one of the WHAT constants or 19000; any other value
     * leaves what at 0.
     */
    private int messageType;
    /**
     * 0 sends immediately; a positive value delays every message by that many milliseconds.
     */
    private long delayMillis = 0;
    public static final int WHAT_FIRST = 1100;
    public static final int WHAT_SECOND = 1200;
    public static final int WHAT_THIRD = 1400;
    public static final int WHAT_FOURTH = 1600;
    public boolean started = false;

    public MessageDispatcher(Handler handler, int messageType) {
        this.handler = handler;
        this.messageType = messageType;
    }

    public MessageDispatcher(Handler handler, int messageType, long delayMillis) {
        this.handler = handler;
        this.messageType = messageType;
        this.delayMillis = delayMillis;
    }


    public MessageDispatcher(Handler handler, boolean sticky, int messageType) {
        this.sticky = sticky;
        this.handler = handler;
        this.messageType = messageType;
    }

    public MessageDispatcher(Handler handler, boolean sticky, int messageType, long delayMillis) {
        this.sticky = sticky;
        this.handler = handler;
        this.messageType = messageType;
        this.delayMillis = delayMillis;
    }

    public MessageDispatcher(Observer<Message> messageQueue, int messageType) {
        this.messageType = messageType;
    }

    /**
     * A second start while a worker exists does nothing; start also sets ready true, so the first
     * queued message is delivered without a setReady call.
     */
    public void start() {
        if (worker == null) {
            stopped = false;
            ready = true;
            worker = new Thread(loop);
            worker.start();
            started = true;

        }
    }

    public void stop() {
        if (worker != null) {
            // Messages already posted to the Handler, delayed ones included, are removed; later
            // polls find handler null and send nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            stopped = true;
            // Signalling under the lock wakes a loop waiting for messages; the interrupt then
            // breaks an await still blocked because ready is false, and join waits up to one
            // second.
            lock.lock();
            notEmpty.signal();
            lock.unlock();
            try {
                worker.interrupt();
                worker.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            queue.clear();
            worker = null;
        }
    }

    public void enqueue(Object msg) {
        try {
            // Messages sent before start or after stop, and null messages, are dropped.
            if (worker == null || msg == null) {
                return;
            }
            lock.lock();
            // Adding and signalling under the lock keeps them atomic with the loop's empty check,
            // so a wake-up is not lost.
            queue.add(msg);
            notEmpty.signal();
            lock.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setReady(true) releases the next message; setReady(false) pauses delivery after the current
     * one.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        lock.lock();
        notEmpty.signal();
        lock.unlock();
    }

    protected Runnable loop = new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                Object message = null;
                lock.lock();
                try {
                    // Waits while ready is false even after stop; an empty queue only holds the
                    // loop while it is running.
                    while ((!stopped && queue.isEmpty()) || !ready) {
                        notEmpty.await();
                    }
                    // without sticky mode each delivery waits for the next setReady(true)
                    if (!sticky) {
                        ready = false;
                    }
                    // Returns null if the wait ended on stop with an empty queue; the null check
                    // below then skips sending.
                    message = queue.poll();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }

                try {
                    // Sending happens outside the lock, so a slow Handler call does not block
                    // enqueue.
                    if (handler != null && message != null) {
                        Message msg = new Message();
                        switch (messageType) {
                            case WHAT_FIRST:
                                msg.what = WHAT_FIRST;
                                break;
                            case WHAT_SECOND:
                                msg.what = WHAT_SECOND;
                                break;
                            case WHAT_THIRD:
                                msg.what = WHAT_THIRD;
                                break;
                            case WHAT_FOURTH:
                                msg.what = WHAT_FOURTH;
                                break;
                            case 19000:
                                msg.what = 19000;
                                break;

                        }
                        msg.obj = message;
                        if (delayMillis == 0) {
                            if (msg != null)
                                handler.sendMessage(msg);
                        } else {
                            if (msg != null)
                                handler.sendMessageDelayed(msg, delayMillis);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    };
}
