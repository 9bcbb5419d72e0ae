/*
 * Manages dict_code records over the OdyEntityService base with two additions: a fuzzy paged
 * listing, and an asynchronous refresh for channel_code_bussiness entries. The refresh first
 * applies the new value to the InitializedSoConstant field named by the record's code, through
 * MyCommandLineRunner. It then records the same value in a shared JSON object kept in the Redis
 * cache under a fixed key with a two-minute lifetime.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.config.MyCommandLineRunner;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.mapper.DictCodeMapper;
import com.calvatro.oms.backend.order.model.po.DictCodePO;
import com.calvatro.oms.backend.order.model.vo.DictCodeVO;
import com.calvatro.oms.backend.order.service.DictCodeService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class DictCodeServiceImpl extends OdyEntityService<DictCodePO, DictCodeVO, PageQueryArgs, QueryArgs, DictCodeMapper>
        implements DictCodeService {

    @Resource
    private DictCodeMapper mapper;

    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Resource
    private MyCommandLineRunner myCommandLineRunner;

    @Override
    protected DictCodeMapper getMapper() {
        return mapper;
    }

    /**
     * Runs on Spring's async executor, so callers get no result and never see exceptions thrown
     * inside the try, which are logged instead. Records with any other category, or with a null
     * category or code, are ignored.
     */
    @Override
    @Async
    @SuppressWarnings("all")
    public void refreshDictCode(DictCodeVO dictCodeVO){
        if(dictCodeVO.getCategory()!=null
                && dictCodeVO.getCode()!=null
                && dictCodeVO.getCategory().equals("channel_code_bussiness")){
            logger.info("DictCodeServiceImpl.refreshDictCode(),刷新channel_code_bussiness---start");
            try {
                // The code must name a declared field of InitializedSoConstant. If no such field
                // exists, NoSuchFieldException skips both the local and the cache update and only
                // a warning is logged. The local refresh receives the name when isAvailable equals
                // 1, and null otherwise.
                Field uriField = InitializedSoConstant.class.getDeclaredField(dictCodeVO.getCode());
                //执行数据里面dict_code表里面的刷新方法
                myCommandLineRunner.dictConfigRefreshDo(dictCodeVO.getIsAvailable()!=null && dictCodeVO.getIsAvailable().equals(1)?dictCodeVO.getName():null ,uriField);
                // The cached JSON object under this key collects one entry per code. It is read,
                // the entry for this code is set to the name, or to "" when isAvailable is not 1,
                // and the object is written back with a 120-second lifetime that restarts on each
                // refresh.
                String key = "InitializedSoConstant_dictConfigRefreshDo";
                logger.info("DictCodeServiceImpl.refreshDictCode(),刷入redis---start");
                String uriFieldJsonStr = (String) redisCacheProxy.get(key);
                JSONObject uriFieldJson = uriFieldJsonStr==null?new JSONObject():JSONObject.parseObject(uriFieldJsonStr);
                uriFieldJson.put(dictCodeVO.getCode(),dictCodeVO.getIsAvailable()!=null&&dictCodeVO.getIsAvailable().equals(1)?dictCodeVO.getName():"");
                redisCacheProxy.putWithSecond(key,uriFieldJson.toJSONString(),2*60L);
                logger.info("DictCodeServiceImpl.refreshDictCode(),刷入redis---end JSON:{}",uriFieldJson.toJSONString());
            }catch (NoSuchFieldException e){
                logger.warn("DictCodeServiceImpl.refreshDictCode(),InitializedSoConstant 中不存在此属性:{}",dictCodeVO.getCode());
            }
            catch (Exception e){
                logger.error("DictCodeServiceImpl.refreshDictCode(),刷新channel_code_bussiness---error:{}", ExceptionUtils.getFullStackTrace(e));
            }
            logger.info("DictCodeServiceImpl.refreshDictCode(),刷新channel_code_bussiness---end");
        }

    }


    /**
     * 列表查询模糊查询
     */
    @Override
    public PageVO<DictCodeVO> listPageWithLike(PageQueryArgs args) {
        // Selects a fixed column set, and each non-empty filter adds one condition. Filter values
        // must be Strings or the cast throws. code and codeDoc use like. sysSource becomes a like
        // on name with the value wrapped in commas, so "B2C" gives ",B2C,". Any other key becomes
        // an equality on the column of that name.
        Q q = new Q( "id","code","category","name","nameDoc", "isAvailable", "bussinessDoc" , "updateUsername", "updateTime", "codeDoc","createUsername","createTime");
        Map<String, Object> filters = args.getFilters();

        if(filters != null){
            Set<String> keySet = filters.keySet();
            for(String x :keySet){
                String obj = (String)filters.get(x);
                if( obj != null && !"".equals(obj)){
                    if( "code".equals(x)){
                        q.like( "code",obj);
                    }else if ("codeDoc".equals(x)){
                        q.like( "codeDoc",obj);
                    }else if ("sysSource".equals(x)){
                        q.like("name",( ',' + obj + ','));
                    }else{
                        q.eq(x,obj);
                    }
                }
            }
        }
        // The merchant null-value filter flag is set only for the listPage call, which sorts by
        // newest updateTime first, and is reset right after so it does not carry into later
        // queries.
        SessionHelper.setFilterMerchantWithNullValue(true);
        PageVO<DictCodeVO> page = listPage(q.desc("updateTime"), args.getPage(), args.getLimit());
        SessionHelper.resetFilterMerchantWithNullValue();
        return page;
    }

}
