/*
 * Manages freight templates and their per-region charge items, backed by MyBatis mappers, with
 * cached copies held in Redis. Reads (paged list, plain list, detail) load each template, then its
 * items. Each item's freightRule JSON becomes a rule object and its distributionRegion JSON
 * becomes a region tree. The detail path then groups items into shipping-free and
 * per-distribution-code buckets for display. Writes (add, update, default switch, soft delete)
 * change the rows and then evict the template's Redis entries through handleRedis. Template-level
 * update delegates item inserts, edits and deletes to FreightTemplateItemService.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.DistributionModeItemMapper;
import com.calvatro.oms.backend.order.mapper.FreightTemplateItemMapper;
import com.calvatro.oms.backend.order.mapper.FreightTemplateMapper;
import com.calvatro.oms.backend.order.mapper.ThirdFreightTemplateMapper;
import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;
import com.calvatro.oms.backend.order.model.po.FreightTemplateItemPO;
import com.calvatro.oms.backend.order.model.po.FreightTemplatePO;
import com.calvatro.oms.backend.order.model.po.ThirdFreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.AreaResultVO;
import com.calvatro.oms.backend.order.model.vo.DeliverFreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateDistributeRuleVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateManageDetailVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateVO;
import com.calvatro.oms.backend.order.model.vo.RegionVO;
import com.calvatro.oms.backend.order.model.vo.ThirdFreightTemplateVO;
import com.calvatro.oms.backend.order.service.FreightTemplateItemService;
import com.calvatro.oms.backend.order.service.FreightTemplateService;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.curator.shaded.com.google.common.base.Functions;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Entity service for freight templates; the generic base class reaches the database through
 * getMapper and supplies the logger used in handleRedis.
 */
@Service
public class FreightTemplateServiceImpl extends OdyEntityService<FreightTemplatePO, FreightTemplateVO, PageQueryArgs, QueryArgs, FreightTemplateMapper> implements FreightTemplateService {

    /**
     * Template mapper, returned by getMapper so the inherited base-class operations run on the
     * same table.
     */
    @Resource
    private FreightTemplateMapper mapper;
    @Resource
    private FreightTemplateItemMapper freightTemplateItemMapper;
    @Resource
    private DistributionModeItemMapper distributionModeItemMapper;
    @Resource
    private FreightTemplateItemService freightTemplateItemService;
    @Resource
    private ThirdFreightTemplateMapper thirdFreightTemplateMapper;
    /**
     * Holds the per-store and per-template cache entries that every write path clears through
     * handleRedis.
     */
    @Resource
    RedisCacheProxy redisCacheProxy;

    @Override
    public FreightTemplateMapper getMapper() {
        return mapper;
    }

    @Override
    public PageVO<FreightTemplateVO> listPage(PageQueryArgs args) {
        // startPage applies only to the next query, so it must stay directly before
        // mapper.listPage; the item queries in the loop below stay unpaged.
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<FreightTemplateVO> list = mapper.listPage(args.getFilters());
        setOrgName(list);
        // The cast works because PageHelper returns its Page list for the paged query; setOrgName
        // only edits elements, so the total is unaffected.
        long total = ((Page) list).getTotal();
        //查询ITEM
        for(FreightTemplateVO freightTemplateVO:list){
            // One item query per template on the page, limited to items not soft-deleted; a page
            // of 20 templates costs 20 extra queries.
            List<FreightTemplateItemPO> freightTemplateItemPOS = freightTemplateItemMapper.list(new QueryParam()
                    .eq("freightTemplateId",freightTemplateVO.getId())
                    .eq("isDeleted","0"));
            List <FreightTemplateItemVO> freightTemplateItemVOS = new ArrayList<>();
            //转换ITEM中的运费规则
            for(FreightTemplateItemPO freightTemplateItemPO : freightTemplateItemPOS){
                FreightTemplateItemVO freightTemplateItemVO = new FreightTemplateItemVO();
                BeanUtils.copyProperties(freightTemplateItemPO,freightTemplateItemVO);
                String freightRule = freightTemplateItemPO.getFreightRule();
                if(StringUtils.isNotBlank(freightRule)){
                    // A blank rule leaves the rule object null, which groupItems later treats as
                    // "no rule fields to copy".
                    FreightTemplateDistributeRuleVO freightTemplateDistributeRuleVO = JSON.parseObject(freightRule, FreightTemplateDistributeRuleVO.class);
                    freightTemplateItemVO.setFreightTemplateDistributeRuleVO(freightTemplateDistributeRuleVO);
                }
                //展示拼接的配送区域的名称
                String distributionRegion = freightTemplateItemPO.getDistributionRegion();
                if (StringUtils.isNotBlank(distributionRegion)) {
                    // Keeps the raw JSON tree for the caller and also flattens it into one display
                    // string of area names.
                    JSONObject jsonObject = JSONObject.parseObject(distributionRegion);
                    freightTemplateItemVO.setRegionJsonObject(jsonObject);
                    StringBuilder regionName = getRegionName(jsonObject);
                    // appendRegionNames adds no separators, so the names are joined directly and
                    // only the outer whitespace is trimmed.
                    freightTemplateItemVO.setRegionNames(regionName.toString().trim());
                }
                freightTemplateItemVOS.add(freightTemplateItemVO);
            }
            freightTemplateVO.setFreightTemplateItemVOS(freightTemplateItemVOS);
        }
        // The page count is derived from the captured total and the requested limit, not from the
        // size of the returned list.
        return new PageVO<>(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

    /**
     * Fills shopName with one batched store lookup instead of one remote call per template; an
     * empty page skips the remote call entirely.
     */
    private void setOrgName(List<FreightTemplateVO> list) {
        if (CollectionUtils.isEmpty(list)){
            return;
        }
        List<Long> storeIds = list.stream().map(i -> i.getShopId()).collect(Collectors.toList());
        StoreQueryStoreInfoByStoreIdsRequest request = new StoreQueryStoreInfoByStoreIdsRequest();
        request.setStoreIds(storeIds);
        List<StoreQueryStoreInfoByStoreIdsResponse> resList = SoaSdk.invoke(request);
        // When two responses share a store id, the merge function keeps the later one; templates
        // whose shopId has no response keep shopName unset.
        Map<Long, StoreQueryStoreInfoByStoreIdsResponse> map = resList.stream().collect(Collectors.toMap(s -> s.getStoreId(), Function.identity(),(key1, key2) -> key2));
        for (FreightTemplateVO vo: list){
            if (map.containsKey(vo.getShopId())){
                vo.setShopName(map.get(vo.getShopId()).getStoreName());
            }
        }
    }

    /**
     * 检查名称能否使用
     * @param freightTemplateManageDetailVO
     */
    @Override
    public void checkFreightTemplate(FreightTemplateManageDetailVO freightTemplateManageDetailVO) {
        // A name clashes only with templates of the same merchant that are in the current company
        // and not deleted.
        QueryParam queryParam = new QueryParam();
        queryParam.eq("name",freightTemplateManageDetailVO.getTemplateName())
        .eq("merchantId",freightTemplateManageDetailVO.getMerchantId());
        OmsHelper.filterCompanyIdAndUndeleted(queryParam);
        List<Long> freightTemplateIds  = mapper.list(queryParam).stream().map(i -> i.getId()).collect(Collectors.toList());
        //当freightTemplateId有值的时候 此方法为修改操作
        if(null != freightTemplateManageDetailVO.getFreightTemplateId()){
            // The id is a boxed object, so List.remove(Object) removes it by value, not by index.
            // Example: matches [5, 7] while editing 5 leave [7] and still throw; matches [5] leave
            // nothing and pass.
            freightTemplateIds.remove(freightTemplateManageDetailVO.getFreightTemplateId());
        }
        if(freightTemplateIds.size()>0){
            throw OdyExceptionFactory.businessException("070079");
        }
    }

    /**
     * 拼接配送区域名字
     * @param jsonObject
     * @return
     */
    private static StringBuilder getRegionName(JSONObject jsonObject){
        // Thin wrapper that starts an empty buffer for the recursive walk.
        StringBuilder regionNames = new StringBuilder();
        appendRegionNames(regionNames, jsonObject);
        return regionNames;
    }


    /**
     * Pre-order walk of a region tree: the node's own name goes first, then each child in array
     * order. A null node adds nothing.
     */
    private static void appendRegionNames(StringBuilder nameBuff, JSONObject json) {
        if(json == null){
            return;
        }
        Integer code = json.getInteger("code");
        Integer parentCode = json.getInteger("parentCode");
        // Code 0 marks the whole country and gets a fixed label. Any other code is looked up by
        // code together with parentCode, and a null lookup result is skipped.
        if(Integer.valueOf(0).equals(code)){
            nameBuff.append("全国（默认值）");
        }else{
            String name = DictUtils.getAreaName(code,parentCode);
            if(name != null ){
                nameBuff.append(name);
            }
        }
        String all = json.getString("all");
        // A node marked all = "1" covers every child, so its children are not named. Example: a
        // province with all "1" yields only the province name.
        if("1".equals(all)){
            //全选，无需查看regions
            return;
        }
        JSONArray arrays = json.getJSONArray("regions");
        if(arrays == null || arrays.isEmpty()){
            return;
        }
        for(int i = 0; i < arrays.size(); i++){
            JSONObject region = arrays.getJSONObject(i);
            appendRegionNames(nameBuff, region);
        }
    }

    /**
     * @description 新增运费规则
     **/
    @Override
    public Long addFreightTemplateWithTx(FreightTemplateManageDetailVO freightTemplateManageDetailVO) {
        // Inserts only the template row; the items are not written here.
        FreightTemplatePO freightTemplatePO = new FreightTemplatePO();
        freightTemplatePO.setMerchantId(freightTemplateManageDetailVO.getMerchantId());
        freightTemplatePO.setCompanyId(SystemContext.getCompanyId());
        freightTemplatePO.setIsAvailable(1);
        freightTemplatePO.setName(freightTemplateManageDetailVO.getTemplateName());
        freightTemplatePO.setType(freightTemplateManageDetailVO.getType());
        freightTemplatePO.setChargeWay(freightTemplateManageDetailVO.getChargeWay());
        freightTemplatePO.setChannelMode(freightTemplateManageDetailVO.getChannelMode());
        freightTemplatePO.setStoreOrgInfoId(freightTemplateManageDetailVO.getStoreOrgInfoId());
        freightTemplatePO.setUpMoney(freightTemplateManageDetailVO.getUpMoney());
        freightTemplatePO.setPostageFree(freightTemplateManageDetailVO.getPostageFree());
        freightTemplatePO.setThirdFreightTemplateId(freightTemplateManageDetailVO.getThirdFreightTemplateId());
        // Charge way 10, 11 or 12 gives BASIC_TYPE. Any other value, including null, gives
        // O2O_TYPE.
        if(Lists.newArrayList(10,11,12).contains(freightTemplateManageDetailVO.getChargeWay())){
            freightTemplatePO.setTemplateType(SoConstant.BASIC_TYPE);
        }else{
            freightTemplatePO.setTemplateType(SoConstant.O2O_TYPE);
        }
        freightTemplatePO.setIsDft(freightTemplateManageDetailVO.getIsDft());
        // The id is read back from the PO after the insert, so this relies on the insert filling
        // in the generated key.
        mapper.add(new InsertParam(freightTemplatePO));
        Long id = freightTemplatePO.getId();
        return id;
    }

    /**
     * @description 修改运费模板
     **/
    @Override
    public void updateFreightTemplateWithTx(FreightTemplateManageDetailVO freightTemplateManageDetailVO) throws Exception {
        // The stored row is read before the update so that the cache keys are built from the
        // storeOrgInfoId the template had before this edit. A missing row skips eviction but the
        // update still runs.
        FreightTemplatePO freightTemplatePO = mapper.get(new QueryParam().eq("id", freightTemplateManageDetailVO.getFreightTemplateId()));
        if(!Objects.isNull(freightTemplatePO)){
            handleRedis(freightTemplatePO.getStoreOrgInfoId(),freightTemplatePO.getId());
        }
        // Only name, merchantId, upMoney, postageFree, storeOrgInfoId and thirdFreightTemplateId
        // are rewritten. Type, chargeWay and channelMode keep their stored values.
        mapper.updateField(new UF("name", freightTemplateManageDetailVO.getTemplateName(),
                "merchantId",freightTemplateManageDetailVO.getMerchantId())
                .update("upMoney",freightTemplateManageDetailVO.getUpMoney())
                .update("postageFree",freightTemplateManageDetailVO.getPostageFree())
                .update("storeOrgInfoId",freightTemplateManageDetailVO.getStoreOrgInfoId())
                .update("thirdFreightTemplateId",freightTemplateManageDetailVO.getThirdFreightTemplateId())
                .eq("id", freightTemplateManageDetailVO.getFreightTemplateId()));
        // 同步模板item的商家id
        freightTemplateItemService.updateFieldsByParamWithTx(new UpdateFieldParam("merchantId",freightTemplateManageDetailVO.getMerchantId()).eq("freightTemplateId",freightTemplateManageDetailVO.getFreightTemplateId()));
        // Maps each shipping code to its distribution-mode item for the add and update calls
        // below. Collectors.toMap throws IllegalStateException if two rows share a shipping code.
        List<DistributionModeItemPO> distributionList = distributionModeItemMapper.list(new Q("shippingCode", "distributionMode", "isAvailable"));
        Map<String, DistributionModeItemPO> distributionMap = distributionList.stream().collect(Collectors.toMap(DistributionModeItemPO::getShippingCode, Functions.identity()));
        /**
         * 新增模板item
         */
        freightTemplateItemService.addFreightTemplateItemsWithTx(freightTemplateManageDetailVO.getInsertFreightTemplateList(),freightTemplateManageDetailVO.getFreightTemplateId(),freightTemplateManageDetailVO.getMerchantId(), distributionMap);
        /**
         * 修改模板item
         */
        freightTemplateItemService.updateFreightTemplateItemWithTx(freightTemplateManageDetailVO.getUpdateFreightTemplateList(),freightTemplateManageDetailVO.getMerchantId(), distributionMap);
        /**
         * 删除模板item
         */
        freightTemplateItemService.deleteFreightTemplateItemWithTx(freightTemplateManageDetailVO.getDeleteFreightTemplateList());

    }

    /**
     * @description 删除运费模板
     **/
    @Override
    public void deleteFreightTemplateWithTx(Long id) {
        // All fields are selected, so storeOrgInfoId is available for the eviction below. The
        // call throws a NullPointerException if the id does not exist or isDft is null.
        FreightTemplatePO freightTemplatePO = mapper.get(new QueryParam()
                .eq("id",id));
        // A default template cannot be deleted directly; another template must be made default
        // first.
        if(freightTemplatePO.getIsDft() == 1){
            throw OdyExceptionFactory.businessException("070080");
        }
        //更新Item为删除标记
        List<FreightTemplateItemPO> freightTemplateItemPOS = freightTemplateItemMapper.list(new Q("id")
                .eq("freightTemplateId",id));
        // Items are soft-deleted one update per row, and each also gets a fresh updateTime.
        for(FreightTemplateItemPO freightTemplateItemPO : freightTemplateItemPOS){
            freightTemplateItemMapper.updateField(new UF("isDeleted",1)
                    .update("updateTime",new Date()).eq("id",freightTemplateItemPO.getId()));
        }
        //更新主表为删除标记
        mapper.updateField(new UF("isDeleted","1").update("updateTime",new Date()).eq("id",id));
        // Eviction runs after both soft deletes, using the storeOrgInfoId read at the start.
        handleRedis(freightTemplatePO.getStoreOrgInfoId(),freightTemplatePO.getId());
    }

    @Override
    public void updateDefaultFreightTemplateWithTx(Long id) {
        FreightTemplatePO freightTemplatePO = mapper.get(new Q().eq("id", id));
        if (freightTemplatePO == null) {
            throw OdyExceptionFactory.businessException("070081");
        }
        // Collects every undeleted template of the same store, the target included, so that
        // exactly one default remains afterwards.
        List<FreightTemplatePO> defaultFreightTemplatePO = mapper.list(new Q().eq("storeOrgInfoId", freightTemplatePO.getStoreOrgInfoId()).eq("isDeleted", 0));
        for (FreightTemplatePO templatePO : defaultFreightTemplatePO) {
            // Clearing must come before setting. Example: store templates 3 (default) and 8;
            // making 8 default clears 3 and 8, then sets 8. In the reverse order the loop would
            // clear 8 again.
            mapper.updateField(new UF("isDft", 0).update("updateTime",new Date()).eq("id",templatePO.getId()));
        }
        //更新默认的运费模板状态为默认
        mapper.updateField(new UF("isDft", 1).eq("id",id));
        // Only the target's item cache key is evicted, together with the store key shared by all
        // of the store's templates.
        handleRedis(freightTemplatePO.getStoreOrgInfoId(),freightTemplatePO.getId());
    }

    /**
     * @description  运费模板-----查看详情
     **/
    @Override
    public FreightTemplateManageDetailVO getFreightTemplateDetail(Long id) throws Exception {
        FreightTemplateVO freightTemplateVO = new FreightTemplateVO();
        FreightTemplatePO freightTemplatePO = mapper.get(new Q().eq("id",id));
        if (freightTemplatePO == null) {
            throw OdyExceptionFactory.businessException("070081");

        }
        BeanUtils.copyProperties(freightTemplatePO,freightTemplateVO);
        // Stays null when the template has no third-party id or the referenced row is missing; the
        // result then carries a null third-party template.
        ThirdFreightTemplateVO thirdFreightTemplateVO = null;
        if (freightTemplatePO.getThirdFreightTemplateId() != null) {
            ThirdFreightTemplatePO thirdFreightTemplatePO = thirdFreightTemplateMapper.get(new Q().eq("id", freightTemplatePO.getThirdFreightTemplateId()));
            if(thirdFreightTemplatePO!=null){
                thirdFreightTemplateVO = new ThirdFreightTemplateVO();
                BeanUtils.copyProperties(thirdFreightTemplatePO,thirdFreightTemplateVO);
            }
        }
        //查询ITEM
        List<FreightTemplateItemPO> freightTemplateItemPOS = freightTemplateItemMapper.list(new Q()
                .eq("freightTemplateId",id));
        List <FreightTemplateItemVO> freightTemplateItemVOS = new ArrayList<>();
        //转换ITEM中的运费规则
        for(FreightTemplateItemPO freightTemplateItemPO : freightTemplateItemPOS){
            FreightTemplateItemVO freightTemplateItemVO = new FreightTemplateItemVO();
            BeanUtils.copyProperties(freightTemplateItemPO,freightTemplateItemVO);
            String freightRule = freightTemplateItemPO.getFreightRule();
            if(StringUtils.isNotBlank(freightRule)){
                freightTemplateItemVO.setFreightTemplateDistributeRuleVO(JsonUtils.jsonStringToObject(freightRule,FreightTemplateDistributeRuleVO.class));
            }
            //解析配送区域
            String distributionRegion = freightTemplateItemPO.getDistributionRegion();
            if (StringUtils.isNotBlank(distributionRegion)) {
                // Builds a typed tree (not the raw JSON kept by listPage) because groupItems reads
                // code, all and regions from RegionVO.
                RegionVO regionVO = convertRegion(distributionRegion);
                freightTemplateItemVO.setRegionVO(regionVO);
            }
            freightTemplateItemVOS.add(freightTemplateItemVO);
        }
        freightTemplateVO.setFreightTemplateItemVOS(freightTemplateItemVOS);
        // Items are regrouped by delivery type here; the loaded third-party template is attached
        // afterwards because the builder does not set it.
        FreightTemplateManageDetailVO freightTemplateManageDetailVO = buildFreightTemplateDetailResult(freightTemplateVO);
        freightTemplateManageDetailVO.setThirdFreightTemplate(thirdFreightTemplateVO);
        return freightTemplateManageDetailVO;

    }

    /**
     * @description 列表查询运费规则
     **/
    @Override
    public List<FreightTemplateVO> list(QueryArgs args) {
        // Any sorts supplied in args are replaced by a single createTime sort.
        List<Sort> sorts = new ArrayList<>();
        Sort sort = new Sort();
        sort.setField("createTime");
        sorts.add(sort);
        args.setSorts(sorts);
        // Only the listed keys are accepted as filters, and name is matched with LIKE; the entity
        // is aliased "d" in the generated query.
        EntityQueryParam dq = new QueryParamBuilder(args, new String[]{"isDeleted", "isDft", "chargeWay", "type", "companyId", "name"}).withLikeKeys("name").buildEntityQueryParam(FreightTemplatePO.class, "d");
        OmsHelper.filterCompanyIdAndUndeleted(dq);
        List<FreightTemplateVO> list = mapper.listForEntity(dq.withResultClass(FreightTemplateVO.class));
        return list;
    }

    /**
     * @description 递归转义字段，保存在编辑的使用用于回显
     **/
    @Override
    public RegionVO convertRegion(String regionStr){
        // The string is parsed twice. The typed parse gives the node's own fields, and the untyped
        // parse gives the raw child array, which is converted again below.
        JSONObject jsobj =  JSON.parseObject(regionStr);
        RegionVO currentNode  = JSON.parseObject(regionStr, RegionVO.class);
        List<RegionVO> regionList = new ArrayList<>();
        // The typed children are discarded and replaced by a fresh list, so every node, leaves
        // included, ends with a non-null, possibly empty, regions list.
        currentNode.setRegions(regionList);
        if(null == jsobj.get("regions")){
            return currentNode;
        }
        JSONArray regions = jsobj.getJSONArray("regions");
        if(regions == null || regions.size()<=0){
            return currentNode;
        }
        Iterator it = regions.iterator();
        while(it.hasNext()){
            Object o = it.next();
            // Each child is turned back into a string and parsed recursively. Example:
            // {"code":1,"regions":[{"code":2}]} yields node 1 holding node 2, whose regions list
            // is empty.
            RegionVO r = convertRegion(o+"");
            regionList.add(r);
        }
        return currentNode;
    }

    @Override
    public List<ThirdFreightTemplateVO> queryThirdFreightTemplate(PageQueryArgs args) {

        // Only the filters are used; page and limit in args are not applied.
        List<ThirdFreightTemplateVO> list = thirdFreightTemplateMapper.queryList(args.getFilters());
        // An empty or null result is returned as a new empty list, so callers never receive null.
        if(CollectionUtils.isEmpty(list)){
            return new ArrayList<>();
        }

        return list;
    }


    /**
     * @description 构建运费模板详情数据结构
     **/
    @Override
    public FreightTemplateManageDetailVO buildFreightTemplateDetailResult(FreightTemplateVO freightTemplateDTO) throws Exception{
        FreightTemplateManageDetailVO freightTemplateManageDetailVO = new FreightTemplateManageDetailVO();
        // A null template is rejected before any field is read.
        if(freightTemplateDTO == null){
            throw OdyExceptionFactory.businessException("070266");
        }
        //运费类型
        freightTemplateManageDetailVO.setType(freightTemplateDTO.getType());
        //计费方式
        freightTemplateManageDetailVO.setChargeWay(freightTemplateDTO.getChargeWay());
        //模板名称
        freightTemplateManageDetailVO.setTemplateName(freightTemplateDTO.getName());
        //运费模板id
        freightTemplateManageDetailVO.setFreightTemplateId(freightTemplateDTO.getId());
        //模板类型
        freightTemplateManageDetailVO.setTemplateType(freightTemplateDTO.getTemplateType());
        //商家id
        freightTemplateManageDetailVO.setMerchantId(freightTemplateDTO.getMerchantId());
        //渠道模式
        freightTemplateManageDetailVO.setChannelMode(freightTemplateDTO.getChannelMode());
        //归属店铺
        freightTemplateManageDetailVO.setStoreOrgInfoId(freightTemplateDTO.getStoreOrgInfoId());
        //满足免邮价格
        freightTemplateManageDetailVO.setUpMoney(freightTemplateDTO.getUpMoney());
        //是否包邮0不是 1是
        freightTemplateManageDetailVO.setPostageFree(freightTemplateDTO.getPostageFree());
        //第三方运费模板
        freightTemplateManageDetailVO.setThirdFreightTemplateId(freightTemplateDTO.getThirdFreightTemplateId());
        //按配送方式分组的明细list
        ArrayList<DeliverFreightTemplateItemVO> deliverTemplateItemList = new ArrayList<>();
        // Stays null when no item has type 2.
        DeliverFreightTemplateItemVO shippingFreeDeliverTemplateItem = null;
        //把配送方式分类
        List<FreightTemplateItemVO> freightTemplateItemDTOs = freightTemplateDTO.getFreightTemplateItemVOS();
        Map<String,DeliverFreightTemplateItemVO> groupMap = groupItems(freightTemplateItemDTOs);
        // Key "0" holds the type-2 bucket and every other key is a distribution code. The list
        // follows HashMap iteration order, so its order is not guaranteed.
        for(Map.Entry<String,DeliverFreightTemplateItemVO> entry :groupMap.entrySet()){
            if("0".equals(entry.getKey())){
                shippingFreeDeliverTemplateItem = entry.getValue();
            }else{
                deliverTemplateItemList.add(entry.getValue());
            }
        }
        freightTemplateManageDetailVO.setShippingFreeDeliverTemplateItem(shippingFreeDeliverTemplateItem);
        freightTemplateManageDetailVO.setDeliverTemplateItemList(deliverTemplateItemList);
        return freightTemplateManageDetailVO;

    }


    /**
     * @description 列表查询中运费详细，对运费按照规则分类
     **/
    private static Map<String,DeliverFreightTemplateItemVO> groupItems(List<FreightTemplateItemVO> freightTemplateItemDTOs) {
        // Buckets items by type: type 2 goes to key "0", type 1 goes to its distribution code, and
        // any other type is dropped.
        Map<String, DeliverFreightTemplateItemVO> groupMap = new HashMap<>();
        if(CollectionUtils.isEmpty(freightTemplateItemDTOs)){
            return groupMap;
        }
        for(FreightTemplateItemVO item :freightTemplateItemDTOs){
            if(Objects.equals(item.getType(), 2)){
                //无配邮
                DeliverFreightTemplateItemVO deliverFreightTemplateItem= groupMap.get("0");
                if(deliverFreightTemplateItem  == null){
                    deliverFreightTemplateItem = new DeliverFreightTemplateItemVO();
                    // A bucket's availability comes from the first item that creates it; later
                    // items in the same bucket do not change it.
                    deliverFreightTemplateItem.setAvailable(item.getIsAvailable() == 1);
                    groupMap.put("0",deliverFreightTemplateItem);
                }
                //item 数组 获取
                List<FreightTemplateItemVO> deliverFreightTemplateItemList = deliverFreightTemplateItem.getFreightTemplateItemList();
                if(deliverFreightTemplateItemList == null){
                    deliverFreightTemplateItemList = new ArrayList<>();
                    deliverFreightTemplateItem.setFreightTemplateItemList(deliverFreightTemplateItemList);
                }

                // A fresh output item carries only the id, codes, type and the four unit/cost rule
                // values, not the raw JSON.
                FreightTemplateItemVO freightTemplateItemVO = new FreightTemplateItemVO();
                freightTemplateItemVO.setDistributionCode(item.getDistributionCode());
                freightTemplateItemVO.setFreightTemplateItemId(item.getId());
                freightTemplateItemVO.setChargeWay(item.getChargeWay());
                freightTemplateItemVO.setType(item.getType());
                //规则解析
                FreightTemplateDistributeRuleVO rule = item.getFreightTemplateDistributeRuleVO();
                if(rule != null){
                    freightTemplateItemVO.setPerUnit(rule.getPerUnit());
                    freightTemplateItemVO.setPerUnitCost(rule.getPerUnitCost());
                    freightTemplateItemVO.setUnderUnit(rule.getUnderUnit());
                    freightTemplateItemVO.setUnderUnitCost(rule.getUnderUnitCost());
                }
                //配送区域解析
                if(item.getRegionVO() != null && item.getRegionVO().getRegions() != null ){
                    //配送区域解析
                    RegionVO regionDTO = item.getRegionVO();
                    // A region with all = 1 is reported as a single select-all entry for the node
                    // itself, without its children.
                    if(regionDTO.getAll() == 1){
                        AreaResultVO areaResultVO = new AreaResultVO();
                        areaResultVO.setCode(regionDTO.getCode());
                        areaResultVO.setParentcode(regionDTO.getParentCode());
                        areaResultVO.setSelectAll(1 == regionDTO.getAll());
                        List<AreaResultVO> distributionRegion = new ArrayList<>();
                        distributionRegion.add(areaResultVO);
                        freightTemplateItemVO.setDistributionRegions(distributionRegion);
                    }else{
                        freightTemplateItemVO.setDistributionRegions(resolveRegionFromOutput(item.getRegionVO().getRegions()));
                    }
                }
                deliverFreightTemplateItemList.add(freightTemplateItemVO);
            }else if(Objects.equals(item.getType(), 1)){
                //按方式判断，
                DeliverFreightTemplateItemVO deliverFreightTemplateItem= groupMap.get(item.getDistributionCode());
                if(deliverFreightTemplateItem  == null){
                    deliverFreightTemplateItem = new DeliverFreightTemplateItemVO();
                    deliverFreightTemplateItem.setDistributionCode(item.getDistributionCode());
                    deliverFreightTemplateItem.setAvailable(item.getIsAvailable() == 1);
                    groupMap.put(item.getDistributionCode(),deliverFreightTemplateItem);
                }
                //item 数组 获取
                List<FreightTemplateItemVO> deliverFreightTemplateItemList = deliverFreightTemplateItem.getFreightTemplateItemList();
                if(deliverFreightTemplateItemList == null){
                    deliverFreightTemplateItemList = new ArrayList<>();
                    deliverFreightTemplateItem.setFreightTemplateItemList(deliverFreightTemplateItemList);
                }

                //解析运费运费规则
                FreightTemplateDistributeRuleVO rule = item.getFreightTemplateDistributeRuleVO();
                FreightTemplateItemVO freightTemplateItemVO = new FreightTemplateItemVO();
                freightTemplateItemVO.setFreightTemplateItemId(item.getId());
                freightTemplateItemVO.setType(item.getType());
                if(rule != null){
                    // Copies every rule property whose name matches a property of the output item,
                    // not just the four unit fields.
                    BeanUtils.copyProperties(rule,freightTemplateItemVO);
                }
                //配送区域解析
                if(item.getRegionVO() != null){
                    RegionVO region = item.getRegionVO();
                    // A type-1 item covering the whole country (code 0, all 1) becomes the
                    // bucket's default entry with an empty region list. It is kept out of the
                    // ordinary item list by the continue.
                    if(0 == region.getCode() && region.getAll() == 1){
                        freightTemplateItemVO.setDistributionRegions(new ArrayList<>());
                        //代表默认配送区域 单独提取
                        deliverFreightTemplateItem.setFreightTemplateItemDefault(freightTemplateItemVO);
                        continue;
                    }
                    // Regions are converted only when not selected as a whole-country default; a
                    // null regionVO leaves distributionRegions unset.
                    if(item.getRegionVO().getRegions() != null){
                        //配送区域解析
                        freightTemplateItemVO.setDistributionRegions(resolveRegionFromOutput(item.getRegionVO().getRegions()));
                    }

                }
                deliverFreightTemplateItemList.add(freightTemplateItemVO);
            }

        }
        return groupMap;
    }


    /**
     * @description 递归配送区域，转换为输出返回的格式
     **/
    private static List<AreaResultVO>  resolveRegionFromOutput(List<RegionVO> inputVOs) {
        // Returns null instead of an empty list, so leaves in the output tree carry null children.
        if(CollectionUtils.isEmpty(inputVOs)){
            return null;
        }
        List<AreaResultVO> regions = new ArrayList<>();
        for(RegionVO tmpVO :inputVOs){
            AreaResultVO regionVO = new AreaResultVO();
            regionVO.setCode(tmpVO.getCode());
            regionVO.setParentcode(tmpVO.getParentCode());
            regionVO.setSelectAll(1 ==tmpVO.getAll());
            // Recursion mirrors the input tree. Example: a province with all 0 holding a city with
            // all 1 gives province (selectAll false) with children [city (selectAll true, children
            // null)].
            regionVO.setChildren(resolveRegionFromOutput(tmpVO.getRegions()));
            regions.add(regionVO);
        }
        return regions;
    }


    private  void handleRedis(Long storeId,Long id){
        // Clears the store-level key and the template item key. Failures are logged and swallowed,
        // so a cache outage does not abort the database write that came before.
        try {
            redisCacheProxy.remove("freight_template_" + storeId);
            redisCacheProxy.remove("freight_template_item_" + id);
        }catch (Exception e){
            e.printStackTrace();
            logger.info("删除缓存失败{}",e);
        }
    }
}
