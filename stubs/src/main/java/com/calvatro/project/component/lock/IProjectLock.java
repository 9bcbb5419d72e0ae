// Stand-in for the framework's distributed lock by key.
package com.calvatro.project.component.lock;

import java.util.concurrent.TimeUnit;

public interface IProjectLock {

    /** Takes the lock if free, without waiting. */
    boolean tryLock(String key);

    /** Waits up to the given time for the lock. */
    boolean tryLock(String key, long time, TimeUnit unit) throws InterruptedException;

    void lock(String key);

    /** Releases the lock if the current thread holds it. */
    void unlock(String key);
}
