/*
 * Validates freight-template rows read from a spreadsheet, saves the ones that pass and returns
 * one ExcelMsg per rejected row. importData first runs validate, which checks each
 * FreightImportDTO against the store list from EmployeeContainer and the database and copies
 * passing rows into FreightTemplateVO objects. doImport hands those to doImportGroup, which turns
 * each into a FreightTemplateManageDetailVO with two delivery items and saves it through the
 * mapper and the two services. Save failures are added to the same error list that validate
 * returned.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.mapper.FreightTemplateMapper;
import com.calvatro.oms.backend.order.model.vo.DeliverFreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateManageDetailVO;
import com.calvatro.oms.backend.order.service.FreightTemplateItemService;
import com.calvatro.oms.backend.order.service.FreightTemplateService;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthStoreDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 运费模板导入
 */
@Component
public class FreightTemplateImportHandler implements IAsyncDataImportHandler<FreightImportDTO> {
    private static final Logger logger = LoggerFactory.getLogger(FreightTemplateImportHandler.class);
    @Resource
    private IAsyncDataImportAware<FreightImportDTO> dataImportAware;
    @Resource
    private FreightTemplateMapper mapper;
    @Resource
    protected FreightTemplateService service;
    @Resource
    protected FreightTemplateItemService itemService;

    @Override
    public String getImportType() {
        return "freightTemplateImport";
    }

    @Override
    public IAsyncDataImportAware<FreightImportDTO> getAsyncDataImportAware() {
        return dataImportAware;
    }

    /**
     * The list from validate is extended by doImportGroup, so the result holds both validation and
     * save errors, and an empty list means every row was saved.
     */
    @Override
    public List<ExcelMsg> importData(List<FreightImportDTO> list, DataImportParam param) throws Exception {
        List<FreightTemplateVO> sucessData = new ArrayList<>();
        List<ExcelMsg> errors = validate(list, sucessData, param);

        if (!CollectionUtils.isEmpty(sucessData)) {
            doImport(sucessData, param, errors);
        }
        logger.info("excel报错信息{}", JSONObject.toJSONString(errors));
        return errors;
    }

    public void doImport(List<FreightTemplateVO> data, DataImportParam dataImportParam, List<ExcelMsg> errors) {
        this.doImportGroup(data, errors);
    }

    /**
     * Works in two passes: it builds one detail object per entry in data order, then saves them,
     * so logs.get(i) and data.get(i) refer to the same entry.
     */
    private void doImportGroup(List<FreightTemplateVO> data, List<ExcelMsg> errors) {
        List<FreightTemplateManageDetailVO> logs = Lists.newArrayList();
        for (FreightTemplateVO freightTemplateVO : data) {
            FreightTemplateManageDetailVO vo = new FreightTemplateManageDetailVO();
            vo.setMerchantId(freightTemplateVO.getMerchantId());
            vo.setStoreOrgInfoId(freightTemplateVO.getStoreOrgInfoId());
            vo.setPostageFree(freightTemplateVO.getPostageFree());
            vo.setTemplateName(freightTemplateVO.getTemplateName());
            vo.setUpMoney(freightTemplateVO.getUpMoney());
            // Every imported template gets channel mode O+O, which matches the channel check in
            // validate, and charge way 200.
            vo.setChannelMode("O+O");
            vo.setChargeWay(200);

            ArrayList<DeliverFreightTemplateItemVO> deliverTemplateItemList = new ArrayList<>();
            DeliverFreightTemplateItemVO deliverFreightTemplateItemVO = new DeliverFreightTemplateItemVO();
            // Both delivery items are always attached, express (10) with defaultPrice and pickup
            // (20) with defaultPriceScene, so an empty price gives an item with a null default.
            deliverFreightTemplateItemVO.setAvailable(true);
            // 配送方式（10：快递物流 20：现场提货）
            deliverFreightTemplateItemVO.setDistributionCode("10");
            deliverFreightTemplateItemVO.setShipPingName("快递物流");
            FreightTemplateItemVO item = new FreightTemplateItemVO();
            item.setDefaultPrice(freightTemplateVO.getDefaultPrice());
            deliverFreightTemplateItemVO.setFreightTemplateItemDefault(item);
            deliverTemplateItemList.add(deliverFreightTemplateItemVO);

            DeliverFreightTemplateItemVO deliverFreightTemplateItemVONew = new DeliverFreightTemplateItemVO();
            deliverFreightTemplateItemVONew.setAvailable(true);
            // 配送方式（10：快递物流 20：现场提货）
            deliverFreightTemplateItemVONew.setDistributionCode("20");
            deliverFreightTemplateItemVONew.setShipPingName("现场提货-现提");
            FreightTemplateItemVO itemNew = new FreightTemplateItemVO();
            itemNew.setDefaultPrice(freightTemplateVO.getDefaultPriceScene());
            deliverFreightTemplateItemVONew.setFreightTemplateItemDefault(itemNew);
            deliverTemplateItemList.add(deliverFreightTemplateItemVONew);

            vo.setDeliverTemplateItemList(deliverTemplateItemList);

            DeliverFreightTemplateItemVO templateItemVO = new DeliverFreightTemplateItemVO();
            List<FreightTemplateItemVO> fitem = new ArrayList<>();

            templateItemVO.setFreightTemplateItemList(fitem);
            vo.setShippingFreeDeliverTemplateItem(templateItemVO);
            vo.setType(10);

            // Only an exact Y becomes 1, while N, blank and null become 0, because validate lets
            // blank through.
            if ("Y".equals(freightTemplateVO.getIsDft())) {
                vo.setIsDft(1);
            } else {
                vo.setIsDft(0);
            }
            logs.add(vo);
        }
        // After the save loop, the caller's list is cleared, so sucessData in importData is empty
        // once doImport returns.
        if (!CollectionUtils.isEmpty(data)) {
            // 保存运费模板
            for (int i = 0; i < logs.size(); i++) {
                // Per template, the steps run in this order: an optional reset of the default
                // flag, the template insert, then the default item, which needs the id the insert
                // returns.
                FreightTemplateManageDetailVO freightTemplateManageDetailVO = logs.get(i);
                try {
                    // The reset runs before the insert, so it cannot touch the new template; if it
                    // clears the default flag as its comment says, then of two Y rows for one
                    // store only the later one stays default.
                    if (freightTemplateManageDetailVO.getIsDft() == 1) {
                        //重置已有模板的默认标记
                        mapper.updateStatusById(freightTemplateManageDetailVO.getMerchantId(),freightTemplateManageDetailVO.getStoreOrgInfoId());
                    }

                    //保存运费模板
                    Long id = service.addFreightTemplateWithTx(freightTemplateManageDetailVO);
                    //保存默认运费
                    itemService.addFreightTemplateItemWithTx(freightTemplateManageDetailVO,id);
                } catch (Exception exception) {
                    // 保存数据库失败
                    logger.error("保存运费模板失败, row={}", data.get(i).getRow(), exception);
                    // A failure in any step records one error for this entry and moves to the next
                    // one, and this loop does not undo steps already finished for it.
                    errors.add(new ExcelMsg(data.get(i).getRow(), "【保存数据库失败】"));
                }
            }
            // Each row that failed to save has already been flagged above.
            data.clear();
        }

    }

    /**
     * Checks run in a fixed order, and a row stops at its first failure, so it gets at most one
     * error. Rows that pass are appended to sucessData, which also serves for the duplicate check
     * within the file.
     */
    private List<ExcelMsg> validate(List<FreightImportDTO> data, List<FreightTemplateVO> sucessData, DataImportParam dataImportParam) {
        List<ExcelMsg> errors = Lists.newArrayList();

        // 获取店铺的权限信息
        List<AuthStoreDTO> authStoreList = EmployeeContainer.getStoreInfo().getAuthStoreList();
        logger.info("获取的权限店铺信息{}", JSONObject.toJSONString(authStoreList));
        // With no authorized store, no row is checked: one error tagged row 1 is returned, and
        // sucessData stays empty.
        if (CollectionUtils.isEmpty(authStoreList)) {
            errors.add(new ExcelMsg(1, "用户不存在操作可用店铺权限"));
            return errors;
        }
        for (FreightImportDTO dto : data) {
            FreightTemplateVO vo = new FreightTemplateVO();
            //校验店铺编码
            if (dto.getStoreCode() == null) {
                errors.add(new ExcelMsg(dto.getRow(), "店铺编码不能为空."));
                continue;
            }
            // Each authorized store's code is compared in its String.valueOf form against the cell
            // text.
            List<AuthStoreDTO> stroeList = authStoreList.stream().filter(a -> String.valueOf(a.getStoreCode()).equals(dto.getStoreCode())).collect(Collectors.toList());

            if (CollectionUtils.isEmpty(stroeList)) {
                errors.add(new ExcelMsg(dto.getRow(), "店铺编码不存在或无此店铺的操作权限"));
                continue;
            }
            // Only the first matching store's channels are read, and a store with no channel
            // entries skips the O+O requirement.
            List<String> channerList=stroeList.get(0).getChannelInfoList().stream().map(a -> a.getChannelMode()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(channerList)) {
                if (!channerList.contains("O+O")) {
                    errors.add(new ExcelMsg(dto.getRow(), "请填写O2O店铺"));
                    continue;
                }
            }
            // 模板名称
            if (StringUtils.isBlank(dto.getName())) {
                errors.add(new ExcelMsg(dto.getRow(), "模板名称不能为空"));
                continue;
            }
            // Length counts UTF-16 chars, so 40 Chinese characters pass and 41 fail.
            if (dto.getName().length() > 40) {
                errors.add(new ExcelMsg(dto.getRow(), "模板名称不得超过40个字"));
                continue;
            }

            //根据模板名称和商家查询是否存在
            Long merchantId = checkMerchantId(authStoreList,dto.getStoreCode());
            // The merchant comes from checkMerchantId, and any mapper count above zero for that
            // merchant and name means the name already exists in the database.
            int num = mapper.selectByMerchantId(merchantId,dto.getName());
            if (num > 0) {
                errors.add(new ExcelMsg(dto.getRow(), "该商家已有相同的模板名称，请勿重复创建"));
                continue;
            }
            // 是否默认（Y/N）
            if (StringUtils.isNotBlank(dto.getIsDft()) && !"N".equals(dto.getIsDft()) && !"Y".equals(dto.getIsDft())) {
                // Reached only for a non-blank value other than exactly Y or N, so y or Yes is
                // rejected.
                errors.add(new ExcelMsg(dto.getRow(), "是否默认运费模板请填写正确的值"));
                continue;
            }

            if (dto.getUpMoney() == null) {
                errors.add(new ExcelMsg(dto.getRow(), "起送金额不能为空"));
                continue;
            }
            // 起送金额
            if (dto.getUpMoney() != null && (dto.getUpMoney().scale() > 2 || BigDecimal.valueOf(0.00).compareTo(dto.getUpMoney()) > 0 || BigDecimal.valueOf(9999999999.00).compareTo(dto.getUpMoney()) < 0)) {
                // Values are compared regardless of scale, so 0 and 10.5 pass, 10.555 fails on
                // scale and -0.01 fails the lower bound; the three checks below use the same rule.
                errors.add(new ExcelMsg(dto.getRow(), "起送金额必须是介于0至9999999999的数字，最多2位小数"));
                continue;
            }

            // 满X元包邮
            if (dto.getPostageFree() != null && (dto.getPostageFree().scale() > 2 || BigDecimal.valueOf(0.00).compareTo(dto.getPostageFree()) > 0 || BigDecimal.valueOf(9999999999.00).compareTo(dto.getPostageFree()) < 0)) {
                errors.add(new ExcelMsg(dto.getRow(), "满X元包邮必须是介于0至9999999999的数字，最多2位小数"));
                continue;
            }
            // At least one price must be present; the other may stay null.
            if (dto.getDefaultPrice() == null && dto.getDefaultPriceScene() == null) {
                errors.add(new ExcelMsg(dto.getRow(), "快递物流默认运费和现场提货默认运费至少填写一项"));
                continue;
            }
            // 快递物流默认运费
            if (dto.getDefaultPrice() != null && (dto.getDefaultPrice().scale() > 2 || BigDecimal.valueOf(0.00).compareTo(dto.getDefaultPrice()) > 0 || BigDecimal.valueOf(9999999999.00).compareTo(dto.getDefaultPrice()) < 0)) {
                errors.add(new ExcelMsg(dto.getRow(), "快递物流默认运费必须是介于0至9999999999的数字，最多2位小数"));
                continue;
            }

            // 现场提货默认运费
            if (dto.getDefaultPriceScene() != null && (dto.getDefaultPriceScene().scale() > 2 || BigDecimal.valueOf(0.00).compareTo(dto.getDefaultPriceScene()) > 0 || BigDecimal.valueOf(9999999999.00).compareTo(dto.getDefaultPriceScene()) < 0)) {
                errors.add(new ExcelMsg(dto.getRow(), "现场提货默认运费必须是介于0至9999999999的数字，最多2位小数"));
                continue;
            }

            // 本次导入中同一店铺下的模板名称不能重复
            if (sucessData.stream().filter(a -> Objects.equals(a.getStoreOrgInfoId(), checkStoreId(authStoreList, dto.getStoreCode())) && a.getTemplateName().equals(dto.getName())).count() > 0) {
                // Rejects a second row for the same store and name already accepted from this
                // file, which the database check cannot see because nothing is saved yet.
                errors.add(new ExcelMsg(dto.getRow(), "重复数据"));
                continue;
            }
            
            vo.setMerchantId(merchantId);

            // Uses the same last-match rule as checkMerchantId, so both ids come from one store
            // entry.
            Long storeOrgInfoId = checkStoreId(authStoreList,dto.getStoreCode());

            vo.setStoreOrgInfoId(storeOrgInfoId);
            vo.setPostageFree(dto.getPostageFree());
            vo.setTemplateName(dto.getName());
            vo.setUpMoney(dto.getUpMoney());
            vo.setDefaultPrice(dto.getDefaultPrice());
            vo.setDefaultPriceScene(dto.getDefaultPriceScene());
            vo.setIsDft(dto.getIsDft());

            // isDft is copied as written and is turned into 1 or 0 only in doImportGroup.
            sucessData.add(vo);
        }

        return errors;
    }

    /**
     * Scans the whole list without stopping, so the last matching entry's merchant id wins;
     * returns null when nothing matches.
     */
    private Long checkMerchantId(List<AuthStoreDTO> authStoreList,String storeCode) {
        Long merchantId=null;
        for (AuthStoreDTO authStoreDTO : authStoreList) {
         if(storeCode.equals(authStoreDTO.getStoreCode())){
             merchantId=authStoreDTO.getMerchantId();
         }
        }
         return merchantId;
    }

    /**
     * Same scan as checkMerchantId, but it returns the store id.
     */
    private Long checkStoreId(List<AuthStoreDTO> authStoreList,String storeCode) {
        Long storeOrgInfoId=null;
        for (AuthStoreDTO authStoreDTO : authStoreList) {
            if(storeCode.equals(authStoreDTO.getStoreCode())){
                storeOrgInfoId=authStoreDTO.getStoreId();
            }
        }
        return storeOrgInfoId;
    }
}
