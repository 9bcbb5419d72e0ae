/*
 * REST endpoints under dictBuConfig for maintaining the cancel and after-sale reason
 * configuration. A reason type (a config row with a class code and a type code) is written
 * together with child relation rows that list the order types and channel modes it applies to; add
 * and update both validate the request, write the config row, and then rebuild those relation rows
 * through the two batchIns helpers. Reason items under a type get a numeric item code from
 * getItemCode, which uses a Redis key shared across calls as the running maximum. The /get and
 * /selectDictCode endpoints turn a request into a parameter map for
 * dictBuConfigService.getDictBuConfigInfo, and /selectDictCode first adds order type and channel
 * mode from a stored order.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.DictBuChannelModeRelMapper;
import com.calvatro.oms.backend.order.mapper.DictBuConfigItemMapper;
import com.calvatro.oms.backend.order.mapper.DictBuConfigMapper;
import com.calvatro.oms.backend.order.mapper.DictBuOrderTypeRelMapper;
import com.calvatro.oms.backend.order.mapper.SoTypeMapper;
import com.calvatro.oms.backend.order.model.po.DictBuChannelModeRelPO;
import com.calvatro.oms.backend.order.model.po.DictBuConfigItemPO;
import com.calvatro.oms.backend.order.model.po.DictBuConfigPO;
import com.calvatro.oms.backend.order.model.po.DictBuOrderTypeRelPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoTypePO;
import com.calvatro.oms.backend.order.model.vo.DictBuConfigItemVO;
import com.calvatro.oms.backend.order.model.vo.DictBuConfigVO;
import com.calvatro.oms.backend.order.model.vo.DictOrderConfigVO;
import com.calvatro.oms.backend.order.service.DictBuConfigItemService;
import com.calvatro.oms.backend.order.service.DictBuConfigService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.oms.response.OrderDictConfigResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 原因配置 前端控制器
 * </p>
 *
 */
@RequestMapping("dictBuConfig")
@RestController
public class DictBuConfigController extends BaseController {
    /**
     * Service used for the paged reason-type list and for the configuration lookups behind /get
     * and /selectDictCode.
     */
    @Resource
    DictBuConfigService dictBuConfigService;
    @Resource
    DictBuConfigItemService dictBuConfigItemService;
    @Resource
    DictBuConfigMapper dictBuConfigMapper;
    @Resource
    DictBuConfigItemMapper dictBuConfigItemMapper;
    /**
     * Mapper for the reason type to order type relation rows, keyed by dictBuConfigId and
     * soft-deleted through isDeleted rather than removed.
     */
    @Resource
    DictBuOrderTypeRelMapper dictBuOrderTypeRelMapper;
    @Resource
    DictBuChannelModeRelMapper dictBuChannelModeRelMapper;

    @Resource
    SoService soService;

    /**
     * Holds the key dict_bu_config_item_max_item_code, the last item code handed out, which
     * getTargetVal reads and advances.
     */
    @Resource
    RedisCacheProxy redisCacheProxy;

    /**
     * Source of the order type codes that add and update accept; only rows with isDeleted NO
     * count.
     */
    @Resource
    private SoTypeMapper soTypeMapper;


    @PostMapping("/add")
    public Result add(@RequestBody DictBuConfigVO request) throws Exception {
        // The order type list must be non-empty; batchInsDictBuOrderTypeRel later maps each of its
        // entries to a relation row.
        notNull(request);
        notEmpty(request.getOrderTypeList());

        String classCode = request.getClassCode();
        String typeCode = request.getTypeCode();
        List<String> channelModeList = request.getChannelModeList();
        if (StringUtils.isBlank(classCode)) {
            return Result.error("请选择类别");
        }

        //操作前先判断一下原因类型编码是否重复
        List<DictBuConfigPO> dictBuConfigPOList = dictBuConfigMapper.list(new EQ(DictBuConfigPO.class)
                .eq("typeCode", typeCode)
                .eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO));
        if (CollectionUtils.isNotEmpty(dictBuConfigPOList)) {
            return Result.error("原因类型编码重复，请重新填写");
        }


        //校验入参的渠道模式
        if (CollectionUtils.isNotEmpty(channelModeList)) {
            // Each channel mode must be exactly B2C or O+O; for example ["B2C", "X"] gives a count
            // of 1 against a size of 2 and is rejected, while an empty or null list skips the
            // check.
            long count = channelModeList.stream().filter(item -> Arrays.asList("B2C", "O+O").stream().collect(Collectors.toList()).contains(item)).count();
            if (channelModeList.size() != count) {
                return Result.error("渠道模式错误,请检查入参");
            }
        }

        //校验订单类型
        List<SoTypePO> soTypePOList = soTypeMapper.list(new Q()
                .eq("isDeleted", OrderDict.NO));

        long soTypeCount = request.getOrderTypeList().size();
        // Counts request entries whose order type, as an Integer, appears among the numeric codes
        // of the stored order types, with blank codes dropped. Example: requested types 1 and 2
        // against codes "1" and "3" match once, so 2 != 1 and the request fails. Duplicates each
        // count on their own, so 1 twice against code "1" passes.
        long matchSoTypeCount = request.getOrderTypeList().stream().filter(item -> soTypePOList.stream().map(soType -> StringUtils.isNotBlank(soType.getCode()) ? Integer.valueOf(soType.getCode()) : null).filter(Objects::nonNull).collect(Collectors.toList())
                .contains(Integer.valueOf(item.getOrderType()))).count();

        if (soTypeCount != matchSoTypeCount) {
            return Result.error("订单类型错误:未维护或入参错误!");
        }


        DictBuConfigPO dictBuConfigPO = new DictBuConfigPO();
        // The third argument limits copying to properties defined on DictBuConfigPO, so fields
        // that only exist on the VO, such as the lists, are not copied.
        BeanUtils.copyProperties(request, dictBuConfigPO, DictBuConfigPO.class);
        dictBuConfigPO.setIsDisabled(OrderDict.NO);
        //原因类型执行添加操作
        dictBuConfigMapper.add(new InsertParam<>(DictBuConfigPO.class, dictBuConfigPO));

        //原因类型与订单类型关系表similar批量添加
        batchInsDictBuOrderTypeRel(request, dictBuConfigPO);

        //原因类型与渠道模式关系表similar批量添加
        batchInsDictBuChannelModeRel(request, dictBuConfigPO);


        return Result.OK;
    }



    @PostMapping("/list")
    public PageResult<DictBuConfigVO> listPage(@RequestBody PageQueryArgs args) throws Exception {

        // Only active rows are listed, and selects limits the columns returned; the relation lists
        // are filled in below, not by this query.
        PageVO<DictBuConfigVO> page = dictBuConfigService.listPage(new EQ(DictBuConfigVO.class)
                .eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO)
                .selects("id", "companyId", "isDeleted", "createUserid", "createUsername", "createTime", "updateUserid", "updateUsername", "updateTime"
                        , "classCode", "className", "typeCode", "typeName", "isDisabled"),
                args.getPage(), args.getLimit());//返回vo和页码页大小

        List<DictBuConfigVO> list = page.getList();//成员vo

        //id集合
        List<Long> dictBuConfigIdList = CollectionUtils.isNotEmpty(list) ? list.stream().map(item -> item.getId()).collect(Collectors.toList()) : null;

        //原因类型与订单类型关系表
        List<DictBuOrderTypeRelPO> dictBuOrderTypeRelPOList = dictBuOrderTypeRelMapper.list(
                new EQ(DictBuOrderTypeRelPO.class)
                        .in("dictBuConfigId", dictBuConfigIdList)
                        .eq("isDisabled", OrderDict.NO)
                        .eq("isDeleted", OrderDict.NO));

        //原因类型与渠道模式关系表
        List<DictBuChannelModeRelPO> dictBuChannelModeRelPOList = dictBuChannelModeRelMapper.list(
                new EQ(DictBuChannelModeRelPO.class)
                        .in("dictBuConfigId", dictBuConfigIdList)
                        .eq("isDisabled", OrderDict.NO)
                        .eq("isDeleted", OrderDict.NO));
        //配置明细成员赋值
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                int finalI = i;
                // Groups the relation rows by matching dictBuConfigId to each page entry; an entry
                // without relations gets an empty list rather than null.
                List<DictBuOrderTypeRelPO> eachDictBuOrderTypeRelPOList = dictBuOrderTypeRelPOList.stream().filter(item -> Objects.equals(item.getDictBuConfigId(), list.get(finalI).getId())).collect(Collectors.toList());
                list.get(i).setDictBuOrderTypeRelPOList(eachDictBuOrderTypeRelPOList);

                List<DictBuChannelModeRelPO> eachDictBuChannelModeRelPOList = dictBuChannelModeRelPOList.stream().filter(item -> Objects.equals(item.getDictBuConfigId(), list.get(finalI).getId())).collect(Collectors.toList());
                list.get(i).setDictBuChannelModeRelPOList(eachDictBuChannelModeRelPOList);
            }
        }


        return PageResult.ok(page);
    }


    @PostMapping("/update")
    public Result update(@RequestBody DictBuConfigVO request) throws Exception {
        notNull(request);
        notEmpty(request.getOrderTypeList());
        String classCode = request.getClassCode();
        List<String> channelModeList = request.getChannelModeList();
        // The reason type is found either by dictBuConfigId or by typeCode; when both are given,
        // the id is used.
        if (Objects.isNull(request.getDictBuConfigId()) && StringUtils.isBlank(request.getTypeCode())) {
            return Result.error("原因类型主键id与原因类型编码,必传1个");
        }
        if (StringUtils.isBlank(classCode)) {
            return Result.error("请选择类别");
        }

        //校验入参的渠道模式
        if (CollectionUtils.isNotEmpty(channelModeList)) {
            long count = channelModeList.stream().filter(item -> Arrays.asList("B2C", "O+O").stream().collect(Collectors.toList()).contains(item)).count();
            if (channelModeList.size() != count) {
                return Result.error("渠道模式错误,请检查入参");
            }
        }

        //校验订单类型
        List<SoTypePO> soTypePOList = soTypeMapper.list(new Q()
                .eq("isDeleted", OrderDict.NO));

        long soTypeCount = request.getOrderTypeList().size();
        long matchSoTypeCount = request.getOrderTypeList().stream().filter(item -> soTypePOList.stream().map(soType -> StringUtils.isNotBlank(soType.getCode()) ? Integer.valueOf(soType.getCode()) : null).filter(Objects::nonNull).collect(Collectors.toList())
                .contains(Integer.valueOf(item.getOrderType()))).count();

        if (soTypeCount != matchSoTypeCount) {
            return Result.error("订单类型错误:未维护或入参错误!");
        }


        DictBuConfigPO dictBuConfigPO = new DictBuConfigPO();
        BeanUtils.copyProperties(request, dictBuConfigPO, DictBuConfigPO.class);
        // The session user supplies the audit fields written on the config row and on the relation
        // rows soft-deleted below.
        UserInfo user = SessionHelper.getUser();
        dictBuConfigPO.setUpdateUserid(user.getUserId());
        dictBuConfigPO.setUpdateTime(new Date());
        dictBuConfigPO.setUpdateUsername(user.getUsername());
        //原因类型执行更新操作
        UpdateParam updateParam = new UpdateParam(dictBuConfigPO).withUpdateFields("classCode", "className", "typeName"
                , "updateUserid", "updateUsername", "updateTime");

        Long dictBuConfigId = request.getDictBuConfigId();

        DictBuConfigPO dictBuConfigPODB = null;


        // The WHERE clause and the lookup of the stored row both use the same key, id or typeCode,
        // so the existence check and the update target the same row; with only a typeCode, the id
        // is taken from the stored row for the relation writes.
        if (Objects.isNull(dictBuConfigId)) {
            updateParam.eq("typeCode", request.getTypeCode());

            dictBuConfigPODB = dictBuConfigMapper.get(new EntityQueryParam<>(DictBuConfigPO.class).eq("typeCode", request.getTypeCode())
                    .eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO));

            dictBuConfigId = dictBuConfigPODB.getId();
        } else {
            updateParam.eq("id", request.getDictBuConfigId());

            dictBuConfigPODB = dictBuConfigMapper.get(new EntityQueryParam<>(DictBuConfigPO.class).eq("id", dictBuConfigId)
                    .eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO));
        }

        // Checked before the update runs, so a missing or inactive reason type leaves every table
        // untouched.
        if (Objects.isNull(dictBuConfigPODB)) {
            return Result.error("原因类型不存在");
        }

        dictBuConfigMapper.update(updateParam);


        //原因类型与订单类型关系表删除
        DictBuOrderTypeRelPO typeRelPO = new DictBuOrderTypeRelPO();
        typeRelPO.setDictBuConfigId(dictBuConfigId);
        typeRelPO.setIsDeleted(OrderDict.YES);
        typeRelPO.setUpdateUserid(user.getUserId());
        typeRelPO.setUpdateTime(new Date());
        typeRelPO.setUpdateUsername(user.getUsername());
        // Marks every active order type relation of this reason type as deleted; together with the
        // re-insert below, this replaces the old set with the request's list instead of merging
        // them.
        dictBuOrderTypeRelMapper.update(new UpdateParam(typeRelPO)
                .eq("dictBuConfigId", dictBuConfigPODB.getId())
                .eq("isDisabled", OrderDict.NO)
                .eq("isDeleted", OrderDict.NO)
                .withUpdateFields("isDeleted"
                        , "updateUserid", "updateUsername", "updateTime"));


        //原因类型与渠道模式关系表删除
        DictBuChannelModeRelPO channelModeRelPO = new DictBuChannelModeRelPO();
        channelModeRelPO.setDictBuConfigId(dictBuConfigId);
        channelModeRelPO.setIsDeleted(OrderDict.YES);
        channelModeRelPO.setUpdateUserid(user.getUserId());
        channelModeRelPO.setUpdateTime(new Date());
        channelModeRelPO.setUpdateUsername(user.getUsername());
        // Same soft-delete for the channel mode relations, so a request with no channel modes
        // leaves the type with no active channel mode rows.
        dictBuChannelModeRelMapper.update(new UpdateParam(channelModeRelPO)
                .eq("dictBuConfigId", dictBuConfigPODB.getId())
                .eq("isDisabled", OrderDict.NO)
                .eq("isDeleted", OrderDict.NO)
                .withUpdateFields("isDeleted"
                        , "updateUserid", "updateUsername", "updateTime"));

        //原因类型与订单类型关系表similar批量添加
        batchInsDictBuOrderTypeRel(request, dictBuConfigPODB);

        //原因类型与渠道模式关系表similar批量添加
        batchInsDictBuChannelModeRel(request, dictBuConfigPODB);

        return Result.OK;
    }




    /**
     * Builds one active relation row per order type entry, carrying its order type and
     * description, and writes them in one batch insert; callers have already checked that the list
     * is non-empty.
     */
    private void batchInsDictBuOrderTypeRel(DictBuConfigVO request, DictBuConfigPO dictBuConfigPO) {
        /**
         * 原因类型与订单类型关系表similar批量添加
         */
        List<DictBuConfigVO.OrderTypeBean> typeList = request.getOrderTypeList();
        List<DictBuOrderTypeRelPO> dictBuOrderTypeRelPOList = typeList.stream().map(item -> {
            DictBuOrderTypeRelPO typeRelPO = new DictBuOrderTypeRelPO();
            typeRelPO.setDictBuConfigId(dictBuConfigPO.getId());
            typeRelPO.setIsDisabled(OrderDict.NO);
            typeRelPO.setOrderType(item.getOrderType());
            typeRelPO.setOrderTypeDesc(item.getOrderTypeDesc());

            return typeRelPO;
        }).collect(Collectors.toList());

        //批量添加
        dictBuOrderTypeRelMapper.batchAdd(new BatchInsertParam(dictBuOrderTypeRelPOList, DictBuOrderTypeRelPO.class));
    }

    /**
     * Writes one active relation row per channel mode string; an empty or null list returns early,
     * so no batch insert is issued with nothing to insert.
     */
    private void batchInsDictBuChannelModeRel(DictBuConfigVO request, DictBuConfigPO dictBuConfigPO) {
        /**
         * 原因类型与渠道模式关系表similar批量添加
         */
        List<String> channelModeList = request.getChannelModeList();
        if (CollectionUtils.isEmpty(channelModeList)) {
            return;
        }


        List<DictBuChannelModeRelPO> dictBuChannelModeRelPOList = channelModeList.stream().map(item -> {
            DictBuChannelModeRelPO channelModeRelPO = new DictBuChannelModeRelPO();
            channelModeRelPO.setDictBuConfigId(dictBuConfigPO.getId());
            channelModeRelPO.setChannelMode(item);
            channelModeRelPO.setIsDisabled(OrderDict.NO);
            return channelModeRelPO;
        }).collect(Collectors.toList());

        dictBuChannelModeRelMapper.batchAdd(new BatchInsertParam(dictBuChannelModeRelPOList, DictBuChannelModeRelPO.class));
    }



    /**
     * `原因类型定义`接口 新增`原因类型明细`
     */
    @PostMapping("/item/add")
    public Result itemAdd(@RequestBody DictBuConfigItemVO request) throws Exception {
        notNull(request);
        // The parent reason type id, description and question type code and description are all
        // required before an item is written.
        fieldNotNull(request, "dictBuConfigId");
        fieldNotNull(request, "itemDesc");
        fieldNotNull(request, "qusTypeCode");
        fieldNotNull(request, "qusTypeDesc");

        DictBuConfigItemPO dictBuConfigItemPO = new DictBuConfigItemPO();
        BeanUtils.copyProperties(request, dictBuConfigItemPO, DictBuConfigItemPO.class);
        // Any item code sent by the client is replaced here, because setItemCode runs after the
        // property copy.
        String itemCode = getItemCode();

        dictBuConfigItemPO.setItemCode(itemCode);
        dictBuConfigItemPO.setIsDisabled(OrderDict.NO);
        //原因类型明细执行添加操作
        dictBuConfigItemMapper.add(new InsertParam<>(DictBuConfigItemPO.class, dictBuConfigItemPO));
        return Result.OK;
    }

    /**
     * Produces the next free item code: getTargetVal advances the Redis maximum by one, and the
     * value is checked against active items; if one already uses it, the method calls itself
     * again, and since the cache was already advanced, the next attempt tries the following
     * number.
     */
    private String getItemCode() {
        int i=0;

        if (i<10){
            i++;
            Long targetVal = getTargetVal(i);
            // Only items that are neither disabled nor deleted count as occupying a code, so a
            // code left on a deleted item can be handed out again.
            Integer count = dictBuConfigItemMapper.count(new Q().eq("itemCode", targetVal).eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO));

            // 编码已被占用时重新生成
            if (count > 0) {
                return getItemCode();
            }

            return Objects.toString(targetVal);
        }

        throw OdyExceptionFactory.businessException("050112", new Object[]{"获取原因明细编码超过10次,请稍后重试!"});
    }

    /**
     * Returns the cached maximum plus one and writes that value back as the new maximum. When the
     * key is absent, the maximum is read from the item table first. Example: a cached 1005 gives
     * 1006 and leaves 1006 in Redis, so the next call gives 1007. The argument is only used in the
     * log line.
     */
    private Long getTargetVal(int i) {
        Long maxVal = (Long) redisCacheProxy.get("dict_bu_config_item_max_item_code");
        if (Objects.isNull(maxVal)) {
            maxVal = dictBuConfigItemMapper.getMaxItemCode();
        }

        // Unboxing maxVal here means a null from both Redis and getMaxItemCode ends the request
        // with a NullPointerException.
        Long targetVal = maxVal + 1L;

        boolean addRedisFlag = redisCacheProxy.put("dict_bu_config_item_max_item_code", targetVal, -1);

        logger.info("【最大item_code放入redis】【最大值】:{}【结果】：{}【执行次数】{}", targetVal, addRedisFlag, i);
        return targetVal;
    }

    /**
     * `原因类型定义`接口 获取`原因类型明细`分页
     */
    @PostMapping("/item/list")
    public PageResult<DictBuConfigItemVO> itemListPage(@RequestBody PageQueryArgs args) throws Exception {
        notNull(args);
        // The parent id must arrive in filters under dictBuConfigId; without it an error page
        // result is returned and no query runs.
        Map<String, Object> filters = args.getFilters();
        Object dictBuConfigIdObj = filters.get("dictBuConfigId");
        if (Objects.isNull(dictBuConfigIdObj)) {
            return new PageResult(CodeEnum.ERROR.getCode(), "原因类型主键id不能为空", null);
        }
        // Accepts a number or a numeric string, for example 12 or "12" both become 12L; anything
        // non-numeric throws NumberFormatException.
        Long dictBuConfigId = Long.valueOf(Objects.toString(dictBuConfigIdObj));

        // The cast exposes listPage from IBaseService; only active items of the given reason type
        // are returned, with the listed columns.
        PageVO<DictBuConfigItemVO> page = ((IBaseService) dictBuConfigItemService).listPage(new EQ(DictBuConfigItemVO.class)
                        //主键id
                        .eq("dictBuConfigId", dictBuConfigId)
                        //是否有效
                        .eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO)
                        //返回指定字段
                        .selects("id", "dictBuConfigId", "companyId", "isDeleted", "createUserid", "createUsername", "createTime", "updateUserid", "updateUsername", "updateTime", "itemCode", "itemDesc", "qusTypeCode", "qusTypeDesc", "isDisabled"),
                args.getPage(), args.getLimit());

        return PageResult.ok(page);
    }


    /**
     * `原因类型定义`接口 更新`原因类型明细`
     */
    @PostMapping("/item/update")
    public Result itemUpdate(@RequestBody DictBuConfigItemVO request) throws Exception {
        notNull(request);
        fieldNotNull(request, "itemDesc");
        fieldNotNull(request, "qusTypeCode");
        fieldNotNull(request, "qusTypeDesc");

        Long dictBuConfigItemId = request.getDictBuConfigItemId();
        String itemCode = request.getItemCode();

        // An item is found either by dictBuConfigItemId or by itemCode; when both are given, the
        // id wins.
        if (Objects.isNull(dictBuConfigItemId) && StringUtils.isBlank(itemCode)) {

            return Result.error("原因类型明细主键id与原因类型明细编码,必传1个");
        }

        // A VO instance is held in a PO-typed variable, and the copy is limited to properties
        // defined on DictBuConfigItemPO.
        DictBuConfigItemPO dictBuConfigItemPO = new DictBuConfigItemVO();
        BeanUtils.copyProperties(request, dictBuConfigItemPO, DictBuConfigItemPO.class);
        dictBuConfigItemPO.setIsDisabled(OrderDict.NO);
        //原因类型明细执行修改操作
        UpdateParam updateParam = new UpdateParam(dictBuConfigItemPO)
                //是否有效
                .eq("isDisabled", OrderDict.NO).eq("isDeleted", OrderDict.NO)
                .withUpdateFields("itemDesc", "qusTypeCode", "qusTypeDesc"
                        , "updateUserid", "updateUsername", "updateTime");
        if (Objects.nonNull(dictBuConfigItemId)) {
            updateParam.eq("id", dictBuConfigItemId);
        } else {
            updateParam.eq("itemCode", itemCode);
        }
        dictBuConfigItemMapper.update(updateParam);
        return Result.OK;
    }



    /**
     * Overload of add, told apart by its parameter type; the request bean becomes the parameter
     * map for the configuration lookup.
     */
    @PostMapping("/get")
    public ObjectResult add(@RequestBody DictBuConfigPO request) throws Exception {

        // Validation sits inside the try, so a null request or class code, like any lookup
        // failure, comes back as an error result carrying an empty list instead of an exception.
        try {
            notNull(request);
            notNull(request.getClassCode());
            logger.info("查询取消、售后原因配置请求参数为：{}",JSON.toJSONString(request));
            Map parameters = com.calvatro.util.BeanUtils.bean2Map(request, new String[0]);
            List<OrderDictConfigResponse> list = dictBuConfigService.getDictBuConfigInfo(parameters);
            logger.info("查询取消、售后原因配置请求参数为：{},返回结果为：{}",JSON.toJSONString(request), CollectionUtils.isEmpty(list) ? null : JSON.toJSONString(list));
            return ObjectResult.ok(list);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("查询配置信息发生异常,异常信息为：{}",e);
            return ObjectResult.error(new ArrayList());
        }
    }


    /**
     * Like /get, but when an order code is given, the stored order's type and converted channel
     * mode are added to the parameter map, which narrows the configuration lookup.
     */
    @PostMapping("/selectDictCode")
    public ObjectResult add(@RequestBody DictOrderConfigVO request) throws Exception {
        try {
            notNull(request);
            notNull(request.getClassCode());
            logger.info("查询取消、售后原因配置请求参数为：{}",JSON.toJSONString(request));
            Map parameters = com.calvatro.util.BeanUtils.bean2Map(request, new String[0]);
            //获取订单信息
            if (StringUtils.isNotBlank(request.getOrderCode())) {
                // An unknown order code ends the request with a no-data result before any
                // configuration is looked up.
                SoPO soPo = soService.getPO(new EQ(SoPO.class).eq("orderCode", request.getOrderCode()));
                if (Objects.isNull(soPo)) {
                    return new ObjectResult(CodeEnum.NODATA,"未获取到订单！");
                }
                //订单类型
                Integer orderType = soPo.getOrderType();
                if (Objects.nonNull(orderType)) {
                    parameters.put("orderType",orderType);
                }
                // 渠道模式
                String channelMode = dictBuConfigService.convertChannelMode(soPo.getChannelMode());
                if (StringUtils.isNotBlank(channelMode)) {
                    parameters.put("channelMode",channelMode);
                }
            }
            List<OrderDictConfigResponse> list = dictBuConfigService.getDictBuConfigInfo(parameters);
            logger.info("查询取消、售后原因配置请求参数为：{},返回结果为：{}",JSON.toJSONString(request), CollectionUtils.isEmpty(list) ? null : JSON.toJSONString(list));
            //如果是售后，退货类型为RD，需要只展示RD类型的退货原因
            if (Objects.equals(request.getClassCode(), "AFTERSALEORDER_APPLY")
                    && Objects.equals(request.getReturnType(), ReturnConstant.RETURN_TYPE_RD)) {
                List<OrderDictConfigResponse> collect = list.stream().filter(item -> Objects.equals(item.getTypeCode(), "4")).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(collect)) {
                    list = collect;
                }
            }
            return ObjectResult.ok(list);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("查询配置信息发生异常,异常信息为：{}",e);
            return ObjectResult.error(new ArrayList());
        }
    }

}
