/*
 * Spring Boot calls run once after the context starts. It reads the dictionary rows and, for each
 * code naming a field of InitializedSoConstant, converts the row's name text to the field's type
 * and assigns it statically. OmsDecouplingServiceImpl later reads these lists by reflection, so
 * their contents before this runner finishes are whatever InitializedSoConstant declares.
 */
package com.calvatro.oms.backend.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Fills the channel settings of InitializedSoConstant at start from the dictionary table dict_code
 * (category channel_code_bussiness, code = field name, name = value, only available rows).
 */
@Component
public class MyCommandLineRunner implements CommandLineRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(MyCommandLineRunner.class);
    private static final String CATEGORY = "channel_code_bussiness";

    @Resource(name = "dataSource")
    private DataSource dataSource;

    @Override
    public void run(String... args) {
        // Uses a new JdbcTemplate on the dataSource bean. A database error is not caught, so it
        // propagates out of run and fails startup.
        List<Map<String, Object>> rows = new JdbcTemplate(dataSource).queryForList(
                "SELECT code, name FROM dict_code WHERE category = ? AND is_available = 1 AND (is_deleted = 0 OR is_deleted IS NULL)",
                CATEGORY);
        for (Map<String, Object> row : rows) {
            String code = (String) row.get("code");
            try {
                // getDeclaredField finds declared fields of any visibility but not inherited ones.
                // A code matching no field is logged and skipped.
                dictConfigRefreshDo((String) row.get("name"), InitializedSoConstant.class.getDeclaredField(code));
            } catch (NoSuchFieldException e) {
                LOGGER.warn("dict_code {} names no setting of InitializedSoConstant", code);
            }
        }
        // The count is of rows read, including rows that were skipped.
        LOGGER.info("InitializedSoConstant: {} settings read from dict_code", rows.size());
    }

    /**
     * Sets the static setting field from the dictionary value: a list from comma separated values, a map
     * from a JSON object, a string as it is; a null value (row unavailable) empties it.
     */
    public void dictConfigRefreshDo(String value, Field field) {
        if (Modifier.isFinal(field.getModifiers())) {
            // A final field keeps its declared value because the dictionary cannot override it.
            LOGGER.warn("InitializedSoConstant.{} is fixed, dictionary value ignored", field.getName());
            return;
        }
        Object setting;
        if (List.class.isAssignableFrom(field.getType())) {
            // Example: " A, ,B" splits to [" A"," ","B"], is trimmed to ["A","","B"], and after
            // empties are dropped becomes ["A","B"].
            setting = value == null ? new ArrayList<String>() : Arrays.stream(value.split(","))
                    .map(String::trim).filter(StringUtils::isNotEmpty).collect(Collectors.toCollection(ArrayList::new));
        } else if (Map.class.isAssignableFrom(field.getType())) {
            // Blank text gives an empty map. Text that is not valid JSON makes parseObject throw a
            // runtime exception, which is not caught here and aborts run.
            setting = StringUtils.isBlank(value) ? new HashMap<String, String>()
                    : JSON.parseObject(value, new TypeReference<HashMap<String, String>>() {
            });
        } else {
            // Any other field type receives a String. A field whose type is not compatible makes
            // field.set throw IllegalArgumentException, which is not caught.
            setting = value == null ? "" : value.trim();
        }
        try {
            // The null target works because the fields are static. A non-public field fails here
            // and ends in the IllegalAccessException branch.
            field.set(null, setting);
            LOGGER.info("InitializedSoConstant.{} = {}", field.getName(), setting);
        } catch (IllegalAccessException e) {
            LOGGER.error("InitializedSoConstant.{} not set", field.getName(), e);
        }
    }
}
