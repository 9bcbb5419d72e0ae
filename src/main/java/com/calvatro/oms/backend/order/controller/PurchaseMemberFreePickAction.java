/*
 * Exposes HTTP list, get, add, update and delete endpoints for purchase-member free-pick rows,
 * each passing straight to PurchaseMemberFreePickService. Add fills in the server-side fields
 * before inserting. Update requires an id. Delete marks rows as deleted instead of removing them.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.PurchaseMemberFreePickDTO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberFreePickVO;
import com.calvatro.oms.backend.order.service.PurchaseMemberFreePickService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.base.controller.BaseController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "purchase_member_free_pick")
@RequestMapping("purchaseMemberFreePick")
@RestController
public class PurchaseMemberFreePickAction extends BaseController {
    @Resource private PurchaseMemberFreePickService service;

    /**
     * 分页查询
     */
    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<PurchaseMemberFreePickVO> listPage(@RequestBody PageQueryArgs args) {
        // Filters and paging in args go to the service unchanged.
        PageVO<PurchaseMemberFreePickVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    /**
     * 查询
     */
    @ApiOperation(value = "查询")
    @GetMapping("/getById")
    public ObjectResult<PurchaseMemberFreePickVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    /**
     * 添加
     */
    @ApiOperation(value = "添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid PurchaseMemberFreePickVO purchaseMemberFreePickVO) throws Exception {
        // The id comes from SEQUtil, and isDeleted=0 and isAvailable=1 are forced, so a new row
        // always starts active no matter what the client sent. The company falls back to a fixed
        // id when the context has none. The purchaseMemberId given by the client is kept as is.
        notNull(purchaseMemberFreePickVO);
        purchaseMemberFreePickVO.setId(SEQUtil.getUUID());
		purchaseMemberFreePickVO.setIsDeleted(0);
        purchaseMemberFreePickVO.setIsAvailable(1);
        purchaseMemberFreePickVO.setCompanyId(SystemContext.getCompanyId() == null?2915L:SystemContext.getCompanyId());
        return ObjectResult.ok( service.addWithTx(purchaseMemberFreePickVO));
    }

    /**
     * 修改
     */
    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid PurchaseMemberFreePickDTO u) throws Exception {
        notNull(u);
        // Rejects a body without an id before the update, so the update is always aimed at one
        // existing row.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }


    /**
     * 删除
     */
    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        // Soft delete: only isDeleted is set to 1 for the given ids; ids that match nothing change
        // no rows.
        service.updateFieldsByParamWithTx(
                new UpdateFieldParam("isDeleted", 1)
                        .in("id", ids)
        );
        return Result.OK;
    }
}
