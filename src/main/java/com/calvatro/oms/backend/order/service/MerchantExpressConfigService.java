/*
 * Extends the generic base service for MerchantExpressConfigPO, using MerchantExpressConfigDTO as
 * the third type argument.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.MerchantExpressConfigDTO;
import com.calvatro.oms.backend.order.model.po.MerchantExpressConfigPO;
import com.calvatro.oms.backend.order.model.vo.MerchantExpressConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface MerchantExpressConfigService extends IBaseService<Long, MerchantExpressConfigPO, MerchantExpressConfigDTO, MerchantExpressConfigVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes QueryArgs rather than PageQueryArgs and returns an unpaged list.
     */
    List<MerchantExpressConfigVO> listForLike(QueryArgs query);
}
