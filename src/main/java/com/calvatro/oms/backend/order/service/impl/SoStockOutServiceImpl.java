/*
 * Serves out-of-stock records of sales orders, where each order has one header row and any number
 * of lines, each naming an order item and its missing amount. Writes go header first, then all
 * lines in one batch, and skip orders that already have a header. Reads query headers first, then
 * fetch the lines of the returned order codes in one call and join them by order code. The export
 * list also fetches product fields for those lines, while the paged view adds open error remarks
 * to the same header objects before returning them.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemStockOutMapper;
import com.calvatro.oms.backend.order.mapper.SoStockOutMapper;
import com.calvatro.oms.backend.order.model.dto.SoStockOutQueryArgs;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemStockOutPO;
import com.calvatro.oms.backend.order.model.po.SoStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockOutVO;
import com.calvatro.oms.backend.order.model.vo.SoStockOutVO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoStockOutService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class SoStockOutServiceImpl extends OdyEntityService<SoStockOutPO, SoStockOutVO, PageQueryArgs, QueryArgs, SoStockOutMapper> implements SoStockOutService {

    @Resource
    private SoStockOutMapper mapper;
    @Resource
    private SoItemStockOutMapper soItemStockOutMapper;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoErrorService soErrorService;
    @Resource
    private SoTypeService soTypeService;


    /**
     * The inherited entity operations run against this injected mapper.
     */
    @Override
    protected SoStockOutMapper getMapper() {
        return mapper;
    }


    /**
     * One row per out-of-stock line of the listed orders, carrying the line's product and amount (the export's
     * columns); an order without lines stays one row.
     */
    @Override
    public List<SoStockOutVO> list(QueryArgs args) {
        List<SoStockOutVO> list = super.list(args);
        // Returning here on an empty result means no line lookup is made with an empty set of
        // order codes.
        if (list.isEmpty()) {
            return list;
        }
        // All lines of the listed orders are loaded in one query and grouped by order code, so an
        // order with no lines has no key in this map.
        Map<String, List<SoItemStockOutVO>> lines = soItemStockOutMapper.quertySoItemStockList(
                list.stream().map(SoStockOutVO::getOrderCode).collect(Collectors.toSet())).stream()
                .collect(Collectors.groupingBy(SoItemStockOutVO::getOrderCode));
        List<Long> soItemIds = lines.values().stream().flatMap(List::stream).map(SoItemStockOutVO::getSoItemId).collect(Collectors.toList());
        // Product fields of every referenced order item come from one query, keyed by item id;
        // when there are no lines at all the query is skipped and an empty map is used.
        Map<Long, SoItemPO> products = soItemIds.isEmpty() ? Maps.newHashMap() : StreamUtils.collectionToMap(
                soItemMapper.list(new Q("id", "code", "productCname", "artNo", "barCode", "standard").in("id", soItemIds)), SoItemPO::getId);
        List<SoStockOutVO> rows = new ArrayList<>();
        for (SoStockOutVO so : list) {
            if (!lines.containsKey(so.getOrderCode())) {
                rows.add(so);
                continue;
            }
            // Each line becomes its own row: a copy of the order's fields, then the item's product
            // fields and the line amount. For example, order A with two lines and order B with
            // none give three rows: A twice and B once as it was.
            for (SoItemStockOutVO line : lines.get(so.getOrderCode())) {
                SoStockOutVO row = new SoStockOutVO();
                BeanUtils.copyProperties(so, row);
                SoItemPO product = products.get(line.getSoItemId());
                // If the item is not found, the product columns are left as the copy from the
                // order set them, but the line amount is still written.
                if (product != null) {
                    row.setCode(product.getCode());
                    row.setProductCname(product.getProductCname());
                    row.setArtNo(product.getArtNo());
                    row.setBarCode(product.getBarCode());
                    row.setStandard(product.getStandard());
                }
                row.setStockOutAmount(line.getStockOutAmount());
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Refuses a request with no lines, and does nothing if the order code already has a header, so
     * a repeated call for the same order writes no second set. Otherwise the header is inserted as
     * available with the fixed version number, and every line is built from the request's item id
     * and amount under the same order code and inserted in one batch.
     */
    @Override
    public void addSoStockOutWithTx(SoStockOutVO soStockOutVO) {
        //保存之前验证数据
        if (CollectionUtils.isEmpty(soStockOutVO.getSoItemStockList())) {
            throw OdyExceptionFactory.businessException("070092");
        }
        // Only the order code column is read; any non-null result counts as the order being
        // recorded already.
        SoStockOutPO stockOutPOInDB = mapper.get(new Q("orderCode").eq("orderCode", soStockOutVO.getOrderCode()));
        if (stockOutPOInDB != null) {
            return;
        }
        //构建总库存数据
        SoStockOutPO soStockOutPO = new SoStockOutPO();
        soStockOutPO.setIsAvailable(1);
        soStockOutPO.setOrderCode(soStockOutVO.getOrderCode());
        soStockOutPO.setVersionNo(OrderDict.VERSION_NO);
        mapper.add(new InsertParam(soStockOutPO));
        //构建明细库存
        List<SoItemStockOutPO> soItemStockOutPOList = soStockOutVO.getSoItemStockList().stream().map(s -> {
            SoItemStockOutPO soItemStockOutPO = new SoItemStockOutPO();
            soItemStockOutPO.setIsAvailable(1);
            soItemStockOutPO.setVersionNo(OrderDict.VERSION_NO);
            soItemStockOutPO.setOrderCode(soStockOutVO.getOrderCode());
            soItemStockOutPO.setSoItemId(s.getSoItemId());
            soItemStockOutPO.setStockOutAmount(s.getStockOutAmount());
            return soItemStockOutPO;
        }).collect(Collectors.toList());
        soItemStockOutMapper.batchAdd(new BatchInsertParam<>(soItemStockOutPOList));
    }


    /**
     * Pages over headers matching the arguments, then fills each header on the page with its lines
     * and with an open error remark. The map holds the very objects the page holds, so the
     * returned result carries what was filled in.
     */
    @Override
    public PageResult<SoStockOutVO> querySoStockOutList(SoStockOutQueryArgs args) {
        //设置分页
        PageHelper.startPage(args.getPage(), args.getLimit());
        // PageHelper applies the page set just above to the next query on this thread, so no other
        // query may run between startPage and this call.
        Page<SoStockOutVO> page = mapper.querySoStockOutList(args);
        //组装orderCode数据
        List<SoStockOutVO> soStockOutVOS = page.getResult();
        if (soStockOutVOS != null && soStockOutVOS.size() > 0) {
            //设置订单商品出库明细数据
            Map<String, SoStockOutVO> soMap = StreamUtils.collectionToMap(soStockOutVOS, SoStockOutVO::getOrderCode);
            List<SoItemStockOutVO> soItemStockOutVOS = soItemStockOutMapper.quertySoItemStockList(soMap.keySet());
            for (SoItemStockOutVO item : soItemStockOutVOS) {
                SoStockOutVO so = soMap.get(item.getOrderCode());
                // A header's line list is created on its first line, so an order without lines
                // keeps a null list.
                if (so.getSoItemStockList() == null) {
                    so.setSoItemStockList(Lists.newArrayList());
                }
                so.getSoItemStockList().add(item);
            }
            //出库异常信息
            List<SoErrorVO> errorList = this.soErrorService.list(new Q("errorRemark", "orderCode").in("orderCode", soMap.keySet()).eq("status", 0).in("flow", this.soTypeService.listOrderFlows()));
            if (errorList != null && errorList.size() > 0) {
                for (SoErrorVO error : errorList) {
                    SoStockOutVO so = soMap.get(error.getOrderCode());
                    if (so != null) {
                        so.setErrorRemark(error.getErrorRemark());
                    }
                }
            }
        }
        return PageResult.ok(new PageVO(page.getTotal(), page.getPages(), page.getResult()));
    }

    /**
     * Uses the same paged header query only to pick the order codes of one page, then returns
     * every line of those orders without paging, in the order the line query gives. Returns null,
     * not an empty list, when the page has no headers.
     */
    @Override
    public List<SoItemStockOutVO> querySoStockItemList(SoStockOutQueryArgs args) {
        //设置分页
        PageHelper.startPage(args.getPage(), args.getLimit());
        Page<SoStockOutVO> page = mapper.querySoStockOutList(args);
        //组装orderCode数据
        List<SoStockOutVO> soStockOutVOS = page.getResult();
        if (soStockOutVOS != null && soStockOutVOS.size() > 0) {
            //查询订单商品出库明细数据
            Map<String, SoStockOutVO> soMap = StreamUtils.collectionToMap(soStockOutVOS, SoStockOutVO::getOrderCode);
            List<SoItemStockOutVO> soItemStockOutVOS = soItemStockOutMapper.quertySoItemStockList(soMap.keySet());
            return soItemStockOutVOS;
        }
        return null;
    }
}
