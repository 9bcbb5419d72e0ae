/*
 * Serves REST endpoints for per-merchant delivery configurations through the injected
 * MerchantExpressConfigService. The paged list builds its own entity query from the client's
 * filters. When the current employee's authorized merchant list is short enough, it limits rows to
 * those merchants before the service runs the query. The other handlers check required fields and
 * delegate to the service.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.dto.MerchantExpressConfigDTO;
import com.calvatro.oms.backend.order.model.po.MerchantExpressConfigPO;
import com.calvatro.oms.backend.order.model.vo.MerchantExpressConfigVO;
import com.calvatro.oms.backend.order.service.MerchantExpressConfigService;
import com.calvatro.oms.backend.util.SwaggerExtension;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SwaggerExtension
@Api(tags = "商家配送方式")
@RequestMapping("merchantExpressConfig")
@RestController
public abstract class AbstractMerchantExpressConfigController extends BaseController {
    @Resource
    protected MerchantExpressConfigService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<MerchantExpressConfigVO> listPage(@RequestBody PageQueryArgs args) {
        // The query targets the PO table but returns its rows as VOs, and it carries the client's
        // filters from args.
        EntityQueryParam q = args.getBuilder().buildEntityQueryParam(MerchantExpressConfigPO.class).withResultClass(MerchantExpressConfigVO.class);
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        // Without auth info no merchant limit is added, so the query runs with only the client's
        // filters.
        if (authInfo != null) {
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            // The merchant IN clause is added only when the authorized count is below
            // SoConstant.MERCHANT_MAX_NUM; at or above that count, no merchant condition is added
            // here. The brackets keep the IN as one group among the query's other conditions.
            if (authMerchantIds.size() < SoConstant.MERCHANT_MAX_NUM) {
                q.leftBracket().in("merchantId", authMerchantIds).rightBracket();
            }
        }
        // Set on every call, whether or not the merchant clause was added.
        SessionHelper.setFilterMerchantWithNullValue(true);
        // Page number and size come from args, separately from the query built above.
        PageVO<MerchantExpressConfigVO> vo = service.listPage(q, args.getPage(), args.getLimit());
        return PageResult.ok(vo);
    }


    @ApiOperation(value = "查询配送商列表", notes = "参数(名字支持模糊查询，可以不填)：{\"filters\":{\"merchantId\":value1, \"deliveryCompanyName\":value2}}")
    @PostMapping("/list")
    @SwaggerExtension
    public ListResult<MerchantExpressConfigVO> list(@RequestBody QueryArgs args) {
        // Uses listForLike, which the notes describe as allowing a fuzzy deliveryCompanyName.
        // Unlike listPage, no merchant limit is added here.
        List<MerchantExpressConfigVO> vo = service.listForLike(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<MerchantExpressConfigVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid MerchantExpressConfigDTO u) throws Exception {
        notNull(u);
        // Add requires type, deliveryCompanyName and deliveryCompanyId.
        fieldNotNull(u, "type");
        fieldNotNull(u, "deliveryCompanyName");
        fieldNotNull(u, "deliveryCompanyId");
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid MerchantExpressConfigDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u, "id");
        fieldNotNull(u, "type");
        fieldNotNull(u, "deliveryCompanyName");
        fieldNotNull(u, "deliveryCompanyId");
        // Only the five listed fields are written. isAvailable and phone are updated even though
        // they are not required, and any other field in the body is ignored.
        service.updateFieldsByIdWithTx(u, "type", "deliveryCompanyId", "deliveryCompanyName", "isAvailable", "phone");
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // Ids come as a JSON array and go to the service in one call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }
}
