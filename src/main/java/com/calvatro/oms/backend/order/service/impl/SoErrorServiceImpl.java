/*
 * Records, resolves and lists order error rows. Both writers build a row through newError, which
 * sets status 0, a change date of now and the outer order code looked up from the order. They then
 * save it through a template that opens its own transaction. handleItWithTx marks a batch of rows
 * resolved with a remark and the session user. The list page and the export share one joined SQL
 * text with optional filters. Both decrypt the receiver mobile and address, and the export also
 * adds dictionary names and a joined address.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorReasonEnum;
import com.calvatro.oms.backend.order.mapper.SoErrorMapper;
import com.calvatro.oms.backend.order.model.dto.SoErrorDTO;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoSoErrorVo;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.U;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class SoErrorServiceImpl extends OdyEntityService<SoErrorPO, SoErrorVO, PageQueryArgs, QueryArgs, SoErrorMapper> implements SoErrorService {

    /** so_error joined to its order; filters are the keys of the list page and export (dates already parsed). */
    private static final String LIST_SQL = "SELECT e.id, e.order_code orderCode, e.out_order_code outOrderCode, e.error_type errorType,"
            + " e.error_reason errorReason, e.error_remark errorRemark, e.type, e.status, e.flow, e.flow_code flowCode,"
            + " e.change_status_date changeStatusDate, e.create_time createTime, e.update_time updateTime, e.update_username updateUsername,"
            + " e.remark, e.remark_time remarkTime, e.remark_user remarkUser, s.order_type soType, s.order_status orderStatus, s.sys_source sysSource, s.user_name userName, s.user_name soUserName,"
            + " s.order_create_time orderCreateTime, s.good_receiver_name goodReceiverName, s.good_receiver_mobile goodReceiverMobile,"
            + " s.good_receiver_province goodReceiverProvince, s.good_receiver_city goodReceiverCity, s.good_receiver_county goodReceiverCounty,"
            + " s.good_receiver_area goodReceiverArea, s.good_receiver_address goodReceiverAddress, s.good_receiver_postcode goodReceiverPostcode"
            + " FROM so_error e LEFT JOIN so s ON s.order_code = e.order_code AND s.is_deleted = 0"
            + " WHERE e.is_deleted = 0"
            + "<if test=\"param.orderCode != null and param.orderCode.toString() != ''\"> AND e.order_code = #{param.orderCode}</if>"
            + "<if test=\"param.outOrderCode != null and param.outOrderCode.toString() != ''\"> AND e.out_order_code = #{param.outOrderCode}</if>"
            + "<if test=\"param.status != null and param.status.toString() != ''\"> AND e.status = #{param.status}</if>"
            + "<if test=\"param.type != null and param.type.toString() != ''\"> AND e.type = #{param.type}</if>"
            + "<if test=\"param.errorType != null and param.errorType.toString() != ''\"> AND e.error_type = #{param.errorType}</if>"
            + "<if test=\"param.errorReason != null and param.errorReason.toString() != ''\"> AND e.error_reason = #{param.errorReason}</if>"
            + "<if test=\"param.flow != null and param.flow.toString() != ''\"> AND e.flow = #{param.flow}</if>"
            + "<if test=\"param.sysSource != null and param.sysSource.toString() != ''\"> AND s.sys_source = #{param.sysSource}</if>"
            + "<if test=\"param.soType != null and param.soType.toString() != ''\"> AND s.order_type = #{param.soType}</if>"
            + "<if test=\"param.errorTimeStart != null\"> AND e.create_time &gt;= #{param.errorTimeStart}</if>"
            + "<if test=\"param.errorTimeEnd != null\"> AND e.create_time &lt;= #{param.errorTimeEnd}</if>"
            + "<if test=\"param.orderCreateTimeStart != null\"> AND s.order_create_time &gt;= #{param.orderCreateTimeStart}</if>"
            + "<if test=\"param.orderCreateTimeEnd != null\"> AND s.order_create_time &lt;= #{param.orderCreateTimeEnd}</if>"
            + "<if test=\"param.remarkTimeStart != null\"> AND e.remark_time &gt;= #{param.remarkTimeStart}</if>"
            + "<if test=\"param.remarkTimeEnd != null\"> AND e.remark_time &lt;= #{param.remarkTimeEnd}</if>"
            + " ORDER BY e.create_time DESC";

    @Resource
    private SoErrorMapper mapper;

    /**
     * Used only by newError, to fetch the outer order code of the order an error belongs to.
     */
    @Resource
    private SoService soService;

    /** Error records are written in their own transaction, so they stay when the caller's rolls back. */
    private TransactionTemplate newTx;

    /**
     * The container calls this once with the bean named transactionManager. newTx stays null until
     * then, so neither add method can run before injection.
     */
    @Resource(name = "transactionManager")
    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        newTx = new TransactionTemplate(transactionManager);
        // REQUIRES_NEW suspends any transaction already bound to the thread and commits the error
        // row on its own.
        newTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    @Override
    public SoErrorMapper getMapper() {
        return mapper;
    }

    /**
     * Writes a type 2 record. A blank or null errorType falls back to the OTHER type code as a
     * string, and the reason is always OTHER. For example, errorType "  " stores OTHER's code.
     */
    @Override
    public void addSoErrorData(String orderCode, String errorType, String errorRemark) {
        SoErrorPO po = newError(orderCode);
        po.setType(2);
        po.setErrorType(StringUtils.defaultIfBlank(errorType, SoErrorErrorTypeEnum.OTHER.getCode().toString()));
        po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());
        po.setErrorRemark(errorRemark);
        // addWithTx runs inside the new transaction. If it throws, only the error row is rolled
        // back and the exception propagates to the caller.
        newTx.executeWithoutResult(status -> addWithTx(po));
    }

    /**
     * Writes a type 1 record carrying the flow's enum name and flow code from the context.
     * ctx.getFlow() must not be null, or name() throws.
     */
    @Override
    public void addSoErrorDataByFlow(FlowContext ctx, String orderCode) {
        SoErrorPO po = newError(orderCode);
        po.setType(1);
        po.setFlow(ctx.getFlow().name());
        po.setFlowCode(ctx.getFlowCode());
        Exception e = ctx.getException();
        // A FlowException supplies its own type and reason codes. Any other exception, or none at
        // all, since null fails instanceof, is filed as SYSTEM with reason OTHER.
        if (e instanceof FlowException) {
            FlowException fe = (FlowException) e;
            po.setErrorType(fe.getErrorType().getCode().toString());
            po.setErrorReason(fe.getErrorCode());
        } else {
            po.setErrorType(SoErrorErrorTypeEnum.SYSTEM.getCode().toString());
            po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());
        }
        // The remark is the message, or the exception class name when the message is blank. With
        // no exception the remark stays unset.
        if (e != null) {
            po.setErrorRemark(StringUtils.defaultIfBlank(e.getMessage(), e.getClass().getName()));
        }
        newTx.executeWithoutResult(status -> addWithTx(po));
    }

    /**
     * Shared base of both writers. The order lookup selects only outOrderCode by order code. When
     * no order matches, outOrderCode stays null and the error is still saved.
     */
    private SoErrorPO newError(String orderCode) {
        SoErrorPO po = new SoErrorPO();
        po.setOrderCode(orderCode);
        po.setStatus(0);
        po.setChangeStatusDate(new Date());
        SoPO so = soService.getPO(new Q("outOrderCode").eq("orderCode", orderCode));
        if (so != null) {
            po.setOutOrderCode(so.getOutOrderCode());
        }
        return po;
    }

    /**
     * Marks every id in dto.getIds() as resolved with status 1. One timestamp is shared by the
     * status change, the remark and the update fields, and the session user is recorded as both
     * remarker and updater.
     */
    @Override
    public void handleItWithTx(SoErrorDTO dto) {
        Date now = new Date();
        SoErrorDTO values = new SoErrorDTO();
        values.setStatus(1);
        values.setChangeStatusDate(now);
        values.setRemark(dto.getRemark());
        values.setRemarkTime(now);
        values.setRemarkUser(SessionHelper.getUsername());
        // Only the columns so_error has are written.
        SoErrorPO po = BeanUtils.copyProperties(values, SoErrorPO.class);
        po.setUpdateTime(now);
        po.setUpdateUsername(SessionHelper.getUsername());
        // One update statement covers all the given ids through an IN condition.
        mapper.update(new U(po, true).in("id", dto.getIds()));
    }

    /**
     * startPage must come immediately before listMapBySql. PageHelper applies paging to the next
     * query on the thread, and the returned list is then a Page that carries the full total.
     */
    @Override
    public PageVO<SoSoErrorVo> listSoSoError(PageQueryArgs args) {
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<Map<String, Object>> rows = mapper.listMapBySql(LIST_SQL, filters(args));
        // Without paging the result is a plain list, and the total falls back to its size. For
        // example, 7 rows give a total of 7.
        long total = rows instanceof Page ? ((Page<?>) rows).getTotal() : rows.size();
        List<SoSoErrorVo> list = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            // Decrypting before map2Bean makes the VO carry the plain mobile and address.
            decrypt(row);
            list.add(BeanUtils.map2Bean(row, SoSoErrorVo.class));
        }
        return new PageVO<>(total, list);
    }

    /**
     * Runs the same SQL and filters without paging, so every matching row comes back. Each row map
     * is enriched in place and returned.
     */
    @Override
    public List<Map<String, Object>> listExport(QueryArgs args) {
        List<Map<String, Object>> rows = mapper.listMapBySql(LIST_SQL, filters(args));
        for (Map<String, Object> row : rows) {
            decrypt(row);
            // soType is named through the order type dictionary and the other codes through the
            // named code tables. A null column leaves its Str key absent.
            Object soType = row.get("soType");
            if (soType != null) {
                row.put("soTypeStr", OrderDictUtils.getSoTypeName(soType.toString()));
            }
            Object errorType = row.get("errorType");
            if (errorType != null) {
                row.put("errorTypeStr", OrderDictUtils.getCodeName("so_error_error_type", errorType.toString()));
            }
            if (row.get("type") != null) {
                row.put("typeStr", OrderDictUtils.getCodeName("so_error_type", row.get("type")));
            }
            if (row.get("errorReason") != null) {
                row.put("errorReasonStr", OrderDictUtils.getCodeName("so_error_reason", row.get("errorReason")));
            }
            if (row.get("status") != null) {
                row.put("statusStr", OrderDictUtils.getCodeName("HANDLE_STATUS", row.get("status")));
            }
            // Concatenates province, city, county, area and the already decrypted street with no
            // separator, skipping nulls. For example, "A", null, "C" gives "AC", and all null
            // gives an empty string.
            StringBuilder address = new StringBuilder();
            for (String key : new String[]{"goodReceiverProvince", "goodReceiverCity", "goodReceiverCounty", "goodReceiverArea", "goodReceiverAddress"}) {
                if (row.get(key) != null) {
                    address.append(row.get(key));
                }
            }
            row.put("goodReceiverAddressStr", address.toString());
        }
        return rows;
    }

    /**
     * A null filter map becomes an empty one, so LIST_SQL runs with none of its optional
     * conditions applied.
     */
    private static Map<String, Object> filters(QueryArgs args) {
        return args.getFilters() == null ? new HashMap<>() : args.getFilters();
    }

    /**
     * Only non-blank values are decrypted; null or blank values stay as they are. The row map is
     * changed in place.
     */
    private static void decrypt(Map<String, Object> row) {
        for (String key : new String[]{"goodReceiverMobile", "goodReceiverAddress"}) {
            Object v = row.get(key);
            if (v != null && StringUtils.isNotBlank(v.toString())) {
                row.put(key, EncryptUtil.decrypt(v.toString()));
            }
        }
    }
}
