// Stand-in for the framework's data-layer beans that the module's DAO configuration expects: the order
// transaction manager (also the one of @Transactional), the misc transaction manager, the JdbcDaos, the mapper advice and its row limits.
package com.calvatro.project.support.base.configuration;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionManager;
import org.springframework.transaction.annotation.TransactionManagementConfigurer;

import com.calvatro.db.jdbc.JdbcDao;

@Configuration
public class ProjectDbConfiguration implements TransactionManagementConfigurer, BeanFactoryAware {
    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public TransactionManager annotationDrivenTransactionManager() {
        return beanFactory.getBean("transactionManager", TransactionManager.class);
    }

    /** Only ordered before the session factories (@DependsOn); the generic statements need no global setup. */
    @Bean
    public Object mapperConfig() {
        return new Object();
    }

    /** Advice on the mapper methods; the generic SQL is built inside MyBatis, so calls pass straight through. */
    @Bean
    public MethodInterceptor baseDaoInterceptor() {
        return invocation -> invocation.proceed();
    }

    /** Row limits per mapper method ("SoMapper.list": 5000), from the setting oms.query.method-limited. */
    @Bean
    public Map<String, Integer> methodLimitedMap(Environment env) {
        return Binder.get(env).bind("oms.query.method-limited", Bindable.mapOf(String.class, Integer.class)).orElseGet(HashMap::new);
    }

    @Bean
    @ConditionalOnMissingBean(name = "transactionManager")
    public DataSourceTransactionManager transactionManager(@Qualifier("dataSource") DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean
    @ConditionalOnMissingBean(name = "miscTransactionManager")
    public DataSourceTransactionManager miscTransactionManager(@Qualifier("miscDataSource") DataSource miscDataSource) {
        return new DataSourceTransactionManager(miscDataSource);
    }

    @Bean
    @Qualifier("misc")
    public JdbcDao miscJdbcDao(@Qualifier("miscDataSource") DataSource miscDataSource) {
        return new JdbcDao(miscDataSource);
    }

    @Bean
    @Qualifier("oms")
    public JdbcDao omsJdbcDao(@Qualifier("dataSource") DataSource dataSource) {
        return new JdbcDao(dataSource);
    }
}
