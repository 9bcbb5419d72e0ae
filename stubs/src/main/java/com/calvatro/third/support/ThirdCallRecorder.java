// Stand-in for the outside systems' side of third-party calls: every call is recorded in stub.third_call (system, action, target, request, response).
package com.calvatro.third.support;

import com.alibaba.fastjson.JSON;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class ThirdCallRecorder {

    private final JdbcTemplate jdbc;

    public ThirdCallRecorder(@Qualifier("stubJdbcTemplate") JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    public void record(String system, String action, String target, Object request, Object response) {
        jdbc.update("INSERT INTO third_call (system_name, action, target, request, response) VALUES (?, ?, ?, ?, ?)",
                system, action, target, JSON.toJSONString(request), JSON.toJSONString(response));
    }

    public JdbcTemplate jdbc() {
        return jdbc;
    }
}
