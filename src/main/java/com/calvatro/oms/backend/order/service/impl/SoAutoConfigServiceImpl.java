/*
 * Finds the automatic-handling config row that fits a return type and system source. Both lookups
 * load the undeleted configs of one type in id order and let matchAny return the first config
 * whose settings fit. getReturnRejectBySysSource reads type 3 and first keeps only configs with
 * autoRejectStatus 1. matchAny checks each criterion against the bean property of the same name
 * and reads a setting as a comma-separated list of allowed values.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoAutoConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoAutoConfigVO;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;

@Service
public class SoAutoConfigServiceImpl extends OdyEntityService<SoAutoConfigPO, SoAutoConfigVO, PageQueryArgs, QueryArgs, SoAutoConfigMapper> implements SoAutoConfigService {

    @Resource
    private SoAutoConfigMapper mapper;

    @Override
    public SoAutoConfigMapper getMapper() {
        return mapper;
    }

    @Override
    public PageVO<SoAutoConfigVO> listSoAutoConfigPage(PageQueryArgs args) {
        return listPage(args);
    }

    @Override
    public SoAutoConfigPO getSoAutoConfig(int type, Integer returnType, String sysSource) {
        // The lowest id wins when several configs fit, because the list is sorted by ascending id
        // and matchAny stops at the first fit.
        return matchAny(match(returnType, sysSource), listPO(new Q().eq("type", type).eq("isDeleted", 0).asc("id")), true);
    }

    @Override
    public SoAutoConfigPO getReturnRejectBySysSource(Integer returnType, String sysSource) {
        List<SoAutoConfigPO> configs = listPO(new Q().eq("type", 3).eq("isDeleted", 0).asc("id")).stream()
                .filter(c -> Objects.equals(c.getAutoRejectStatus(), 1)).collect(Collectors.toList());
        return matchAny(match(returnType, sysSource), configs, true);
    }

    private static Map<String, Object> match(Integer returnType, String sysSource) {
        // A null returnType leaves that criterion out, so any return type matches. A null
        // sysSource becomes the string "null".
        return returnType == null ? ImmutableMap.of("appChannels", String.valueOf(sysSource))
                : ImmutableMap.of("returnType", returnType, "appChannels", String.valueOf(sysSource));
    }

    @Override
    public SoAutoConfigPO matchAny(Map<String, Object> matchMap, List<SoAutoConfigPO> configs, boolean blankMatchesAll) {
        for (SoAutoConfigPO config : configs) {
            BeanWrapper bw = new BeanWrapperImpl(config);
            boolean fits = matchMap.entrySet().stream().allMatch(e -> {
                // A criterion with no readable property on the config is ignored rather than
                // failing the match.
                if (!bw.isReadableProperty(e.getKey())) {
                    return true;
                }
                Object setting = bw.getPropertyValue(e.getKey());
                // A null or blank setting fits every value when blankMatchesAll is true and none
                // otherwise; both lookups in this class pass true.
                if (setting == null || StringUtils.isBlank(setting.toString())) {
                    return blankMatchesAll;
                }
                String value = String.valueOf(e.getValue());
                // Example: setting "1, 2,3" splits and trims to [1, 2, 3], so value 2 fits and
                // value 4 does not.
                return Arrays.stream(setting.toString().split(",")).map(String::trim).anyMatch(value::equals);
            });
            if (fits) {
                return config;
            }
        }
        // Reached when no config fits, including when the list is empty.
        return null;
    }
}
