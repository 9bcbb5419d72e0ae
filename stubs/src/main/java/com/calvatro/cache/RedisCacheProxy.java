// Stand-in for the framework's Redis cache client: Redisson buckets on the program's Redis.
package com.calvatro.cache;

import com.calvatro.project.component.cache.RedissonClientBuilder;

import java.time.Duration;

import javax.annotation.PreDestroy;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.springframework.stereotype.Component;

@Component
public class RedisCacheProxy extends BaseProxy {

    private final RedissonClient client = RedissonClientBuilder.fromOccXml("cache", null).build();

    @PreDestroy
    public void close() {
        client.shutdown();
    }

    private RBucket<Object> bucket(String key) {
        return client.getBucket(key);
    }

    @Override
    public Object get(String key) {
        return bucket(key).get();
    }

    @Override
    public boolean put(String key, Object value) {
        bucket(key).set(value);
        return true;
    }

    @Override
    public boolean put(String key, Object value, int minutes) {
        if (minutes <= 0) {
            return put(key, value);
        }
        bucket(key).set(value, Duration.ofMinutes(minutes));
        return true;
    }

    @Override
    public boolean add(String key, Object value, int minutes) {
        return minutes <= 0 ? bucket(key).setIfAbsent(value) : bucket(key).setIfAbsent(value, Duration.ofMinutes(minutes));
    }

    @Override
    public boolean putWithSecond(String key, Object value, long seconds) {
        bucket(key).set(value, Duration.ofSeconds(seconds));
        return true;
    }

    @Override
    public boolean remove(String key) {
        return bucket(key).delete();
    }
}
