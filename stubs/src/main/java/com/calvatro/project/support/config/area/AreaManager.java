// Stand-in for the framework's region tree: misc.area (province, city, district), cached briefly.
package com.calvatro.project.support.config.area;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AreaManager {

    private final JdbcTemplate jdbc;
    private final LoadingCache<String, List<Area>> all;

    public AreaManager(@Qualifier("miscDataSource") DataSource miscDataSource,
                       @Value("${stub.config.cache-seconds:30}") long cacheSeconds) {
        this.jdbc = new JdbcTemplate(miscDataSource);
        this.all = Caffeine.newBuilder().expireAfterWrite(Duration.ofSeconds(cacheSeconds)).build(k -> load());
    }

    private List<Area> load() {
        return jdbc.query("select code, name, parent_code, level from area where is_deleted = 0 order by level, sort, code",
                new BeanPropertyRowMapper<>(Area.class));
    }

    private List<Area> areas() {
        return all.get("");
    }

    public List<Area> list(AreaQuery query) {
        return areas().stream()
                .filter(a -> query.getParentCode() == null || query.getParentCode().equals(a.getParentCode()))
                .filter(a -> query.getLevel() == null || query.getLevel().equals(a.getLevel()))
                .collect(Collectors.toList());
    }

    /** The name of the area with this code under that parent; null when there is none. */
    public String getName(int code, int parentCode) {
        return areas().stream().filter(a -> a.getCode() == code && a.getParentCode() == parentCode)
                .map(Area::getName).findFirst().orElse(null);
    }

    /**
     * The district named regionName in the city named cityName (in the province named provinceName
     * when given); names match exactly, else by prefix (a name given without its suffix). Null when not found.
     */
    public AreaUnit getUnit(AreaUnitQuery query) {
        List<Area> areas = areas();
        for (Area region : areas) {
            if (region.getLevel() != 3 || !matches(region.getName(), query.getRegionName())) {
                continue;
            }
            Area city = find(areas, region.getParentCode());
            if (city == null || !matches(city.getName(), query.getCityName())) {
                continue;
            }
            Area province = find(areas, city.getParentCode());
            if (province == null || (query.getProvinceName() != null && !matches(province.getName(), query.getProvinceName()))) {
                continue;
            }
            AreaUnit unit = new AreaUnit();
            unit.setProvinceCode(province.getCode());
            unit.setProvinceName(province.getName());
            unit.setCityCode(city.getCode());
            unit.setCityName(city.getName());
            unit.setRegionCode(region.getCode());
            unit.setRegionName(region.getName());
            return unit;
        }
        return null;
    }

    private static Area find(List<Area> areas, Integer code) {
        return areas.stream().filter(a -> Objects.equals(a.getCode(), code)).findFirst().orElse(null);
    }

    private static boolean matches(String name, String wanted) {
        return wanted != null && !wanted.isEmpty() && name != null && name.startsWith(wanted.trim());
    }
}
