/*
 * Pushes order statuses to MdtClientService and records each outcome as a sync row. The two entry
 * points each select recent orders in a pair of statuses, page through them and hand each page to
 * handleListData. handleListData drops orders that already have a successful sync row for their
 * current status, then calls edtOrderStatus for each remaining order. edtOrderStatus reloads the
 * order, maps its status to the client's code, uploads prescription images for MDT_B2C_CHANNELS
 * orders, calls the client and writes the sync row through setPushStatus. setPushStatus keys the
 * row as "code:status", the form handleListData later parses.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.OmsSyncPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.EdtOrderStatusService;
import com.calvatro.oms.backend.order.service.MdtClientService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 门店通 - 同步订单状态
 */
@Service("edtOrderStatusService")
public class EdtOrderStatusServiceImpl implements EdtOrderStatusService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoService soService;
    @Resource
    private SoMapper soMapper;
    @Resource(name = "mdtClient")
    private MdtClientService mdtClientService;

    @Resource
    protected SoOrderRxService soOrderRxService;
    @Resource
    private OssPicture ossPicture;

    @Resource
    OrderManager orderManager;
    /**
     * Read by handleListData to find earlier successful pushes; the rows themselves are written
     * through orderManager.saveOmsSync.
     */
    @Resource
    private OmsSyncMapper omsSyncMapper;

    /**
     * 	正常订单同步:（已签收，已完成）queryDay天内（默认7天）的订单
     *  - 如果同步失败了，该订单需要重新同步！
     */
    @Override
    public void edtOrderStatusNormal(Map<String, String> param) throws Exception {

        logger.info("edtOrderStatusNormalV2,param:{}", param);

        // Converting the map lets pageSize be read as a string and queryDay as an Integer; a null
        // conversion falls back to an empty object, so both defaults below apply.
        JSONObject param_ = Objects.isNull(JSONObject.toJSON(param))? new JSONObject() : (JSONObject)JSONObject.toJSON(param);
        String pageSize = param_.getString("pageSize");
        Integer queryDay = param_.getInteger("queryDay");
        int pageSizeNum = 100;
        // pageSize is used only when it is non-blank, accepted by NumberUtils.isNumber and
        // positive; otherwise pages keep 100 rows, so "0" and "abc" both give 100.
        if(StringUtils.isNotBlank(pageSize) && NumberUtils.isNumber(pageSize) && Integer.parseInt(pageSize) > 0){
            pageSizeNum = Integer.parseInt(pageSize);
        }
        if (null == queryDay){
            queryDay = 7;
        }

        // Lower bound on order creation time: with the default of 7, only orders created in the
        // last seven days from now are selected.
        Date orderCreateTime = DateUtils.addDays(new Date(), -queryDay);

        QueryParam q = new QueryParam();
        // Only id, orderCode and orderStatus are loaded, because handleListData filters on id and
        // status and edtOrderStatus reloads the rest by orderCode.
        q.selects("id", "orderCode", "orderStatus")
                .in("orderStatus", Lists.newArrayList(OrderStatus.SIGNED.getCode(), OrderStatus.COMPLETED.getCode()))
                .eq("pushSource", OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode())
                .eq("isDeleted", 0)
                .eq("syncFlag", 1)
                .gte("orderCreateTime", orderCreateTime);
        logger.info("edtOrderStatusNormalV2,\u67e5\u8be2\u5f85\u540c\u6b65\u7684\u8ba2\u5355\u603b\u6570query:{}", JSON.toJSONString(param));
        // The count only decides whether paging starts; the loop ends on a short or empty page,
        // not on this number.
        int count = soMapper.count(q);
        logger.info("edtOrderStatusNormalV2,\u67e5\u8be2\u5f85\u540c\u6b65\u7684\u8ba2\u5355\u603b\u6570:{}", count);
        int pageCursor = 0;
        // These keys match what setPushStatus writes for orders at status 1070 or 1999, so
        // handleListData can find earlier pushes at those statuses.
        String flag1070 = OmsStrEnums.OMS_ORDER_SYNC_MDT.getCode() + ":1070";
        String flag1999 = OmsStrEnums.OMS_ORDER_SYNC_MDT.getCode() + ":1999";
        List<String> codeList = new ArrayList<>(2);
        codeList.add(flag1070);
        codeList.add(flag1999);
        if (count > 0) {
            do {
                // PageHelper applies to the next mapper query, so it is set right before
                // soMapper.list; the third argument false skips a second count query.
                PageHelper.offsetPage(pageCursor, pageSizeNum, false);
                List<SoPO> soList = soMapper.list(q);
                if (CollectionUtils.isEmpty(soList)) {
                    return ;
                }
                // A short page is the last one, and resetting the cursor to 0 ends the loop after
                // it is handled. With 250 matches and size 100 the offsets are 0, 100 and 200; the
                // third page has 50 rows, the cursor becomes 0 and the loop exits. With exactly
                // 200 matches the third query is empty and the method returns at the check above.
                if (soList.size() < pageSizeNum) {
                    pageCursor = 0;
                } else {
                    pageCursor += soList.size();
                }
                handleListData(codeList, soList);
            } while (pageCursor > 0);
        }
    }

    @Override
    public void edtOrderStatus1031(Map<String, String> param) throws Exception {
        logger.info("edtOrderStatus1031,param:{}", param);
        List<String> toConfirmChannels = InitializedSoConstant.TO_CONFIRM_CHANNELS;
        JSONObject param_ = Objects.isNull(JSONObject.toJSON(param))? new JSONObject() : (JSONObject)JSONObject.toJSON(param);
        String pageSize = param_.getString("pageSize");
        Integer queryDay = param_.getInteger("queryDay");
        int pageSizeNum = 100;
        if(StringUtils.isNotBlank(pageSize) && NumberUtils.isNumber(pageSize) && Integer.parseInt(pageSize) > 0){
            pageSizeNum = Integer.parseInt(pageSize);
        }
        if (null == queryDay){
            queryDay = 7;
        }

        Date orderCreateTime = DateUtils.addDays(new Date(), -queryDay);

        QueryParam q = new QueryParam();
        // Selects confirmed or to-delivery orders whose sysSource is in TO_CONFIRM_CHANNELS. The
        // outer bracket accepts any of three pushSource and sysSource combinations, and only the
        // first one requires syncFlag 1.
        q.selects("id", "orderCode", "orderStatus")
                .in("orderStatus", Lists.newArrayList(OrderStatus.CONFIRMED.getCode(), OrderStatus.TO_DELIVERY.getCode()))
                .in("sysSource", toConfirmChannels)
                .eq("isDeleted", 0)
                .leftBracket()
                    .leftBracket()
                    .eq("pushSource", OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode())
                    .eq("syncFlag", 1)
                .rightBracket()
                .or()
                    .leftBracket()
                    .eq("sysSource", "0000240003")
                    .eq("pushSource", OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode())
                    .rightBracket()

                //美丁通B2C
                .or()
                    .leftBracket()
                    .eq("sysSource", "110001")
                    .eq("pushSource", "MDT_B2C")
                    .rightBracket()
                .rightBracket()
                .gte("orderCreateTime", orderCreateTime);
        logger.info("edtOrderStatus1031,\u67e5\u8be2\u5f85\u540c\u6b65\u7684\u8ba2\u5355\u603b\u6570query:{}", JSON.toJSONString(param));
        int count = soMapper.count(q);
        logger.info("edtOrderStatus1031,\u67e5\u8be2\u5f85\u540c\u6b65\u7684\u8ba2\u5355\u603b\u6570:{}", count);
        int pageCursor = 0;

        // Keys for statuses 1031 and 1050, which handleListData uses to skip orders already pushed
        // successfully at that status.
        String flag1031 = OmsStrEnums.OMS_ORDER_SYNC_MDT.getCode() + ":1031";
        String flag1050 = OmsStrEnums.OMS_ORDER_SYNC_MDT.getCode() + ":1050";
        List<String> codeList = new ArrayList<>(2);
        codeList.add(flag1031);
        codeList.add(flag1050);
        if (count > 0) {
            do {
                PageHelper.offsetPage(pageCursor, pageSizeNum, false);
                List<SoPO> soList = soMapper.list(q);
                if (CollectionUtils.isEmpty(soList)) {
                    return ;
                }
                if (soList.size() < pageSizeNum) {
                    pageCursor = 0;
                } else {
                    pageCursor += soList.size();
                }
                handleListData(codeList, soList);
            } while (pageCursor > 0);
        }
    }


    /**
     * Filters one page against existing sync rows, then pushes each remaining order on its own.
     */
    private void handleListData(List<String> codeList, List<SoPO> soList) throws Exception{
        logger.info("\u9700\u8981\u63a8\u9001\u95e8\u5e97\u901a\u7684\u8ba2\u5355\uff1a{}", JSONObject.toJSONString(soList));
        if (soList.size() > 0){
            List<Long> collect = soList.stream().map(BaseEntity::getId).distinct().collect(Collectors.toList());
            // A single query fetches the successful, non-deleted sync rows for all ids in the page
            // under the given keys, instead of one query per order.
            List<OmsSyncPO> list = omsSyncMapper.list(new Q()
                    .in("buType", codeList)
                    .in("unionBuId", collect)
                    .eq("syncStatus", 1)
                    .eq("isDeleted", 0));

            // An order is dropped when a successful row has its id as unionBuId and the number
            // after ':' in buType equals its current status. Example: order 5 at status 1070 with
            // a row ending in ":1070" for unionBuId 5 is skipped. If it later moves to 1999 it is
            // pushed again, because no row has that suffix yet.
            List<SoPO> rxList = soList.stream().parallel()
                    .filter(soPo ->
                            list.stream().noneMatch(omsSync -> {
                                String buType = omsSync.getBuType();
                                String[] split = buType.split(":");
                                return Objects.equals(soPo.getId(), omsSync.getUnionBuId()) && Objects.equals(soPo.getOrderStatus(), Integer.parseInt(split[1]));
                            })
                    ).collect(Collectors.toList());
            logger.info("\u8fc7\u6ee4\u540e\u7684\u9700\u8981\u63a8\u9001\u95e8\u5e97\u901a\u7684\u8ba2\u5355\uff1a{}", JSONObject.toJSONString(rxList));
            // Each push runs in its own try, so a failure is logged and the rest of the page is
            // still pushed. This includes the RuntimeException that edtOrderStatus throws after
            // recording a failed call.
            for (SoPO so : rxList){
                try {
                    edtOrderStatus(so, null);
                }catch (Exception e){
                    e.printStackTrace();;
                    logger.error("\u9700\u8981\u63a8\u9001\u95e8\u5e97\u901a\u7684\u8ba2\u5355\u5f02\u5e38:{}", e.getMessage());
                }
            }
        }
    }

    @Override
    public void edtOrderStatus(SoPO so, Map<String, String> param) throws Exception{
        logger.info("mdtOrderStatus start...");
    	

        JSONObject re = new JSONObject();

        Long refId;
        String orderCode;
        if (param != null) {
            refId = Long.parseLong(param.get("refid"));
            orderCode = param.get("orderCode");
        }else {
            refId = so.getId();
            orderCode = so.getOrderCode();
        }
        logger.info("refId:{},orderCode:{}", refId, orderCode);

        // The order is re-read by orderCode so that the pushed status is the current one. A
        // missing order or status returns here without writing any sync row.
        EntityQueryParam q = new EQ(SoPO.class).selects("id","orderGivePoints","orderCode","orderStatus","isLeaf","parentOrderCode","orderPaymentStatus","orderSource","orderPaymentType","orderType","sysSource","mdtJd");
        q.eq("orderCode", orderCode);
        SoPO soPO = soService.getPO(q);
        if (Objects.isNull(soPO) || Objects.isNull(soPO.getOrderStatus())){
        	logger.info(orderCode + "-\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\u67e5\u8be2\u8ba2\u5355\u5f02\u5e38");
            return;
        }
        
        Integer orderStatus = soPO.getOrderStatus();
        Integer mdtJd = soPO.getMdtJd();
        logger.info(orderCode+"-orderStatus:{}-mdtJd:{}",orderStatus, mdtJd);

        Map<String, Object> orderMap = new HashMap<>();
        orderMap.put("orderId", orderCode);
        orderMap.put("orderCode", orderCode);
        // sourceType is derived from sysSource through MdtSourceUtil and must parse as an integer;
        // otherwise Integer.parseInt throws before any push.
        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPO.getSysSource()));
        logger.info("edtOrderStatusService--sourceType:{}", sourceType);
        orderMap.put("sourceType", sourceType);

        // Maps OMS statuses to the client's codes: confirmed or to-delivery give 1, signed or
        // completed give 2, and closed gives 5.
        int orderStatus_ = 0;
        if (Objects.equals(OrderStatus.CONFIRMED.code, orderStatus) ||
            Objects.equals(OrderStatus.TO_DELIVERY.code, orderStatus)) {
			orderStatus_ = 1;
        }else if(Objects.equals(OrderStatus.SIGNED.code, orderStatus) ||
				Objects.equals(OrderStatus.COMPLETED.code, orderStatus)){
        	orderStatus_ = 2;
		}else if(Objects.equals(OrderStatus.CLOSED.code, orderStatus)) {
            orderStatus_ = 5;
        }else{
			//有异常，后续再继续尝试更新推送标识
			logger.info(orderCode + "-\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\uff0c\u8ba2\u5355\u72b6\u6001\u5f02\u5e38\uff0c\u5c1d\u8bd5\u66f4\u65b0\u63a8\u9001\u6807\u8bc6");
			// Any other status is recorded with flag false under that status, and the client is
			// not called.
			re.put("flag", false);
			re.put("msg", "\u8ba2\u5355\u53f7\uff1a" + orderCode + "-\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\uff0c\u8ba2\u5355\u72b6\u6001\u5f02\u5e38\uff0c\u5c1d\u8bd5\u66f4\u65b0\u63a8\u9001\u6807\u8bc6");
			setPushStatus(refId, re, soPO.getOrderStatus());
			return;
		}
        orderMap.put("orderStatus", orderStatus_);
        // orderSource is always sent as 1 and orderType defaults to 1.
        orderMap.put("orderSource",1);

		int orderType = 1;

		//美丁通B2C是处方单
		if(InitializedSoConstant.MDT_B2C_CHANNELS.contains(soPO.getSysSource())) {

            // For sysSource in MDT_B2C_CHANNELS the prescription images are uploaded before the
            // push and orderType becomes 2. An upload failure throws, so the client is not called
            // and no sync row is written for this attempt.
            SoOrderRxVO soOrderRxVO = soOrderRxService.getSoOrderRxVo(orderCode);
            uploadPic(soOrderRxVO);

			orderType = 2;
		}
        orderMap.put("orderType", orderType);

        logger.info(orderCode+"-\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\uff0c\u5165\u53c2\uff1a{}", JSON.toJSONString(orderMap));
        JSONObject result = mdtClientService.updateOrderStatu(orderMap);
        logger.info(orderCode+"-\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\uff0c\u51fa\u53c2\uff1a{}", result);
        // Success requires the response to carry "success" set to true. In both outcomes the sync
        // row is written first: flag true with "orderCode:status", or flag false.
        if (result.containsKey("success") && result.getBoolean("success")) {
            logger.info("\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\u8fd4\u56de\u6210\u529f");
            re.put("flag", true);
            re.put("msg", orderCode + ":" + soPO.getOrderStatus());

            setPushStatus(refId, re, soPO.getOrderStatus());

        }else{
            re.put("flag", false);
            re.put("msg", orderCode + ":" + "\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\u8fd4\u56de\u5931\u8d25");

            setPushStatus(refId, re, soPO.getOrderStatus());

            logger.error("\u95e8\u5e97\u901a-\u72b6\u6001\u540c\u6b65\u8fd4\u56de\u5931\u8d25");
            // The throw comes after the row is recorded and carries the client's msg;
            // handleListData catches it per order.
            throw new RuntimeException(result.getString("msg"));
        }

        logger.info("mdtOrderStatus end...");
    }

    /**
     * buType is the sync code, then ":", then the status. handleListData parses this suffix, so an
     * order is skipped only while its status stays the same as when it was pushed.
     */
    private void setPushStatus(Long unionBuId, JSONObject result, Integer orderStatus){
        logger.info("setPushStatus start...");

        logger.info("\u5c1d\u8bd5\u66f4\u65b0\u63a8\u9001\u6807\u8bc6");
        orderManager.saveOmsSync(unionBuId, result, OmsStrEnums.OMS_ORDER_SYNC_MDT.getCode()+":"+orderStatus);

        logger.info("setPushStatus end...");
    }

    /**
     * 上传处方笺图片
     */
    public void uploadPic(SoOrderRxVO vo) {
    	String prescriptionUrl = vo.getPrescriptionUrl();
		// Work is done only when the value is non-blank and contains "http"; otherwise nothing is
		// uploaded or updated.
		if (StringUtils.isNotBlank(prescriptionUrl)&&prescriptionUrl.contains("http")){
			try {
				// The value may hold several comma-separated URLs; each is uploaded on its own
				// into the "myjk" directory.
				String[] prescriptionUrls = prescriptionUrl.split(",");
				StringBuilder url = new StringBuilder();
				for (String preUrl : prescriptionUrls) {
					OssPictureRequest ossPictureRequest = new OssPictureRequest();
					ossPictureRequest.setDir("myjk");
					ossPictureRequest.setUrl(preUrl);
					OssPictureResult ossLogo = ossPicture.uploadProtectedFileByUrl(ossPictureRequest);
					logger.info("\u5904\u65b9\u7b3a\u56fe\u7247\uff1a{}\uff0c{}",preUrl, JSON.toJSONString(ossLogo));
		            // Only successful uploads add their returned data, each followed by a comma.
		            // For "a,b" where only b fails, the result is A plus a comma, where A is the
		            // data returned for a.
		            if (null != ossLogo && ossLogo.getSuccess()) {
		                url.append(ossLogo.getData().toString()).append(",");
		            }
				}
                // Both the original value and the rebuilt list go to updatePrescriptionWithTx,
                // even when some uploads were left out of the rebuilt list.
                soOrderRxService.updatePrescriptionWithTx(prescriptionUrl, url, vo);
            }catch (Exception e){
				logger.error("\u5904\u65b9\u7b3a\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff1a{}\uff0ce:{}",prescriptionUrl, e.getMessage());
                // Any upload or update error becomes a RuntimeException, which stops
                // edtOrderStatus before the client call.
                throw new RuntimeException("\u5904\u65b9\u7b3a\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
            }
		}
    }

}
