// Stand-in for the framework's in-memory cache manager (Caffeine); also Spring's CacheManager for @Cacheable("ODY_MEMORY_CACHE").
package com.calvatro.project.component.cache;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class ProjectCacheManager extends CaffeineCacheManager {

    public static final String MEMORY_CACHE = "ODY_MEMORY_CACHE";

    public ProjectCacheManager(@Value("${stub.cache.memory-seconds:600}") long seconds) {
        setCaffeine(Caffeine.newBuilder().expireAfterWrite(Duration.ofSeconds(seconds)).maximumSize(10000));
        setCacheNames(java.util.Collections.singleton(MEMORY_CACHE));
        setAllowNullValues(true);
    }
}
