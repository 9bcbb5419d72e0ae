// Stand-in for the framework's static dictionary lookups over misc.code and misc.area.
package com.calvatro.project.support.cache;

import com.calvatro.project.support.config.area.AreaManager;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class DictUtils {

    private static ConfigManager configManager;
    private static AreaManager areaManager;

    public DictUtils(ConfigManager configManager, AreaManager areaManager) {
        DictUtils.configManager = configManager;
        DictUtils.areaManager = areaManager;
    }

    /** The name of the code in the category (current language); null when absent. */
    public static String getName(String category, Object code) {
        if (code == null) {
            return null;
        }
        Object name = configManager.select(category).get(String.valueOf(code));
        return name == null ? null : name.toString();
    }

    /** The code whose name in the category (current language) is the given one; null when absent. */
    public static String getCode(String category, Object name) {
        if (name == null) {
            return null;
        }
        return configManager.list(category).stream().filter(c -> Objects.equals(c.getName(), String.valueOf(name)))
                .map(Code::getCode).findFirst().orElse(null);
    }

    public static String getAreaName(int code, int parentCode) {
        return areaManager.getName(code, parentCode);
    }
}
