/*
 * Wires the order module's MyBatis data access. Mapper interfaces in the mapper package are bound
 * to orderSessionFactory, which reads SQL from the XML files that orderMapperLocations finds and
 * runs statements through the orderMybatisPlugins chain. One AspectJ pointcut over the mapper
 * package carries two advisors, so calls into that package also pass through baseDaoInterceptor
 * and a QueryMemoryProtectedInterceptor. The session factory, plugin array, mapper locations and
 * pointcut are each skipped when a bean of the same name already exists.
 */
package com.calvatro.oms.backend.order.config;

import com.google.common.collect.Lists;
import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceSelectInterceptor;
import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceUpdateInterceptor;
import com.calvatro.db.mybatis.MapperFactoryBean;
import com.calvatro.db.mybatis.interceptor.BaseMapperInterceptor;
import com.calvatro.db.mybatis.interceptor.MybatisPageInterceptor;
import com.calvatro.oms.backend.core.OmsEnv;
import com.calvatro.oms.backend.core.db.OmsQueryCacheInterceptor;
import com.calvatro.oms.backend.core.db.ShardingQueryFixedInterceptor;
import com.calvatro.project.support.base.configuration.EnableProjectDbReadWrite;
import com.calvatro.project.support.base.configuration.EnableProjectTx;
import com.calvatro.project.support.db.MybatisQueryFilterInterceptor;
import com.calvatro.project.support.db.QueryMemoryProtectedInterceptor;

import golog.plugin.MybatisInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.plugin.Interceptor;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.SpringBootVFS;
import org.springframework.aop.Advisor;
import org.springframework.aop.Pointcut;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Both annotations get the same service package and the same pointcut bean name, so change them
 * together.
 */
@EnableProjectDbReadWrite(routingInterceptionPackage = "com.calvatro.oms.backend.order.service", routingPointcutBeanName = "orderTxPointcut")
@EnableProjectTx(txInterceptionPackage = "com.calvatro.oms.backend.order.service", txPointcutBeanName = "orderTxPointcut")
@MapperScan(basePackages = { "com.calvatro.oms.backend.order.mapper" },
        sqlSessionFactoryRef = "orderSessionFactory",
        factoryBean = MapperFactoryBean.class)
@Configuration
public class OrderDaoConfiguration {

    /**
     * 定义默认的SessionFactory
     */
    @ConditionalOnMissingBean(name = "orderSessionFactory")
    @Bean
    @DependsOn(value = "mapperConfig")
    public SqlSessionFactoryBean orderSessionFactory(@Qualifier("dataSource") DataSource dataSource,
                                                     @Qualifier("orderMybatisPlugins") Interceptor[] orderMybatisPlugins,
                                                     BaseMapperInterceptor baseMapperInterceptor,
                                                     List<Resource> orderMapperLocations) throws Exception {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        SqlSessionFactoryBean bean = new SqlSessionFactoryBean();
        bean.setDataSource(dataSource);
        // MyBatis splits alias packages on ',' or ';', so this registers two packages, the order
        // model and the task job model.
        bean.setTypeAliasesPackage("com.calvatro.oms.backend.order.model" + ";" + "com.calvatro.oms.backend.task.order.job.model");
        bean.setMapperLocations(orderMapperLocations.toArray(new Resource[orderMapperLocations.size()]));
        // This is a classpath: location, not classpath*:, so only the first matching
        // order-mybatis-config.xml on the classpath is read.
        bean.setConfigLocation(resolver.getResource("classpath:mybatis/order-mybatis-config.xml"));
        bean.setPlugins(orderMybatisPlugins);
        // SpringBootVFS lets MyBatis scan the alias packages when they sit inside a packaged
        // Spring Boot jar.
        bean.setVfs(SpringBootVFS.class);
        return bean;
    }

    /**
     * MyBatis插件列表
     */
    @ConditionalOnMissingBean(name = "orderMybatisPlugins")
    @Bean
    public Interceptor[] orderMybatisPlugins(BaseMapperInterceptor baseMapperInterceptor) {
        MybatisQueryFilterInterceptor queryFilterInterceptor = new MybatisQueryFilterInterceptor();
        queryFilterInterceptor.setDisableFilters(true);
        queryFilterInterceptor.setSelectAsAlias(false);

        // MyBatis wraps plugins in list order, so the last one added is outermost and intercepts
        // first. With sharding on, ShardingQueryFixedInterceptor is eighth and outermost;
        // otherwise MybatisInterceptor, the seventh, is.
        List<Interceptor> plugins = Lists.newArrayList(
                new MybatisPageInterceptor(),
                new OmsQueryCacheInterceptor(),
                new MybatisTraceSelectInterceptor(),
                new MybatisTraceUpdateInterceptor(),
                baseMapperInterceptor,
                queryFilterInterceptor,
                new MybatisInterceptor()
        );
        if (OmsEnv.isSharding()) {
            // The same filter instance is already in the list, so setting filterOnWhere here still
            // takes effect before the array is built.
            queryFilterInterceptor.setFilterOnWhere(true);
            plugins.add(new ShardingQueryFixedInterceptor());
        }
        return plugins.toArray(new Interceptor[0]);
    }

    /**
     * mapper文件所在路径 classpath*:mybatis/*Mapper.xml 和 classpath*:mybatis/order/*Mapper.xml
     */
    @ConditionalOnMissingBean(name = "orderMapperLocations")
    @Bean
    List<Resource> orderMapperLocations() throws Exception {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        List<Resource> resources = Lists.newArrayList();
        // classpath*: searches every classpath root and jar. The first pattern matches only files
        // directly under mybatis/, so the two patterns never return the same file.
        resources.addAll(Arrays.asList(resolver.getResources("classpath*:mybatis/*Mapper.xml")));
        resources.addAll(Arrays.asList(resolver.getResources("classpath*:mybatis/order/*Mapper.xml")));
        return resources;
    }

    /**
     * 定义切面规则
     */
    @ConditionalOnMissingBean(name = "orderMapperPointCut")
    @Bean
    public Pointcut orderMapperPointCut() {
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        String orderMapperPackage = "com.calvatro.oms.backend.order.mapper";
        // This yields execution(* com.calvatro.oms.backend.order.mapper..*.*(..)), which matches
        // any method of any type in the mapper package or its subpackages.
        pointcut.setExpression("execution(* " + orderMapperPackage + "..*.*(..))");
        return pointcut;
    }

    @Bean
    public Advisor orderBaseDaoAdvisor(org.aopalliance.intercept.Interceptor baseDaoInterceptor) {
        // The direct orderMapperPointCut() call goes through the @Configuration proxy and returns
        // the pointcut singleton, so both advisors share one pointcut.
        return new DefaultPointcutAdvisor(orderMapperPointCut(), baseDaoInterceptor);
    }

    @Bean
    public Advisor orderQueryMemoryProtectedAdvisor(Map<String, Integer> methodLimitedMap, Pointcut orderMapperPointCut) {
        QueryMemoryProtectedInterceptor interceptor = new QueryMemoryProtectedInterceptor();
        // The String-to-Integer limit map comes from another bean in the context and is handed
        // unchanged to the interceptor.
        interceptor.setMethodLimitedMap(methodLimitedMap);
        return new DefaultPointcutAdvisor(orderMapperPointCut, interceptor);
    }

    /**
     * 基于miscDataSource的TransactionManager
     */
    @Bean
    public DataSourceTransactionManager misc1TransactionManager(@Qualifier("miscDataSource") DataSource miscDataSource) {
        // This manager is bound to miscDataSource, not the dataSource behind orderSessionFactory,
        // so the transactions it manages do not span order mapper connections.
        return new DataSourceTransactionManager(miscDataSource);
    }

}
