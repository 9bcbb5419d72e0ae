/*
 * Parses uploaded prescription files into prescription-centre records and order data along two
 * flows. In the first, doPicLogic derives a platform order code from each file name, looks the
 * orders up by channel in pages of 100 and uploads eligible images through invokeCfzx.
 * updateSoOrderRx then inserts or updates each order's prescription row, and buildExcel writes a
 * result workbook per store, uploads it and records data tasks. In the second, doPicLogic2 uploads
 * images keyed by an order code already on each item, batchCreateSo matches the rows of an xlsx
 * sheet to those uploads by prisonerCode, checkData validates them, manualOrderService creates
 * orders for the groups that pass, and buildExcel2 exports every failed row. Each file's outcome
 * travels as a JSONObject whose prescParseResultEnum key holds the status, and later steps change
 * that key in place on the same objects, so the order upload, database write, spreadsheet must be
 * kept.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jzt.jk.center.odts.api.prison.PrisonClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.prison.PrisonQueryDTO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.PrescParseResultEnum;
import com.calvatro.oms.backend.order.enums.PrescriptionImportTypeEnum;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.CfzxFeginService;
import com.calvatro.oms.backend.order.service.ManualOrderService;
import com.calvatro.oms.backend.order.service.PrescriptionParseService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.dto.cfzx.Result;
import com.calvatro.oms.backend.order.util.PagingList;
import com.calvatro.oms.backend.util.ODFSUploadUtils;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 处方解析Service实现
 */
@Service
public class PrescriptionParseServiceImpl implements PrescriptionParseService {
    protected final Logger log = LogUtils.getLogger(getClass());

    /**
     * Client used only inside invokeCfzx to save a prescription; both upload loops reach it
     * through that method.
     */
    @Resource
    CfzxFeginService cfzxFeginService;

    @Resource
    SoService soService;

    @Resource
    SoOrderRxService soOrderRxService;

    /**
     * Adds the per-store tasks built by buildExcel, and updates the caller's task in buildExcel
     * and buildExcel2.
     */
    @Resource
    DataTaskManager dataTaskManager;

    /**
     * Queried once per sheet row in checkData to confirm that a prisonerCode exists for the
     * channel.
     */
    @Resource
    private PrisonClientApi prisonClientApi;

    /**
     * Creates the orders in manualOrderImport and returns the rows it could not import, which join
     * the failure export.
     */
    @Resource
    private ManualOrderService manualOrderService;

    /**
     * 获取平台单号
     */
    private static String getOutOrderCode(String fileName,Integer prescriptionUrlSource) {
        // A blank name yields null, and doPicLogic drops blank codes before its order query.
        if(StringUtils.isBlank(fileName)){
            return null;
        }
        // The order code is the file name up to its first dot. A name with no dot is taken
        // whole.
        String fileNameTemp = fileName.indexOf(".") < 0 ? fileName : fileName.substring(0, fileName.indexOf("."));
        String outOrderCode;
        // Source 5 keeps the whole stem, dashes included, so "12345-1.jpg" gives "12345-1".
        if(prescriptionUrlSource == 5){
            outOrderCode = fileNameTemp;
        }else {
            // For other sources a stem ending in a dash and at most one character loses that tail:
            // "12345-1.jpg" gives "12345", while "12345-12.jpg" keeps "12345-12".
            outOrderCode =
                    fileNameTemp.contains("-") && fileNameTemp.substring(fileName.lastIndexOf("-")+1).length() <= 1 ?
                            fileNameTemp.substring(0, fileName.lastIndexOf("-")) : fileNameTemp;
        }
        return outOrderCode;
    }

    /**
     * 获取粉货号
     */
    public static Integer getSeqNo(String fileName) {
        // Unlike getOutOrderCode, there is no blank check here. A null name throws, and a name
        // with no dot is taken whole.
        String fileNameTemp = fileName.indexOf(".") < 0 ? fileName : fileName.substring(0, fileName.indexOf("."));
        System.out.println(fileNameTemp);
        // Same tail rule as getOutOrderCode: "12345-1.jpg" gives "1", while "12345.jpg" and
        // "12345-12.jpg" give "0". An empty tail, as in "12345-.jpg", is not digits and ends as 0,
        // so the result always lies between 0 and 9.
        String seqNoStr =
                fileNameTemp.contains("-") && fileNameTemp.substring(fileName.lastIndexOf("-") + 1).length() <=1
                        ? fileNameTemp.substring(fileName.lastIndexOf("-") + 1) : "0";
        if (NumberUtils.isDigits(seqNoStr)) {
            return Integer.valueOf(seqNoStr);
        }
        return 0;
    }

    public static void main(String[] args) {
    }

    /**
     * 更新处方信息到处方表中（新增，或已有更新字段），
     * 写入处方表异常时更改处理结果
     */
    @Override
    public List<JSONObject> updateSoOrderRx(List<JSONObject> resList) {
        // Only items whose status code equals the success code are written, and each distinct
        // non-blank orderCode among them becomes one SoOrderRxVO. The returned list holds the same
        // JSONObjects, with every success switched to the save-error status if the write throws.
        // An empty input is returned unchanged.
        log.info("【处方解析并同步处方中心】【处理结果】{}",CollectionUtils.isEmpty(resList) ? null : JSONObject.toJSONString(resList, SerializerFeature.DisableCircularReferenceDetect));
        if(CollectionUtils.isEmpty(resList)){
            log.info("【处方解析并同步处方中心】【处理结果】为空跳过",resList);
            return resList;
        }
        //所有处理成功的集合
        List<JSONObject> succList = resList.stream().filter(item ->
                Objects.nonNull(item.get("prescParseResultEnum")) &&
                        ((PrescParseResultEnum) item.get("prescParseResultEnum")).getCode() != null &&
                        Objects.equals(((PrescParseResultEnum) item.get("prescParseResultEnum")).getCode(), PrescParseResultEnum.PRESCPARSERESULT_SUCC.getCode())
        ).collect(Collectors.toList());
        //所有处理异常的集合
        List<JSONObject> errorList = Lists.newArrayList();
        errorList.addAll(resList);
        errorList.removeAll(succList);
        //按订单分组 只统计处理成功的
        Map<String, List<JSONObject>> map = succList.stream().collect(Collectors.groupingBy(item -> item.getString("orderCode")));
        //组装参数
        List<SoOrderRxVO> soOrderRxVOList = map.keySet().stream().filter(StringUtils::isNotBlank).map(orderCode -> {
            // Every success from doPicLogic carries a non-null result with code 200, so the branch
            // below fills the record. Without cfzxResult only orderCode would be set.
            SoOrderRxVO soOrderRxVO = new SoOrderRxVO();
            soOrderRxVO.setOrderCode(orderCode);
            //每个订单取第一条处理成功的结果
            JSONObject succSub = succList.stream().filter(item ->
                    Objects.equals(item.getString("orderCode"), orderCode)
            ).findFirst().orElse(null);
            //同步处方信息
            if(Objects.nonNull(succSub.get("cfzxResult"))){
                // The result's data is round-tripped through JSON so its fields can be read by
                // name whatever type it was deserialised into.
                JSONObject cfzxResultData = JSONObject.parseObject(JSONObject.toJSONString(((Result)succSub.get("cfzxResult")).getData()));
                // The same image URL is stored as the order's prescription URL, the
                // prescription-centre URL and the mark URL.
                String prescriptionUrl = cfzxResultData.getString("prescriptionImageUrl");
                soOrderRxVO.setPrescriptionUrl(prescriptionUrl);
                soOrderRxVO.setCfzxPrescriptionUrl(prescriptionUrl);
                soOrderRxVO.setPrescriptionMarkUrl(prescriptionUrl);
                //处方中心申请号 jztClaimNo
                String cfzxPrescNo = cfzxResultData.getString("jztClaimNo");
                // The prescription-centre claim number fills both the Rx order code and the
                // prescription id.
                soOrderRxVO.setRxOrderCode(cfzxPrescNo);
                soOrderRxVO.setPrescriptionId(cfzxPrescNo);
                // getDealResult stored the source as an Integer; it is read back here as its
                // string form, for example "5".
                soOrderRxVO.setPrescriptionUrlSource(succSub.getString("prescriptionUrlSource"));
                soOrderRxVO.setCompanyId(SystemContext.getCompanyId());
                soOrderRxVO.setIsDeleted(0);
                soOrderRxVO.setCreateTime(new Date());
            }
            return soOrderRxVO;
        }).collect(Collectors.toList());
        // Nothing is queried or written when no success has a non-blank orderCode, and the
        // statuses then stay as they are.
        if(CollectionUtils.isNotEmpty(soOrderRxVOList)){
            try{
                // One query finds which of these orders already have a prescription row; those
                // rows are updated and the rest are inserted.
                List<SoOrderRxVO> rxVOList = soOrderRxService.list(new EQ(SoOrderRxVO.class).in("orderCode", map.keySet()));
                List<String> exitRxOrderCodeList = rxVOList.stream().map(SoOrderRxVO::getOrderCode).collect(Collectors.toList());
                List<SoOrderRxVO> updateRxVOList = soOrderRxVOList.stream().filter(s -> exitRxOrderCodeList.contains(s.getOrderCode())).collect(Collectors.toList());
                List<SoOrderRxVO> insertRxVOList = soOrderRxVOList.stream().filter(s -> !exitRxOrderCodeList.contains(s.getOrderCode())).collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(updateRxVOList)){
                    // Only the fields named in this call are passed for existing rows;
                    // prescriptionMarkUrl, companyId, isDeleted and createTime are not among them
                    // and are set only on insert.
                    soOrderRxService.batchUpdateFieldsWithTx(updateRxVOList, "orderCode", "prescriptionUrl"
                            ,"prescriptionUrlSource"//处方来源
                            ,"rxOrderCode"//处方中心申请号(cfzxPresc)
                            ,"prescriptionId"//处方笺编号
                            ,"cfzxPrescriptionUrl"
                    );
                }
                if(CollectionUtils.isNotEmpty(insertRxVOList)){
                    soOrderRxService.batchAddWithTx(insertRxVOList);
                }
                // Passing SUCC leaves every status as it was; only the error branch below changes
                // results.
                resList = getResult(resList, PrescParseResultEnum.PRESCPARSERESULT_SUCC);
            }catch (Exception e){
                // Any failure in the query, update or insert lands here. Every file reported as
                // SUCC, across all orders, is then switched to the save-error status, because the
                // batch is handled as one unit.
                log.error("【处方解析并同步处方中心】【处理结果】{}【中台处理异常】{}",JSONObject.toJSONString(resList, SerializerFeature.DisableCircularReferenceDetect),ExceptionUtils.getFullStackTrace(e));
                e.printStackTrace();
                //中台写入处方表异常
                resList = getResult(resList,PrescParseResultEnum.PRESCPARSERESULT_ZTSAVEPRESCERROR);
            }
        }
        return resList;
    }

    /**
     * Rewrites only SUCC statuses to the given one and leaves failures alone. put changes each
     * JSONObject in place, so any list sharing these objects, such as the one later passed to
     * buildExcel, sees the new status even if the returned list is dropped.
     */
    private List<JSONObject> getResult(List<JSONObject> resList, PrescParseResultEnum prescParseResultEnum) {
        resList = resList.stream().map(item -> {
            //处理成功的结果替换为传入的结果
            if (Objects.nonNull(item.get("prescParseResultEnum")) &&
                    Objects.equals(PrescParseResultEnum.PRESCPARSERESULT_SUCC, item.get("prescParseResultEnum"))) {
                item.put("prescParseResultEnum", prescParseResultEnum);
            }
            return item;
        }).collect(Collectors.toList());
        return resList;
    }

    /**
     * Returns one result JSONObject per file, in input order. One order query is run per page;
     * each file then passes these checks in turn, stopping at the first that fails: dash suffix,
     * order found, extension, no existing prescription URL, and finally the upload itself.
     */
    @Override
    public List<JSONObject> doPicLogic(String channelCode, List<JSONObject> buDataData,Integer prescriptionUrlSource) {
        //分页100条，调用处方中心接口
        PagingList pagingList = new PagingList<>(buDataData, 100);
        List<JSONObject> buDataDataSub = null;
        List<JSONObject> resList = new ArrayList<>();
        while (pagingList.hasNext()){
            buDataDataSub = pagingList.next();
            //平台单号
            List<String> outOrderCodeList = buDataDataSub.stream().map(item -> getOutOrderCode(item.getString("fileName"),prescriptionUrlSource)).filter(StringUtils::isNotBlank).collect(Collectors.toList());
            //查询主表之后再循环
            List<SoVO> soVOList = soService.list(
                    new EQ(SoVO.class)
                            .eq("sysSource", channelCode)
                            .in("outOrderCode", outOrderCodeList)
            );
            PrescParseResultEnum prescParseResultEnum = null;
            for (int j = 0 ; j < buDataDataSub.size(); j++) {
                //当前文件
                JSONObject buJson = buDataDataSub.get(j);
                log.info("【处方解析并同步处方中心】【当前处理文件】{}", Objects.nonNull(buJson) ? JSONObject.toJSONString(buJson) : null);
                // Raw file content read from the "bytes" key; it is used only if every check below
                // passes.
                byte[] bytes = (byte[]) buJson.get("bytes");
                //文件名
                String fileName = buJson.getString("fileName");
                //门店名
                String storeName = buJson.getString("storeName");
                //日期
                String date = buJson.getString("date");
                //平台单号
                String outOrderCode =getOutOrderCode(fileName,prescriptionUrlSource);

                String finalOutOrderCode = outOrderCode;
                // The matched order must share both the platform code and the channel; when
                // several match, the first returned wins.
                SoVO soVO = soVOList.stream().filter(item ->
                        Objects.equals(item.getOutOrderCode(), finalOutOrderCode) && Objects.equals(item.getSysSource(), channelCode)
                ).findFirst().orElse(null);
                // An empty string rather than null marks a missing order, and the blank test below
                // catches it.
                String orderCode = Objects.nonNull(soVO) ? soVO.getOrderCode() : "";
                //查询粉货号，是否是多个
                if(getSeqNo(fileName) > 0) {
                    // A file with a one-digit suffix such as "12345-1.jpg" is reported as an
                    // existing prescription without any lookup or upload, even when no order
                    // matched. The matched order, if any, is kept in the result.
                    prescParseResultEnum= PrescParseResultEnum.PRESCPARSERESULT_PRESCISEXIST;
                    resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum,null,soVO,prescriptionUrlSource));
                    log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}处方笺已存在", orderCode, outOrderCode, fileName);
                    continue;
                }
                //没有对应订单
                if (StringUtils.isBlank(orderCode)){
                    // Reached only for a suffix of 0. No upload is attempted when the platform
                    // code matches no order of this channel.
                    prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_ORDERNOTFOUND;
                    log.info("【处方解析并同步处方中心】【平台单号】{}【文件】{},在中台库订单不存在", outOrderCode, fileName);
                    resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum,null,null,prescriptionUrlSource));
                    continue;
                }
                //上传文件需要后缀名（JPG、PNG、PDF）不区分大小写
                if (StringUtils.isNotBlank(fileName)) {
                    // The extension is the text after the last dot. A name with no dot is compared
                    // whole, so "12345" is rejected.
                    String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                    if (!("JPG".equalsIgnoreCase(ext) || "PNG".equalsIgnoreCase(ext) || "PDF".equalsIgnoreCase(ext))) {
                        prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_FILETYPEERROR;
                        log.info("【处方解析并同步处方中心】【平台单号】{}【文件】{},上传类型非JPG、PNG、PDF", outOrderCode, fileName);
                        resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum, null,null,prescriptionUrlSource));
                        continue;
                    }
                }
                //是否处方笺已存在
                SoOrderRxVO soOrderRxVO = soOrderRxService.get(new Q().eq("orderCode", orderCode));
                // An existing row with a blank URL does not block the upload; updateSoOrderRx will
                // later update that row.
                if(soOrderRxVO != null
                        && StringUtils.isNotBlank(soOrderRxVO.getPrescriptionUrl())){
                    prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_PRESCISEXIST;
                    log.info("【处方解析并同步处方中心】【平台单号】{}【文件】{},处方笺已存在", outOrderCode, fileName);
                    resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum,null,null,prescriptionUrlSource));
                    continue;
                }
                //上传处方中心
                Result result = null;
                try {
                    // getSeqNo is 0 here because positive suffixes were skipped above, so the
                    // built prescription number always ends in "-0".
                    result = invokeCfzx(channelCode, bytes, orderCode, Objects.toString(getSeqNo(fileName),"0"), null);
                }catch (Exception e){
                    //上传处方中心异常
                    prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
                    // The exception is recorded as an upload error with no centre result, and the
                    // loop moves on to the next file.
                    log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,outOrderCode,fileName,ExceptionUtils.getFullStackTrace(e));
                    resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum,result,soVO,prescriptionUrlSource));
                    e.printStackTrace();
                    continue;
                }
                // Only code 200 counts as success. After an exception, the file was already
                // reported above and skipped.
                if(!Objects.isNull(result) && !Objects.isNull(result.getCode()) && result.getCode()==200){
                    //调用处方中心成功
                    resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", PrescParseResultEnum.PRESCPARSERESULT_SUCC,result,soVO,prescriptionUrlSource));
                }else{
                    //上传处方中心异常
                    prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
                    // A null result or any code other than 200 counts as an upload failure, and
                    // the centre's response, if any, is kept in the result.
                    log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,outOrderCode,fileName, Objects.nonNull(result) ? JSONObject.toJSONString(result): null);
                    resList.add(getDealResult(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum,result,soVO,prescriptionUrlSource));
                }
            }
        }
        return resList;
    }

    @Override
    public JSONObject getDealResult(String fileName, String outOrderCode, String orderCode, String storeName, String date, String fileType,PrescParseResultEnum prescParseResultEnum,Result result,SoVO soVO,Integer prescriptionUrlSource) {
        // Builds the per-file record later read by updateSoOrderRx and buildExcel. The status is
        // stored as the enum object, not its name, because both readers compare it with or cast it
        // to PrescParseResultEnum. storeName needs a non-null value, since buildExcel groups on it
        // and groupingBy rejects null keys.
        JSONObject resJson = new JSONObject();
        resJson.put("orderCode", orderCode);
        resJson.put("outOrderCode", outOrderCode);
        resJson.put("storeName", storeName);
        resJson.put("date", date);
        resJson.put("fileName", fileName);
        resJson.put("fileType", fileType);//文件类型 excel或pic  根据返回处理结果异常时，展示不同格式模板
        resJson.put("cfzxResult", result);
        //处理失败类型
        resJson.put("prescParseResultEnum", prescParseResultEnum);
        resJson.put("soVo",soVO);//订单信息
        resJson.put("prescriptionUrlSource", prescriptionUrlSource);
        return resJson;
    }

    /**
     * 处理结果，另带处方图片地址、自购编号和失败原因
     */
    private JSONObject getDealResult2(String fileName, String outOrderCode, String orderCode, String storeName, String date, String fileType, PrescParseResultEnum prescParseResultEnum, Result result, Integer prescriptionUrlSource) {
        // Variant for doPicLogic2 whose extra keys feed batchCreateSo and checkData. prisonerCode
        // links an upload to sheet rows, prescriptionImageUrl becomes the order's prescription
        // URL, and failReason holds the status name, which checkData compares with the success
        // name. Every caller passes a non-null status, which getName requires.
        JSONObject resJson = new JSONObject();
        resJson.put("orderCode", orderCode);
        resJson.put("outOrderCode", outOrderCode);
        resJson.put("storeName", storeName);
        resJson.put("date", date);
        resJson.put("fileName", fileName);
        resJson.put("fileType", fileType);//文件类型 excel或pic  根据返回处理结果异常时，展示不同格式模板
        resJson.put("cfzxResult", result);
        //处理失败类型
        resJson.put("prescParseResultEnum", prescParseResultEnum);
        resJson.put("prescriptionUrlSource", prescriptionUrlSource);
        // The image URL is read from the prescription centre data only when a result with data
        // exists. A failed upload with non-null data still has its data parsed.
        resJson.put("prescriptionImageUrl", result == null || result.getData() == null ? null : JSON.parseObject(JSON.toJSONString(result.getData())).getString("prescriptionImageUrl"));
        // The prisonerCode is the name up to its last dot, unlike getOutOrderCode's first dot:
        // "P001.jpg" gives "P001" and "a.b.png" gives "a.b".
        resJson.put("prisonerCode",fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."))); //自购编号
        resJson.put("failReason",prescParseResultEnum.getName());
        return resJson;
    }

    /**
     * Runs asynchronously when invoked through the Spring proxy, with every file treated as source
     * 5. updateSoOrderRx must run before buildExcel: its return value is ignored, but it changes
     * statuses in place on the same objects, so a failed database write shows in the workbook as a
     * save error rather than a success.
     */
    @Async
    @Override
    public void doPicLogicAndUploadCfzxAndUpdDB(String channelCode, List<JSONObject> buDataData, DataTask dataTask) {
        //上传处方到处方中心
        List<JSONObject> eachPlatformDealResultList = doPicLogic(channelCode, buDataData, 5);
        //更新处方表到oms
        updateSoOrderRx(eachPlatformDealResultList);
        //构造excel 最终返回
        buildExcel(eachPlatformDealResultList, dataTask);
    }


    /**
     * Sends the whole file as Base64, with the display channel name looked up in the SYS_CHANNEL
     * dictionary. A non-blank third-party number is used as the prescription number; otherwise one
     * is built, so order "SO100" with seqNo "0" gives "RX-SO100-0". Exceptions, including the one
     * a null byte array raises in the encoder, are not caught here; both callers catch them and
     * record an upload error.
     */
    @Override
    public Result invokeCfzx(String sysSource, byte[] bytes, String orderCode, String seqNo, String thirdPrescriptionNo) {
        String encoded = Base64.getEncoder().encodeToString(bytes);
        PrescriptionCenter prescriptionCenter = new PrescriptionCenter();
        prescriptionCenter.setApplication("中台-订单中心");
        String channel = DictUtils.getName("SYS_CHANNEL", sysSource);
        prescriptionCenter.setChannel(channel);
        prescriptionCenter.setChannelId(sysSource);
        prescriptionCenter.setBussinessChannel("订单中心");
        prescriptionCenter.setBussinessChannelId("oms");
        //******** RX-OMS订单号-运营商粉货号 ********
        //优先取三方的处方笺单据编号
        String prescriptionNo = thirdPrescriptionNo;
        if (StringUtils.isBlank(prescriptionNo)) {
            prescriptionNo = "RX-" + orderCode + "-" + seqNo;
        }
        prescriptionCenter.setPrescriptionNo(prescriptionNo);
        prescriptionCenter.setImageBase64(encoded);
        log.info("【处方解析并同步处方中心】【同步处方中心】【参数】{}", JSONObject.toJSONString(prescriptionCenter));
        Result result = cfzxFeginService.savePrescription(prescriptionCenter);
        log.info("【处方解析并同步处方中心】【同步处方中心】【参数】{}【返回】{}", JSONObject.toJSONString(prescriptionCenter),Objects.nonNull(result) ? JSONObject.toJSONString(result) : null);
        return result;
    }


    /**
     * 【导出的excel中的“处理结果”】在异常/处方笺已存在/上传类型非PNG、JPG、PDF等情况，显示具体原因，并按照门店分开（1个门店对应1个EXCEL表）
     */
    @Override
    public List<DataTask> buildExcel(List<JSONObject> allPlatformDealResultList, DataTask dataTask) {
        // Each store's workbook has one row per file and is uploaded as "<storeName>.xlsx", with
        // its counts recorded on a data task. A store whose processing throws is logged and the
        // loop continues with the next store. Empty input returns null rather than an empty list.
        if(CollectionUtils.isEmpty(allPlatformDealResultList)){
            log.info("【处方解析并同步处方中心】【构建excel】数据为空");
            return null;
        }
        List<DataTask> dataTasks = new ArrayList<>();
        String uploadResult = "";
        // These hold the last values seen for the current store and decide the sheet name and
        // header type. Every store has at least one item, so each store overwrites them.
        AtomicReference<String> date = new AtomicReference<>("");
        AtomicReference<String> prescriptionUrlSource = new AtomicReference<>("");
        AtomicReference<String> fileType = new AtomicReference<>("");

        Map<String, List<JSONObject>> eachStoreMap = allPlatformDealResultList.stream().collect(Collectors.groupingBy(item -> item.getString("storeName")));
        // The key set is turned into an array on each pass; its order stays the same because the
        // map is not modified inside the loop.
        for (int i = 0; i < eachStoreMap.keySet().size(); i++) {
            String storeName = (String) eachStoreMap.keySet().toArray()[i];
            try {
                // Counts sit in AtomicReference only so the lambda below can change them.
                AtomicReference<Integer> succCount = new AtomicReference<>(0);
                AtomicReference<Integer> failCount = new AtomicReference<>(0);

                // With a PRESCRIPTION_PARSE task a new task is made per store. For any other type,
                // dt only carries the status and error message into the caller's task in the
                // finally block.
                DataTask dt = new DataTask();
                if (PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode().equals(dataTask.getTaskType())) {
                    dt.setStartTime(dataTask.getStartTime() == null ? new Date() : dataTask.getStartTime());
                    dt.setStatus(1);
                    dt.setCreateUsername(Objects.nonNull(dataTask.getCreateUsername()) ? dataTask.getCreateUsername() : "系统");
                }
                List<JSONObject> eachStoreDataList = eachStoreMap.get(storeName);
                // Line numbers restart at 1 for each store and count only order-code rows.
                final AtomicInteger atomicInteger = new AtomicInteger(0);
                List<ExcelData> excelDataList = eachStoreDataList.stream().map(item -> {
                    date.set(item.getString("date"));
                    prescriptionUrlSource.set(item.getString("prescriptionUrlSource"));
                    fileType.set(item.getString("fileType"));
                    // Any status other than SUCC, including a missing one, counts as a failure.
                    if (Objects.nonNull(item.get("prescParseResultEnum")) &&
                            Objects.equals(PrescParseResultEnum.PRESCPARSERESULT_SUCC, item.get("prescParseResultEnum"))
                    ) {
                        succCount.getAndSet(succCount.get() + 1);
                    } else {
                        failCount.getAndSet(failCount.get() + 1);
                    }
                    // Excel results from source "4" show a line number and the platform order
                    // number. All other results, including every picture result, show the file
                    // name.
                    if (Objects.equals("4",item.getString("prescriptionUrlSource"))
                            && Objects.equals("excel",item.getString("fileType"))) {
                        ExcelOrderCodeData excelOrderCodeData = new ExcelOrderCodeData();
                        excelOrderCodeData.setLineNo(String.valueOf(atomicInteger.incrementAndGet()));
                        // A missing status is shown with the system-error name.
                        excelOrderCodeData.setDealResult(Objects.nonNull(item.get("prescParseResultEnum")) ?
                                ((PrescParseResultEnum) item.get("prescParseResultEnum")).getName() :
                                PrescParseResultEnum.PRESCPARSERESULT_SYSERROR.getName());
                        excelOrderCodeData.setPlatformOrderNumber(item.getString("outOrderCode"));
                        return excelOrderCodeData;
                    } else {
                        ExcelFileData excelData = new ExcelFileData();
                        excelData.setFileName(item.getString("fileName"));
                        excelData.setDealResult(Objects.nonNull(item.get("prescParseResultEnum")) ?
                                ((PrescParseResultEnum) item.get("prescParseResultEnum")).getName() :
                                PrescParseResultEnum.PRESCPARSERESULT_SYSERROR.getName());
                        return excelData;
                    }
                }).collect(Collectors.toList());
                //添加表头
                if (Objects.equals("4", prescriptionUrlSource.get())
                        && Objects.equals("excel",fileType.get())) {
                    // The header goes in as the first data row, and its kind follows the last item
                    // of the store.
                    excelDataList.add(0, new ExcelOrderCodeData("行号", "订单号", "处理结果"));
                } else {
                    excelDataList.add(0, new ExcelFileData("文件名", "处理结果"));
                }

                //EasyExcel生成并上传（多个门店多个excel文件）
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The workbook is built in memory and its bytes are uploaded; the sheet is named
                // after the last item's date.
                ExcelWriter excelWriter = EasyExcel.write().file(os).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(date.get()).build();
                excelWriter.write(excelDataList, writeSheet);
                excelWriter.finish();
                //构造文件流
                byte[] buffer = os.toByteArray();
                InputStream is = new ByteArrayInputStream(buffer);
                try {
                    log.info("【处方解析并同步处方中心】【文件上传】【文件名】{}", storeName);
                    uploadResult = ODFSUploadUtils.uploadFile(storeName + ".xlsx", is);
                    log.info("【处方解析并同步处方中心】【文件上传】【文件名】{}【返回】{}", storeName, uploadResult);
                    // Status 3 if any file of the store failed, otherwise 2.
                    dt.setStatus(failCount.get() > 0 ? 3 : 2);
                } catch (Exception e) {
                    // When the upload throws, every row counts as failed: the list size minus the
                    // header row, so 11 rows give 10 failures.
                    succCount.set(0);
                    failCount.set(excelDataList.size() - 1);
                    dt.setStatus(3);
                    dt.setFailedMessage(ExceptionUtils.getMessage(e));
                    log.error("【处方解析并同步处方中心】【文件名】{}【上传odfs异常】{}", storeName, ExceptionUtils.getFullStackTrace(e));
                } finally {
                    // The finally block records the task whether or not the upload worked.
                    if (PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode().equals(dataTask.getTaskType())) {
                        dt.setTaskType(dataTask.getTaskType());
                        dt.setFileName(storeName + ".xlsx");
                        dt.setCompanyId(SystemContext.getCompanyId());
                        dt.setEndTime(new Date());
                        dt.setFailedCount(failCount.get());
                        //上传excel文件
                        dt.setFilePath(uploadResult);
                        dt.setSuccessCount(succCount.get());
                        dt.setTotalCount(succCount.get() + failCount.get());
                        dt.setType(1);
                        dt.setPool("OMS");
                        dataTaskManager.addTask(dt);
                        dataTasks.add(dt);
                    } else {
                        // For other task types the one task from the caller is rewritten once per
                        // store, so after several stores it holds the last store's counts and path
                        // and appears in the returned list once per store.
                        dataTask.setStatus(dt.getStatus());
                        dataTask.setEndTime(new Date());
                        dataTask.setFailedCount(failCount.get());
                        dataTask.setFilePath(uploadResult);
                        dataTask.setSuccessCount(succCount.get());
                        dataTask.setTotalCount(succCount.get() + failCount.get());
                        if (null != dt.getFailedMessage()) {
                            dataTask.setFailedMessage(dt.getFailedMessage());
                        }
                        dataTaskManager.updateTask(dataTask);
                        dataTasks.add(dataTask);
                    }
                    try {
                        if (Objects.nonNull(is)) {
                            is.close();
                        }
                        if (Objects.nonNull(os)) {
                            os.close();
                        }
                    } catch (IOException e) {
                        log.error("【处方解析并同步处方中心】【文件名】{}【上传odfs异常】{}", storeName, ExceptionUtils.getFullStackTrace(e));
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                log.error("【处方解析并同步处方中心】【文件名】{}【异常】{}", storeName, ExceptionUtils.getFullStackTrace(e));
                e.printStackTrace();
            }
        }
        return dataTasks;
    }

    /**
     * Base row type for the exported workbooks; its result column is shared by all three row
     * kinds.
     */
    @Getter
    @Setter
    public static class ExcelData {
        @ExcelProperty("处理结果")
        private String dealResult;
    }

    /**
     * Row of a picture result: file name and processing result.
     */
    @Getter
    @Setter
    public static class ExcelFileData extends ExcelData {
        @ExcelProperty("文件名")
        private String fileName;

        public ExcelFileData() {
        }

        public ExcelFileData(String fileName,String dealResult) {
            this.fileName = fileName;
            super.dealResult = dealResult;
        }
    }

    /**
     * Row of an order-code result: line number, platform order number and processing result.
     */
    @Getter
    @Setter
    public static class ExcelOrderCodeData extends ExcelData {
        @ExcelProperty("行号")
        private String lineNo;

        @ExcelProperty("订单号")
        private String platformOrderNumber;

        public ExcelOrderCodeData() {
        }

        public ExcelOrderCodeData(String lineNo,String platformOrderNumber,String dealResult) {
            this.lineNo = lineNo;
            this.platformOrderNumber = platformOrderNumber;
            super.dealResult = dealResult;
        }
    }

    /**
     * Runs the second flow asynchronously when called through the Spring proxy: it uploads the
     * images, builds orders from the sheet, then exports the failures. The failure workbook is
     * named after the sheet file's name up to its last dot, and the caller's rowNum is taken as
     * the total row count.
     */
    @Override
    @Async
    public void uploadCfzxAndBatchCreateSo(String storeCode, String channelCode, JSONObject xlsJson, List<JSONObject> picList, DataTask dt, int rowNum) throws Exception {
        //上传处方到处方中心
        List<JSONObject> eachPlatformDealResultList = doPicLogic2(channelCode, picList, 5);
        List<JSONObject> errorDataList = batchCreateSo(channelCode, storeCode, xlsJson, eachPlatformDealResultList);
        buildExcel2(xlsJson.getString("fileName").substring(0, xlsJson.getString("fileName").lastIndexOf(".")),errorDataList,dt,rowNum);
    }

    /**
     * 导出失败数据：自购编号、家属联系方式、*标品ID、*数量、失败原因
     */
    private void buildExcel2(String fileName,List<JSONObject> errorDataList, DataTask dataTask,int rowNum) {
        // With no failures the task is closed as status 2, all rowNum rows count as successes, and
        // nothing is uploaded.
        if (CollectionUtils.isEmpty(errorDataList)) {
            log.info("【监狱批量导入订单失败数据上传】【构建excel】数据为空,所有数据处理成功,fileName:{}",fileName);
            dataTask.setStatus(2);
            dataTask.setEndTime(new Date());
            dataTask.setFailedCount(0);
            dataTask.setSuccessCount(rowNum);
            dataTask.setTotalCount(rowNum);
            dataTaskManager.updateTask(dataTask);
            return;
        }
        // Success is what remains of rowNum, so 10 rows with 3 failures give 7.
        int failCount = errorDataList.size();
        int succCount = rowNum - failCount;
        String uploadResult = "";

        // A blank name is replaced by the current epoch milliseconds.
        fileName = StringUtils.isBlank(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;

        try {
            // dt is never stored; it only carries an upload error message into the caller's task.
            DataTask dt = new DataTask();
            if (PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode().equals(dataTask.getTaskType())) {
                dt.setStartTime(dataTask.getStartTime() == null ? new Date() : dataTask.getStartTime());
                dt.setStatus(1);
                dt.setCreateUsername(Objects.nonNull(dataTask.getCreateUsername()) ? dataTask.getCreateUsername() : "系统");
            }
            // Each failure row repeats the sheet's four input columns and puts failReason in the
            // result column.
            List<ExcelData> excelDataList = errorDataList.stream().map(item -> {
                ExcelPrisonOrderData excelData = new ExcelPrisonOrderData();
                excelData.setPrisonerCode(item.getString("prisonerCode"));
                excelData.setPrisonerRelativeMobile(item.getString("prisonerRelativeMobile"));
                excelData.setCode(item.getString("code"));
                excelData.setProductItemNum(item.getString("productItemNum"));
                excelData.setDealResult(item.getString("failReason"));
                return excelData;
            }).collect(Collectors.toList());
            //添加表头
            excelDataList.add(0, new ExcelPrisonOrderData("*自购编号","家属联系方式","*标品ID","*数量"));


            //EasyExcel生成并上传
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ExcelWriter excelWriter = EasyExcel.write().file(os).build();
            WriteSheet writeSheet = EasyExcel.writerSheet(String.valueOf(System.currentTimeMillis())).build();
            excelWriter.write(excelDataList, writeSheet);
            excelWriter.finish();

            //构造文件流
            byte[] buffer = os.toByteArray();
            InputStream is = new ByteArrayInputStream(buffer);
            try {
                log.info("【监狱批量导入订单失败数据上传】【文件上传】【文件名】{}", fileName);
                // The failure file's location goes to failedFilePath, not filePath, and stays
                // empty if the upload throws.
                uploadResult = ODFSUploadUtils.uploadFile(fileName + ".xlsx", is);
                log.info("【监狱批量导入订单失败数据上传】【文件上传】【文件名】{}【返回】{}", fileName, uploadResult);
            } catch (Exception e) {
                dt.setFailedMessage(ExceptionUtils.getMessage(e));
                log.error("【监狱批量导入订单失败数据上传】【文件名】{}【上传odfs异常】{}", fileName, ExceptionUtils.getFullStackTrace(e));
            } finally {
                // With failures present the task always ends as status 3, whether or not the
                // upload succeeded.
                dataTask.setStatus(3);
                dataTask.setEndTime(new Date());
                dataTask.setFailedCount(failCount);
                //上传excel文件
                dataTask.setFailedFilePath(uploadResult);
                dataTask.setSuccessCount(succCount);
                dataTask.setTotalCount(rowNum);
                if (null != dt.getFailedMessage()) {
                    dataTask.setFailedMessage(dt.getFailedMessage());
                }
                dataTaskManager.updateTask(dataTask);
                try {
                    if (Objects.nonNull(is)) {
                        is.close();
                    }
                    if (Objects.nonNull(os)) {
                        os.close();
                    }
                } catch (IOException e) {
                    log.error("【监狱批量导入订单失败数据上传】【文件名】{}【上传odfs异常】{}", fileName, ExceptionUtils.getFullStackTrace(e));
                }
            }
        } catch (Exception e) {
            log.error("【监狱批量导入订单失败数据上传】【文件名】{}【异常】{}", fileName, ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Failure row of the sheet import. The header row built by the four-argument constructor
     * leaves the result column empty because that constructor does not set dealResult.
     */
    @Data
    public static class ExcelPrisonOrderData extends ExcelData {
        @ExcelProperty("*自购编号")
        private String prisonerCode;

        @ExcelProperty("家属联系方式")
        private String prisonerRelativeMobile;

        @ExcelProperty("*标品ID")
        private String code;

        @ExcelProperty("*数量")
        private String productItemNum;

        public ExcelPrisonOrderData() {
        }

        public ExcelPrisonOrderData(String prisonerCode, String prisonerRelativeMobile, String code, String productItemNum) {
            this.prisonerCode = prisonerCode;
            this.prisonerRelativeMobile = prisonerRelativeMobile;
            this.code = code;
            this.productItemNum = productItemNum;
        }
    }

    /**
     * Returns one getDealResult2 record per file. Unlike doPicLogic, the order code comes straight
     * from the item's "orderCode" key, and there is no order lookup, suffix check or
     * existing-prescription check. Only the extension and the upload decide the status, and the
     * sequence number is always "0".
     */
    private List<JSONObject> doPicLogic2(String channelCode, List<JSONObject> buDataData, Integer prescriptionUrlSource) {
        //分页100条，调用处方中心接口
        PagingList pagingList = new PagingList<>(buDataData, 100);
        List<JSONObject> buDataDataSub = null;
        List<JSONObject> resList = new ArrayList<>();
        while (pagingList.hasNext()){
            buDataDataSub = pagingList.next();
            PrescParseResultEnum prescParseResultEnum = null;
            for (int j = 0 ; j < buDataDataSub.size(); j++) {
                //当前文件
                JSONObject buJson = buDataDataSub.get(j);
                log.info("【处方解析并同步处方中心】【当前处理文件】{}", Objects.nonNull(buJson) ? JSONObject.toJSONString(buJson) : null);
                byte[] bytes = (byte[]) buJson.get("bytes");
                //文件名
                String fileName = buJson.getString("fileName");
                //门店名
                String storeName = buJson.getString("storeName");
                //日期
                String date = buJson.getString("date");
                //订单号
                String orderCode = buJson.getString("orderCode");
                String outOrderCode = orderCode;// 图片单号

                //上传文件需要后缀名（JPG、PNG、PDF）不区分大小写
                if (StringUtils.isNotBlank(fileName)) {
                    // Same extension rule as doPicLogic: the text after the last dot, compared
                    // without regard to case.
                    String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (!("JPG".equalsIgnoreCase(ext) || "PNG".equalsIgnoreCase(ext) || "PDF".equalsIgnoreCase(ext))) {
                        prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_FILETYPEERROR;
                        log.info("【处方解析并同步处方中心】【平台单号】{}【文件】{},上传类型非JPG、PNG、PDF", outOrderCode, fileName);
                        resList.add(getDealResult2(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum, null, prescriptionUrlSource));
                        continue;
                    }
                }
                //上传处方中心
                Result result = null;
                try {
                    result = invokeCfzx(channelCode, bytes, orderCode, "0", null);
                }catch (Exception e){
                    //上传处方中心异常
                    prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
                    log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,outOrderCode,fileName,ExceptionUtils.getFullStackTrace(e));
                    resList.add(getDealResult2(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum, result, prescriptionUrlSource));
                    e.printStackTrace();
                    continue;
                }
                // As in doPicLogic, a null result or any code other than 200 is an upload error.
                if(!Objects.isNull(result) && !Objects.isNull(result.getCode()) && result.getCode()==200){
                    //调用处方中心成功
                    resList.add(getDealResult2(fileName, outOrderCode, orderCode, storeName, date, "pic", PrescParseResultEnum.PRESCPARSERESULT_SUCC, result, prescriptionUrlSource));
                }else{
                    //上传处方中心异常
                    prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
                    log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,outOrderCode,fileName, Objects.nonNull(result) ? JSONObject.toJSONString(result): null);
                    resList.add(getDealResult2(fileName, outOrderCode, orderCode, storeName, date, "pic", prescParseResultEnum, result, prescriptionUrlSource));
                }
            }
        }
        return resList;
    }

    /**
     * Reads the first sheet of the uploaded xlsx, where columns 0 to 3 hold prisonerCode, the
     * relative's phone, the product code and the quantity, and row 0 is skipped as the header. It
     * returns the failed rows: those with no prisonerCode cell, those of groups that fail
     * checkData, and those the order import returns.
     */
    private List<JSONObject> batchCreateSo(String channelCode, String storeCode, JSONObject xlsJson, List<JSONObject> eachPlatformDealResultList) throws Exception {
        InputStream xlxStream = new ByteArrayInputStream(xlsJson.getBytes("bytes"));
        // XSSFWorkbook reads only the OOXML xlsx format; other content makes the constructor
        // throw, and the exception reaches the async caller.
        XSSFWorkbook workbook = new XSSFWorkbook(xlxStream);
        Sheet sheet = workbook.getSheetAt(0);
        // The count runs to the last row index, so rows after empty rows are still read, and
        // row 0 is the header.
        int rowsNum = sheet.getLastRowNum() + 1;

        // Upload records keyed by prisonerCode; when two images share a code, the later one wins.
        Map<String, JSONObject> resultMap = eachPlatformDealResultList.stream().collect(Collectors.toMap(json -> json.getString("prisonerCode"), Function.identity(), (key1, key2) -> key2));

        List<JSONObject> errorDataList = new ArrayList<>();
        List<JSONObject> excelDataList = new ArrayList<>();
        //自购编号校验与订单数据封装
        for (int i = 1; i < rowsNum; i++) {
            // Missing rows are skipped without being counted as failures.
            if (sheet.getRow(i) == null) {
                continue;
            }
            JSONObject dataJson = new JSONObject();
            // Cells are set to text before reading so numeric cells, such as a phone number or
            // quantity, come back as strings. A missing cell leaves its key unset.
            if (sheet.getRow(i).getCell(1) != null) {
                sheet.getRow(i).getCell(1).setCellType(CellType.STRING);
                dataJson.put("prisonerRelativeMobile", sheet.getRow(i).getCell(1).getStringCellValue());  //家属联系方式
            }
            if (sheet.getRow(i).getCell(2) != null) {
                sheet.getRow(i).getCell(2).setCellType(CellType.STRING);
                dataJson.put("code", sheet.getRow(i).getCell(2).getStringCellValue()); //*标品ID
            }
            if (sheet.getRow(i).getCell(3) != null) {
                sheet.getRow(i).getCell(3).setCellType(CellType.STRING);
                dataJson.put("productItemNum", sheet.getRow(i).getCell(3).getStringCellValue()); //*数量
            }

            // A row without a prisonerCode cell fails at once and never reaches checkData or the
            // import.
            if (sheet.getRow(i).getCell(0) == null) {
                appendFailReason(dataJson,"自购编号不能为空");
                errorDataList.add(dataJson);
                continue;
            }
            sheet.getRow(i).getCell(0).setCellType(CellType.STRING);
            String prisonerCode = sheet.getRow(i).getCell(0).getStringCellValue();
            dataJson.put("prisonerCode", prisonerCode); //自购编号
            // Matching rows take the order code and image URL of their upload even if that upload
            // failed; checkData rejects those rows.
            if (resultMap.get(prisonerCode) != null) {
                dataJson.put("orderCode", resultMap.get(prisonerCode).getString("orderCode")); //订单号
                dataJson.put("prescriptionUrl", resultMap.get(prisonerCode).getString("prescriptionImageUrl")); //处方url
            }
            excelDataList.add(dataJson);
        }

        //根据自购编号分组
        Map<String, List<JSONObject>> prisonerDataMap = excelDataList.stream().collect(Collectors.groupingBy(json -> json.getString("prisonerCode")));

        //校验数据
        checkData(channelCode, resultMap, prisonerDataMap, errorDataList);

        //校验通过数据
        excelDataList.removeAll(errorDataList);

        //人工创建订单
        manualOrderImport(channelCode, storeCode, resultMap, excelDataList, errorDataList);

        return errorDataList;
    }

    /**
     * Passes each prisonerCode group that survived checkData to doPrisonImport with its upload's
     * order code, and collects the rows it returns as failures. checkData fails every group
     * without a successful upload, so resultMap has an entry for each key here.
     */
    private void manualOrderImport(String channelCode, String storeCode, Map<String, JSONObject> resultMap, List<JSONObject> excelDataList, List<JSONObject> errorDataList) {
        Map<String, List<JSONObject>> prisonerDataMap = excelDataList.stream()
                .collect(Collectors.groupingBy(json -> json.getString("prisonerCode")));

        for (Map.Entry<String, List<JSONObject>> entry : prisonerDataMap.entrySet()) {
            String prisonerCode = entry.getKey();
            List<JSONObject> dataList = entry.getValue();
            String orderCode = resultMap.get(prisonerCode).getString("orderCode");
            log.info("监狱管理平台人工批量导入,自购编号：{},订单号：{}", prisonerCode, orderCode);
            errorDataList.addAll(manualOrderService.doPrisonImport(prisonerCode, orderCode, channelCode, storeCode, dataList));
        }
    }

    /**
     * Checks every row, and if any row of a prisonerCode group gets a reason, adds the whole group
     * to errorDataList, so one bad line fails all lines of that code. The mark is a failResult of
     * -1, put on the group's upload record in resultMap, or on a new object when there is none.
     */
    private void checkData(String channelCode, Map<String, JSONObject> resultMap, Map<String, List<JSONObject>> prisonerDataMap, List<JSONObject> errorDataList) {
        // One query object is reused, and both of its fields are reset before every call.
        PrisonQueryDTO prisonQueryDTO = new PrisonQueryDTO();
        for (Map.Entry<String, List<JSONObject>> entry : prisonerDataMap.entrySet()) {
            String prisonerCode = entry.getKey();
            List<JSONObject> prisonerDataList = entry.getValue();
            JSONObject jsonObject = resultMap.get(prisonerCode);
            for (JSONObject prisonerData : prisonerDataList) {
                String code = prisonerData.getString("code");
                String productItemNum = prisonerData.getString("productItemNum");

                // Only the first row of a group with no upload gets this reason. The new object
                // has no failReason, so later rows reach the next branch with a null reason, which
                // appendFailReason ignores; the group still fails as a whole.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    appendFailReason(prisonerData, "该自购编号没有上传处方笺");
                } else if (!Objects.equals(jsonObject.getString("failReason"), PrescParseResultEnum.PRESCPARSERESULT_SUCC.getName())) {
                    appendFailReason(prisonerData, jsonObject.getString("failReason"));
                }
                if (StringUtils.isBlank(code)) {
                    appendFailReason(prisonerData, "标配ID不能为空");
                }
                // The quantity must be all digits and above zero: "-1" and "1.5" fail as not
                // digits, and "0" fails the last test.
                if (StringUtils.isBlank(productItemNum)) {
                    appendFailReason(prisonerData, "商品数量不能为空");
                } else if (!NumberUtils.isDigits(productItemNum)) {
                    appendFailReason(prisonerData, "商品数量请输入数字");
                } else if (Integer.parseInt(productItemNum) <= 0) {
                    appendFailReason(prisonerData, "商品数量不能小于零");
                }
                prisonQueryDTO.setSysSource(channelCode);
                prisonQueryDTO.setPrisonerCode(prisonerCode);
                // The prison service is called once per row, not once per group. A row fails
                // unless the response has code 200 and a positive Integer count.
                OdtsRes<Object> odtsRes = prisonClientApi.prisonCount(prisonQueryDTO);
                if (odtsRes == null || odtsRes.getCode() != 200 || odtsRes.getData() == null || !(odtsRes.getData() instanceof Integer) || ((Integer) odtsRes.getData()) <= 0) {
                    appendFailReason(prisonerData, "自购编号不存在");
                }
                if (StringUtils.isNotBlank(prisonerData.getString("failReason"))) {
                    jsonObject.put("failResult", -1);
                }
            }
            if (Objects.equals(jsonObject.getInteger("failResult"), -1)) {
                errorDataList.addAll(prisonerDataList);
            }
        }
    }

    /**
     * Joins reasons with commas, so "A" then "B" gives "A,B". A null row or a blank message
     * changes nothing.
     */
    private void appendFailReason(JSONObject prisonerData, String msg) {
        if (prisonerData == null || StringUtils.isBlank(msg)) return;
        String failReason = prisonerData.getString("failReason");
        failReason = failReason == null ? "" : failReason;
        if (StringUtils.isNotBlank(failReason)) msg =  "," + msg;
        prisonerData.put("failReason", failReason + msg);
    }

}
