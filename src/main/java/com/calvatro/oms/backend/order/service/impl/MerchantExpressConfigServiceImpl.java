/*
 * Manages merchant express configurations through the generic EntityService CRUD flow. Add and
 * update first reject a configuration whose delivery company id, or whose name, is already used
 * within the same merchant, excluding the record itself. Listing and paging pass their filters
 * through OmsHelper.filterCompanyIdAndUndeleted. Batch delete refuses when any delivery rule still
 * refers to a deleted config's exact merchant and delivery company pair.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.common.utils.numeric.LongUtil;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.MerchantExpressConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryRuleMapper;
import com.calvatro.oms.backend.order.model.dto.MerchantExpressConfigDTO;
import com.calvatro.oms.backend.order.model.po.MerchantExpressConfigPO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRulePO;
import com.calvatro.oms.backend.order.model.vo.MerchantExpressConfigVO;
import com.calvatro.oms.backend.order.service.MerchantExpressConfigService;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.EntityService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.tomcat.util.buf.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 商家快递配置Service
 * </p>
 */
@Service
public class MerchantExpressConfigServiceImpl extends EntityService<MerchantExpressConfigPO,MerchantExpressConfigDTO,MerchantExpressConfigVO,PageQueryArgs,QueryArgs, MerchantExpressConfigMapper> implements MerchantExpressConfigService {

    /**
     * Returned by getMapper, so the inherited CRUD methods run against this mapper.
     */
    @Resource
    private MerchantExpressConfigMapper mapper;
    @Resource
    private SoDeliveryRuleMapper soDeliveryRuleMapper;

    @Override
    public MerchantExpressConfigMapper getMapper() {
        return mapper;
    }

    /**
     * The duplicate check runs before the base class converts the DTO, so a conflict aborts the
     * add before anything is written.
     */
    @Override
    protected MerchantExpressConfigPO beforeAdd(MerchantExpressConfigDTO dto) throws Exception {
        checkDuplicateConfig(dto);
        return super.beforeAdd(dto);
    }

    @Override
    protected MerchantExpressConfigPO beforeUpdate(MerchantExpressConfigDTO dto) throws Exception {
        checkDuplicateConfig(dto);
        return super.beforeUpdate(dto);
    }

    /**
     * Page queries match deliveryCompanyName with LIKE instead of equality.
     */
    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs query) {
        return new QueryParamBuilder(query).withLikeKeys("deliveryCompanyName").buildQueryParam();
    }

    @Override
    protected void beforeListPage(AbstractQueryFilterParam<?> filterParam) {
        OmsHelper.filterCompanyIdAndUndeleted(filterParam);
        super.beforeListPage(filterParam);
    }

    @Override
    protected void beforeList(AbstractQueryFilterParam<?> filterParam) {
        OmsHelper.filterCompanyIdAndUndeleted(filterParam);
        super.beforeList(filterParam);
    }

    /**
     * Runs two count queries, the id check first (080066) and then the name check (080067). For
     * example, editing id 5 with delivery company D1 under merchant 10 counts rows where id != 5,
     * deliveryCompanyId = D1 and merchantId = 10, and any match throws. A new record has a blank
     * id, so nothing is excluded. A null merchantId drops that condition, widening the check to
     * every merchant.
     */
    private void checkDuplicateConfig(MerchantExpressConfigDTO dto) {
        EntityQueryParam idParam = new QueryParamBuilder(new QueryArgs(), "id", "deliveryCompanyId").buildEntityQueryParam(MerchantExpressConfigPO.class, "e");
        if(!LongUtil.isBlank(dto.getId())){
            idParam.neq("id", dto.getId());
        }
        idParam.eq("deliveryCompanyId",dto.getDeliveryCompanyId());
        if(dto.getMerchantId() != null){
            idParam.eq("merchantId",dto.getMerchantId());
        }
        OmsHelper.filterCompanyIdAndUndeleted(idParam);
        Integer idCount = mapper.count(idParam);
        if(idCount > 0){
            throw OdyExceptionFactory.businessException("080066");
        }

        EntityQueryParam nameParam = new QueryParamBuilder(new QueryArgs(), "id", "deliveryCompanyName").buildEntityQueryParam(MerchantExpressConfigPO.class, "e");
        if(!LongUtil.isBlank(dto.getId())){
            nameParam.neq("id", dto.getId());
        }
        nameParam.eq("deliveryCompanyName",dto.getDeliveryCompanyName());
        if(dto.getMerchantId() != null){
            nameParam.eq("merchantId",dto.getMerchantId());
        }
        OmsHelper.filterCompanyIdAndUndeleted(nameParam);
        Integer nameCount = mapper.count(nameParam);
        if(nameCount > 0){
            throw OdyExceptionFactory.businessException("080067");
        }
    }

    @Override
    public List<MerchantExpressConfigVO> listForLike(QueryArgs query) {
        QueryParam queryParam = new QueryParamBuilder(query).withLikeKeys("deliveryCompanyName").buildQueryParam();
        return list(queryParam);
    }

    /**
     * The rule lookup uses two independent IN lists, which can also return cross combinations, so
     * the exact pairs are compared afterwards. With configs (1, X) and (2, Y), a rule (1, Y) is
     * fetched but does not block the delete, because (1, Y) is not one of the configs.
     */
    @Override
    public void deletesWithTx(Long[] ids) {
        List<MerchantExpressConfigPO> merchantExpressConfigList = listPO(new Q().in("id", ids));
        Set<Long> merchantIdSet = merchantExpressConfigList.stream().map(MerchantExpressConfigPO::getMerchantId).collect(Collectors.toSet());
        Set<String> deliveryCompanyIdSet = merchantExpressConfigList.stream().map(MerchantExpressConfigPO::getDeliveryCompanyId).collect(Collectors.toSet());
        List<SoDeliveryRulePO> soDeliveryRulePOs = soDeliveryRuleMapper.list(new Q().in("merchantId", merchantIdSet).in("deliveryCompanyId", deliveryCompanyIdSet));
        List<Pair<Long, String>> merchantDeliveryCompanyId = soDeliveryRulePOs.stream().map(item -> Pair.of(item.getMerchantId(), item.getDeliveryCompanyId())).collect(Collectors.toList());
        List<MerchantExpressConfigPO> existRule = merchantExpressConfigList.stream().filter(item -> merchantDeliveryCompanyId.contains(Pair.of(item.getMerchantId(), item.getDeliveryCompanyId()))).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(existRule)){
            // The error carries the distinct delivery company names of every blocked config joined
            // into one string; nothing is deleted in that case.
            throw OdyExceptionFactory.businessException("070013", StringUtils.join(existRule.stream().map(MerchantExpressConfigPO::getDeliveryCompanyName).collect(Collectors.toSet())));
        }
        super.deletesWithTx(ids);
    }
}
