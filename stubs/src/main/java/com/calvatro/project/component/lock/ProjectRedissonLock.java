// Stand-in for the framework's Redis lock: hands on to Redisson's RLock (held until unlock, kept alive by its watchdog).
package com.calvatro.project.component.lock;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;

public class ProjectRedissonLock implements IProjectLock {

    private static final String PREFIX = "project_lock:";

    private final RedissonClient client;

    public ProjectRedissonLock(RedissonClient client) {
        this.client = client;
    }

    private RLock lockOf(String key) {
        return client.getLock(PREFIX + key);
    }

    @Override
    public boolean tryLock(String key) {
        return lockOf(key).tryLock();
    }

    @Override
    public boolean tryLock(String key, long time, TimeUnit unit) throws InterruptedException {
        return lockOf(key).tryLock(time, unit);
    }

    @Override
    public void lock(String key) {
        lockOf(key).lock();
    }

    @Override
    public void unlock(String key) {
        RLock lock = lockOf(key);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
