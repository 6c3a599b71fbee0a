/*
 * One thread per timer sleeps on its own monitor: resetTimer moves the deadline and wakes it so
 * the wait starts again, and stopTimer ends it. onTimeUp is called outside the lock, so a slow
 * listener does not block resets from the UI thread.
 */
package cn.org.bjca.anysign.core.input;

/**
 * Input timer of a drawing view: fires onTimeUp once the given time has passed since it was
 * started or last reset, then waits for the next reset. It keeps running (as a daemon) until
 * stopTimer, so it is started only once.
 */
public abstract class InputTimerThread extends Thread {

    private final long timeoutMillis;
    /**
     * When the timer fires next; 0 while it waits for a reset.
     */
    private long deadline;
    private boolean stopped;

    protected InputTimerThread(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        setDaemon(true);
    }

    public synchronized void resetTimer() {
        deadline = System.currentTimeMillis() + timeoutMillis;
        notifyAll();
    }

    public synchronized void stopTimer() {
        stopped = true;
        notifyAll();
    }

    protected abstract void onTimeUp();

    @Override
    public void run() {
        // Arms the first deadline at start, so the timer fires once even if it is never reset.
        resetTimer();
        while (true) {
            synchronized (this) {
                try {
                    while (!stopped) {
                        long now = System.currentTimeMillis();
                        if (deadline == 0) {
                            // Disarmed: sleeps until a reset or a stop.
                            wait();
                        } else if (now < deadline) {
                            // Waits for the time that is left; every wake checks again, because a
                            // reset may have moved the deadline or the wake may be spurious.
                            wait(deadline - now);
                        } else {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without firing.
                    return;
                }
                if (stopped) {
                    return;
                }
                // Disarms before firing, so each reset yields at most one onTimeUp.
                deadline = 0;
            }
            onTimeUp();
        }
    }
}
