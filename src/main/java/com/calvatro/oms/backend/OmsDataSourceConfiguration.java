/*
 * Declares four Hikari pools, one Redisson client and a JdbcTemplate over the stub pool. Spring
 * Boot binds each pool's settings from the prefix named on its method. Only the oms pool is
 * primary, so any unqualified DataSource injection receives it.
 */
package com.calvatro.oms.backend;

import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.redisson.Redisson;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The stores of the service. Databases (settings under datasource.*): oms for the orders, misc for
 * codes, dictionaries and data tasks, oms_his for the history copies, stub for the replacement
 * servers; and the Redis client (spring.redis.*).
 */
@Configuration
public class OmsDataSourceConfiguration {

    /**
     * Primary makes this the pool for every DataSource injected without a qualifier. The other
     * three pools must be requested by bean name, as stubJdbcTemplate does.
     */
    @Primary
    @Bean
    @ConfigurationProperties("datasource.oms")
    public DataSource dataSource() {
        return new HikariDataSource();
    }

    @Bean
    @ConfigurationProperties("datasource.misc")
    public DataSource miscDataSource() {
        return new HikariDataSource();
    }

    /**
     * The bean is named hisReadDataSource, but its settings come from the datasource.his prefix.
     */
    @Bean
    @ConfigurationProperties("datasource.his")
    public DataSource hisReadDataSource() {
        return new HikariDataSource();
    }

    @Bean
    @ConfigurationProperties("datasource.stub")
    public DataSource stubDataSource() {
        return new HikariDataSource();
    }

    @Bean(destroyMethod = "shutdown")
    public Redisson redisson(@Value("${spring.redis.host}") String host, @Value("${spring.redis.port}") int port) {
        Config config = new Config();
        config.useSingleServer().setAddress("redis://" + host + ":" + port);
        return (Redisson) Redisson.create(config);
    }

    @Bean
    public JdbcTemplate stubJdbcTemplate(@Qualifier("stubDataSource") DataSource stubDataSource) {
        return new JdbcTemplate(stubDataSource);
    }
}
