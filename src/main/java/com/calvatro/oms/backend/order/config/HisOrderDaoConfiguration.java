/*
 * Builds a MyBatis SqlSessionFactoryBean on the hisReadDataSource, and MapperScan binds every
 * mapper interface in the his.mapper package to it by bean name. The mapper XML list comes from
 * the hisOrderMapperLocations bean, which merges two classpath patterns. The factory also needs
 * the orderMybatisPlugins interceptor array, and it is created only after the mapperConfig bean.
 */
package com.calvatro.oms.backend.order.config;

import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.MapperFactoryBean;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.plugin.Interceptor;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.SpringBootVFS;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

@MapperScan(basePackages = "com.calvatro.oms.backend.order.his.mapper", sqlSessionFactoryRef = "hisOrderSessionFactory", factoryBean = MapperFactoryBean.class)
@Configuration
public class HisOrderDaoConfiguration {

	/**
	 * Skipped when another bean named hisOrderSessionFactory exists; the MapperScan above then
	 * binds to that bean instead, since it refers to the factory only by name.
	 */
	@ConditionalOnMissingBean(name = "hisOrderSessionFactory")
	@DependsOn("mapperConfig")
	@Bean
	public SqlSessionFactoryBean hisOrderSessionFactory(@Qualifier("hisReadDataSource") DataSource dataSource,
														@Qualifier("orderMybatisPlugins") Interceptor[] orderMybatisPlugins,
														List<Resource> hisOrderMapperLocations) throws Exception{
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		SqlSessionFactoryBean bean = new SqlSessionFactoryBean();

		bean.setDataSource(dataSource);
		// Two alias packages in one string, which MyBatis splits on the semicolon.
		bean.setTypeAliasesPackage("com.calvatro.oms.backend.order.model;com.calvatro.oms.backend.task.order.job.model");
		bean.setMapperLocations(hisOrderMapperLocations.toArray(new Resource[hisOrderMapperLocations.size()]));
		bean.setConfigLocation(resolver.getResource("classpath:mybatis/order-mybatis-config.xml"));
		bean.setPlugins(orderMybatisPlugins);
		// SpringBootVFS lets MyBatis scan the alias packages inside a Spring Boot packaged jar.
		bean.setVfs(SpringBootVFS.class);

		return bean;
	}

	@ConditionalOnMissingBean(name = "hisOrderMapperLocations")
	@Bean
	List<Resource> hisOrderMapperLocations() throws Exception{
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		List<Resource> resources = Lists.newArrayList();
		// classpath*: collects matches from every classpath root and jar. A pattern with no match
		// adds nothing rather than failing.
		resources.addAll(Arrays.asList(resolver.getResources("classpath*:mybatis/*Mapper.xml")));
		resources.addAll(Arrays.asList(resolver.getResources("classpath*:mybatis/order/*Mapper.xml")));
		return resources;
	}
}
