package com.calvatro.oms.backend;

import com.calvatro.oms.backend.order.OmsOrderConfiguration;
import com.calvatro.oms.backend.order.web.OmsWebConfiguration;

import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;

/**
 * Starts the order service: the stand-ins of stubs/ are scanned here, the order module's own beans
 * come through the scan of its configuration, which also builds its own MyBatis session factories.
 */
@Configuration
@EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class, MybatisAutoConfiguration.class})
@ComponentScan(basePackages = {"com.calvatro", "ody", "golog", "com.jzt"},
        excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.calvatro\\.oms\\..*"))
@Import({OmsDataSourceConfiguration.class, OmsBeanConfiguration.class, OmsConfiguration.class, OmsOrderConfiguration.class,
        OmsWebConfiguration.class})
public class OmsOrderApplication {

    // Every com.calvatro.oms class is filtered out of the scan, so those configurations enter only
    // through the @Import list. Boot's own DataSource and MyBatis setup is excluded because the
    // pools and session factories are declared by hand.
    public static void main(String[] args) {
        SpringApplication.run(OmsOrderApplication.class, args);
    }
}
