/*
 * Copies the SYS_CHANNEL entries from ConfigManager into a new map on every call.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.project.support.config.code.ConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Channel code to channel name, from the SYS_CHANNEL dictionary.
 */
@Service
public class SysChannelServiceImpl implements SysChannelService {

    @Resource
    private ConfigManager configManager;

    @Override
    public Map<String, String> mapAll() {
        Map<String, String> map = new LinkedHashMap<>();
        // String.valueOf turns a null name into the text null; LinkedHashMap keeps the order in
        // which select returns entries.
        configManager.select("SYS_CHANNEL").forEach((code, name) -> map.put(code, String.valueOf(name)));
        return map;
    }
}
