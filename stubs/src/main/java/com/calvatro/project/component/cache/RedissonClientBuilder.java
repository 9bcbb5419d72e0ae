// Stand-in for the framework's Redisson client builder: single Redis server, address from the caller or the settings.
package com.calvatro.project.component.cache;

import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import org.apache.commons.lang3.StringUtils;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SingleServerConfig;

public class RedissonClientBuilder {

    private String server;
    private String password;

    /** host:port, or redis://host:port. */
    public RedissonClientBuilder server(String server) {
        this.server = server;
        return this;
    }

    public RedissonClientBuilder password(String password) {
        this.password = password;
        return this;
    }

    /**
     * The Redis of the namespace's config-centre file; here the program's settings
     * spring.redis.host / port / password (localhost:6379 when unset).
     */
    public static RedissonClientBuilder fromOccXml(String namespace, String uri) {
        String host = OccPropertiesLoaderUtils.getSetting("spring.redis.host", "localhost");
        String port = OccPropertiesLoaderUtils.getSetting("spring.redis.port", "6379");
        return new RedissonClientBuilder().server(host + ":" + port)
                .password(OccPropertiesLoaderUtils.getSetting("spring.redis.password", null));
    }

    public RedissonClient build() {
        Config config = new Config();
        SingleServerConfig single = config.useSingleServer()
                .setAddress(server.contains("://") ? server : "redis://" + server);
        if (StringUtils.isNotEmpty(password)) {
            single.setPassword(password);
        }
        return Redisson.create(config);
    }
}
