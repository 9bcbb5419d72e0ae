// Stand-in for the flow engine's MyBatis registration: its mappers run on the order database's session factory.
package com.calvatro.util.flow.core;

import com.calvatro.db.mybatis.MapperFactoryBean;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan(basePackages = "com.calvatro.util.flow.core.mapper", sqlSessionFactoryRef = "orderSessionFactory",
        factoryBean = MapperFactoryBean.class)
public class FlowMapperConfiguration {
}
