/*
 * Records which orders and return orders have been handled in a non-"prod" namespace, and answers
 * whether a code belongs to the current environment. The namespace comes from
 * OccPropertiesLoaderUtils. The two add methods write log rows only when that namespace is
 * non-empty and not "prod", and they skip codes already logged there. Type 1 rows use order codes
 * and type 2 rows use return codes. judgeEnvironmentGray and batchJudgeEnvironmentGray invert
 * their meaning in "prod": there a code counts when it has no log row in any namespace.
 * filterEnvironmentGray builds on the batch check to trim any list by a key extracted from each
 * item.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.mapper.EnvironmentGrayLogMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.EnvironmentGrayLogPO;
import com.calvatro.oms.backend.order.model.vo.EnvironmentGrayLogVO;
import com.calvatro.oms.backend.order.service.EnvironmentGrayLogService;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class EnvironmentGrayLogServiceImpl extends OdyEntityService<EnvironmentGrayLogPO, EnvironmentGrayLogVO, PageQueryArgs, QueryArgs, EnvironmentGrayLogMapper> implements EnvironmentGrayLogService {

    /**
     * Field injection; the inherited base class reaches it through getMapper.
     */
    @Resource
    private EnvironmentGrayLogMapper mapper;


    @Override
    protected EnvironmentGrayLogMapper getMapper() {
        return this.mapper;
    }

    @Override
    public void addReturnEnvironmentGraySoReturnLogList(List<SoReturnDTO> returns) {
        // The namespace is read on every call, so a change in configuration takes effect without a
        // restart.
        String namespace = OccPropertiesLoaderUtils.getNamespace();
        // Duplicate codes are collapsed only for the lookup; the insert loops below still walk the
        // full returns list.
        List<String> returnCodes = returns.stream().map(SoReturnDTO::getReturnCode).distinct().collect(Collectors.toList());

        logger.info("addReturnEnvironmentGrayLog namespace :{}" ,JsonUtils.objectToJsonString(namespace));
        // In "prod", or when no namespace is set, nothing is written at all.
        if (StringUtils.isNotEmpty(namespace)&&!Objects.equals("prod",namespace) ) {
            List<EnvironmentGrayLogPO> list  = new ArrayList<>();
            // Finds the type 2 rows this namespace already holds for the incoming return codes.
            List<EnvironmentGrayLogPO> poList = this.mapper.list(new Q()
                    .in("dataCode", returnCodes)
                    .eq("environmentVariable", namespace)
                    .eq("type", 2));
            if(CollectionUtil.isNotEmpty(poList)){
                //过滤灰度过的数据
                List<String> dataCodes = poList.stream().map(EnvironmentGrayLogPO::getDataCode).distinct().collect(Collectors.toList());
                // Adds only returns whose code has no row yet. Two returns sharing an unlogged
                // code each add a row, because the loop walks returns and not the distinct codes.
                returns.forEach(x->{
                    if(!dataCodes.contains(x.getReturnCode()))
                    list.add(encapsulationReturnResult(x, namespace));
                });
            }else{
                returns.forEach(x-> list.add(encapsulationReturnResult(x, namespace)));
            }
            // Skips the batch insert when every return was already logged.
            if (CollectionUtil.isNotEmpty(list)){
                this.mapper.batchAdd(new BatchInsertParam<>(list));
            }
        }
    }

    /**
     * Builds a type 2 row with status 1 for one return, stamped with the current time and the
     * given namespace.
     */
    private EnvironmentGrayLogPO encapsulationReturnResult(SoReturnDTO soReturnDTO,String namespace){
        EnvironmentGrayLogPO po = new EnvironmentGrayLogPO();
        po.setType(2);
        po.setEnvironmentGrayStatus(1);
        po.setDataCode(soReturnDTO.getReturnCode());
        po.setCreateTime(new Date());
        po.setUpdateTime(new Date());
        po.setEnvironmentVariable(namespace);
        return po;
    }

    /**
     * Returns a yes/no answer whose meaning depends on environment. For "prod" it is true when no
     * row with this code and type exists in any namespace. For any other value it is true when
     * such a row exists in that namespace. For example, code R1 logged only under "gray1" gives
     * true for "gray1", false for "gray2" and false for "prod".
     */
    @Override
    public boolean judgeEnvironmentGray(String dataCode,Integer type,String environment) {
        QueryParam q = new Q().eq("dataCode", dataCode)
                .eq("type", type);
        if(!Objects.equals("prod",environment)){
            q.eq("environmentVariable", environment);
        }
        // count is run once, in whichever branch of the ternary is chosen.
        return Objects.equals("prod",environment)? this.mapper.count(q).intValue() == 0 :this.mapper.count(q).intValue() > 0;
    }

    @Override
    public List<String> batchJudgeEnvironmentGray(List<String> dataCodes,String environment) {
        List<String> results ;
        QueryParam q = new Q().in("dataCode", dataCodes);
        if(!Objects.equals("prod",environment)){
            q.eq("environmentVariable", environment);
            results = this.mapper.list(q).stream().map(EnvironmentGrayLogPO::getDataCode).collect(Collectors.toList());
        }else{
            results = this.mapper.list(q).stream().map(EnvironmentGrayLogPO::getDataCode).collect(Collectors.toList());
            // removeAll edits the caller's list in place, and that same list object is returned.
            dataCodes.removeAll(results);
            results = dataCodes;
        }
        return results;
    }

    @Override
    public void addReturnEnvironmentGraySoLog(String orderCode) {
        String namespace = OccPropertiesLoaderUtils.getNamespace();
        if (StringUtils.isNotEmpty(namespace)&&!Objects.equals("prod",namespace) ) {
            // The namespace is never "prod" here, so true means a row already exists and the
            // insert is skipped.
            boolean result = judgeEnvironmentGray(orderCode,1,namespace);
            if(!result) {
                EnvironmentGrayLogPO po = new EnvironmentGrayLogPO();
                po.setType(1);
                po.setEnvironmentGrayStatus(1);
                po.setDataCode(orderCode);
                po.setEnvironmentVariable(namespace);
                po.setCreateTime(new Date());
                po.setUpdateTime(new Date());
                this.mapper.add(new InsertParam<>(po));
            }
        }
    }

    @Override
    public <T> List<T> filterEnvironmentGray(List<T> pos, Function<T,String> keyGetter) {
        String namespace = OccPropertiesLoaderUtils.getNamespace();
        List<T> okPos  = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(pos)){
            List<String> list = pos.stream().map(keyGetter).distinct().collect(Collectors.toList());
            List<String> returnCodes = batchJudgeEnvironmentGray(list, namespace);
            if (CollectionUtil.isNotEmpty(returnCodes)){
                pos.forEach(o -> {
                    // Each contains call scans the list, so the cost grows with items times kept
                    // codes.
                    if (returnCodes.contains(keyGetter.apply(o))){
                        okPos.add(o);
                    }
                });
            }
        }
        return okPos;
    }
}
