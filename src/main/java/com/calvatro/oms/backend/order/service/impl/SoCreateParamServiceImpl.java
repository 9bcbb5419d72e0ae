/*
 * Reads back the raw parameters an order was created with and uses the OdyEntityService base for
 * standard entity operations. getParams looks up the inputParam text saved for an order code and
 * turns that JSON back into a CreateSoDTO. It gives null when nothing usable is stored.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.mapper.SoCreateParamMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.model.vo.SoCreateParamVO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SoCreateParamServiceImpl extends OdyEntityService<SoCreateParamPO, SoCreateParamVO, PageQueryArgs, QueryArgs, SoCreateParamMapper> implements SoCreateParamService {

    @Resource
    private SoCreateParamMapper mapper;

    @Override
    public SoCreateParamMapper getMapper() {
        return mapper;
    }

    /**
     * Returns null when there is no row, the value is null, or the text is whitespace only, such
     * as "  ". Malformed JSON makes the parse call throw instead.
     */
    @Override
    public CreateSoDTO getParams(String orderCode) {
        // 取外部传入参数
        SessionHelper.disableFilterStoreIds();
        // Declared outside the try so the value is still available after the finally block has
        // switched the filter back on.
        String inputParam;
        try {
            // Selects only the inputParam column of the row matching orderCode, with the session
            // store-id filter turned off for this one call.
            inputParam = mapper.getForString(new Q("inputParam").eq("orderCode", orderCode));
        } finally {
            // This runs whether the lookup returns normally or throws, so the store filter is
            // always switched back on.
            SessionHelper.enableFilterStoreIds();
        }
        // 解析参数
        if (StringUtils.hasText(inputParam)) {
            // Fastjson copies the stored JSON fields onto a new CreateSoDTO.
            CreateSoDTO dto = JSON.parseObject(inputParam, CreateSoDTO.class);
            return dto;
        }
        return null;
    }
}
