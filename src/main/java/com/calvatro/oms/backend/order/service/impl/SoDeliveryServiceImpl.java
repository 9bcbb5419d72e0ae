/*
 * Returns delivery records for a list of package codes, grouped by order code or by package code
 * depending on codeField. getInfoByPackageCodes loads the deliveries and copies the deliverer name
 * and mobile from the matching package rows. It then fills or strips the remark placeholders,
 * sorts the records newest logistics time first when every record has one, and finally buckets
 * them into the result map.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryVO;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SoDeliveryServiceImpl extends OdyEntityService<SoDeliveryPO, SoDeliveryVO, PageQueryArgs, QueryArgs, SoDeliveryMapper> implements SoDeliveryService {

    @Resource
    private SoDeliveryMapper mapper;
    @Resource
    private SoPackageMapper soPackageMapper;

    @Override
    public SoDeliveryMapper getMapper() {
        return mapper;
    }

    public SoPackageMapper getSoPackageMapper() {
        return HisOrderUtil.getMapper(soPackageMapper,SoPackageMapper.class);
    }

    @Override
    public Map<String, List<SoDeliveryVO>> getInfoByPackageCodes(List<String> codes, String codeField) throws Exception {
        // Null or empty codes raise business exception 070091. When nothing is found, an empty map
        // is returned.
        if (CollectionUtils.isEmpty(codes)) {
            throw OdyExceptionFactory.businessException("070091");
        }

        Map<String, List<SoDeliveryVO>> resultMap = Maps.newHashMap();

        // The lookup always uses packageCode, even when codeField asks for grouping by orderCode.
        List<SoDeliveryVO> deliverys = this.list(new Q().in("packageCode", codes));
        if (CollectionUtils.isEmpty(deliverys)) {
            return resultMap;
        }

        // 补充配送员姓名手机号
        List<SoPackagePO> packagePOList = soPackageMapper.list(new QueryParam().in("packageCode", codes));
        if (!CollectionUtils.isEmpty(packagePOList)) {
            // Package codes must be unique among the returned packages, because toMap throws
            // IllegalStateException on a duplicate key.
            Map<String, SoPackagePO> packageMap = packagePOList.parallelStream().collect(Collectors.toMap(SoPackagePO::getPackageCode, Functions.identity()));
            deliverys.forEach(t-> {
                SoPackagePO soPackagePO = packageMap.get(t.getPackageCode());
                if(soPackagePO != null){
                    t.setDeliverName(soPackagePO.getDeliverName());
                    t.setDeliverMobile(soPackagePO.getDeliverMobile());
                }
            });
        }
        // 补充配送员姓名手机号
        if (!CollectionUtils.isEmpty(deliverys)) {
            for(SoDeliveryVO delivery:deliverys){
                String remark = delivery.getRemark();
                if (StringUtils.isNotBlank(remark)) {
                    // With a blank deliverer name, the whole contact sentence is removed, but only
                    // when the remark contains that exact sentence; otherwise the placeholders
                    // stay in the text. Both checks test the original remark, so after the
                    // sentence is removed the second replace finds nothing.
                    if(delivery.getRemark().contains("{deliverName}")){
                        if(StringUtils.isNotBlank(delivery.getDeliverName())){
                            remark = remark.replace("{deliverName}",delivery.getDeliverName());
                        }else{
                            remark = remark.replace("如您未收到商品，可以联系配送员：{deliverName}，电话：{deliverMobile}","");
                        }
                    }
                    if(delivery.getRemark().contains("{deliverMobile}") ){
                        // This checks the name, not the mobile; a null mobile with a name
                        // present is replaced by an empty string.
                        if(StringUtils.isNotBlank(delivery.getDeliverName())){
                            remark = remark.replace("{deliverMobile}",StringUtils.defaultString(delivery.getDeliverMobile()));
                        }else{
                            remark = remark.replace("如您未收到商品，可以联系配送员：{deliverName}，电话：{deliverMobile}","");
                        }
                    }
                    delivery.setRemark(remark);
                }

            }
            // 配送信息支持按照物流时间倒序返回
            if(!CollectionUtils.isEmpty(deliverys)){
                // Sorting happens only when every record has a logistics time, because
                // Comparator.comparing would throw on a null key. Otherwise the query order is
                // kept.
                boolean f = true;
                for(int i =0;i<deliverys.size();i++){
                    if(deliverys.get(i).getLogisticsTime()==null){
                        f=false;
                        break;
                    }
                }
                if(f){
                    deliverys.sort(Comparator.comparing(SoDeliveryVO::getLogisticsTime).reversed());
                }
            }
        }

        if (!CollectionUtils.isEmpty(codes) && !CollectionUtils.isEmpty(deliverys)) {
            deliverys.forEach(item -> {
                // 此处要根据orderCode/packageCode区分，需要检验入参orderCode/packageCode集合，这里不做检验
                String code = null;
                // Any codeField other than "orderCode" groups by package code. A record with a
                // null code is grouped under the null key.
                if ("orderCode".equals(codeField)) {
                    code = item.getOrderCode();
                } else {
                    code = item.getPackageCode();
                }
                List<SoDeliveryVO> list = null;
                if (resultMap.containsKey(code)) {
                    list = resultMap.get(code);
                } else {
                    list = Lists.newArrayList();
                    resultMap.put(code, list);
                }
                list.add(item);
            });
        }
        return resultMap;
    }

}
