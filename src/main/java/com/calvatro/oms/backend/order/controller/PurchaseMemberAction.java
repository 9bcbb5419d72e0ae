/*
 * Exposes HTTP list, get, add, update and delete endpoints for purchase-member templates, handing
 * storage to PurchaseMemberService and child free-pick rows to PurchaseMemberFreePickService. Each
 * template carries a purchaseMemberId that is the id of a label in the CRM member-label service.
 * The list and get endpoints fetch those labels through MemberLabelUserService to fill in
 * purchaseMemberName. Add and update write the parent first and then its free-pick children, which
 * point back to the parent's generated id. Delete is a soft delete (isDeleted set to 1) that also
 * reaches the children through that parent id.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberFreePickVO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberVO;
import com.calvatro.oms.backend.order.service.PurchaseMemberFreePickService;
import com.calvatro.oms.backend.order.service.PurchaseMemberService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.base.controller.BaseController;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import ody.soa.crm.MemberLabelUserService;
import ody.soa.crm.request.MemberLabelDetailByIdsRequest;
import ody.soa.crm.response.MemberLabelDetailByIdsResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "purchase_member")
@RequestMapping("purchaseMember")
@RestController
public class PurchaseMemberAction extends BaseController {
    @Resource
    private PurchaseMemberService service;
    @Resource
    private PurchaseMemberFreePickService purchaseMemberFreePickService;
    @Resource
    private MemberLabelUserService memberLabelUserService;

    /**
     * 分页查询
     */
    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<PurchaseMemberVO> listPage(@RequestBody PageQueryArgs args) {
        // Starts as an empty page, so an early return for a name that matches no label sends back
        // an empty result without querying the database.
        PageVO<PurchaseMemberVO> vo = new PageVO<>();
        String purchaseMemberName = (String)args.get("purchaseMemberName");
        // A name filter is resolved first into label ids by asking the CRM service for labels with
        // that name; the ids then become a database filter.
        if(StringUtils.isNotBlank(purchaseMemberName)){
            List<MemberLabelDetailByIdsResponse> data = getMemberLabelDetailByIds(new ArrayList<>(),purchaseMemberName);
            if(CollectionUtils.isEmpty(data)){
                return PageResult.ok(vo);
            }
            List<Long> ids = data.stream().map(MemberLabelDetailByIdsResponse::getId).collect(Collectors.toList());
            // The merge function keeps the first label name when an id appears twice; without it
            // Collectors.toMap would throw IllegalStateException on a duplicate key.
            Map<Long,String> memberMap = data.stream().collect(Collectors.toMap(MemberLabelDetailByIdsResponse::getId, MemberLabelDetailByIdsResponse::getLabelName,(k1,k2)->k1));
            // Writes into the caller's filter map, so the purchaseMemberIds restriction stays in
            // args for the query below.
            args.getFilters().put("purchaseMemberIds",ids);
            vo  = service.listPage(args);
            if (CollectionUtils.isEmpty(vo.getList())) {
                return PageResult.ok(vo);
            }
            setPurchaseMemerName(vo,memberMap);
        }
        // Runs on both paths; when a name was given, args still holds purchaseMemberIds, so this
        // query is limited to the matched label ids.
        vo  = service.listPage(args);
        if (CollectionUtils.isEmpty(vo.getList())) {
            return PageResult.ok(vo);
        }
        // Collects the label ids of the current page only, so the CRM lookup is bounded by the
        // page size.
        List<Long> pushIds = vo.getList().stream().map(PurchaseMemberVO::getPurchaseMemberId).collect(Collectors.toList());
        // Passing an empty name makes the helper send only the id list.
        List<MemberLabelDetailByIdsResponse> memberLabelDetailByIds = getMemberLabelDetailByIds(pushIds,"");
        if(CollectionUtils.isEmpty(memberLabelDetailByIds)){
            return PageResult.ok(vo);
        }
        Map<Long,String> memberMap = memberLabelDetailByIds.stream().collect(Collectors.toMap(MemberLabelDetailByIdsResponse::getId, MemberLabelDetailByIdsResponse::getLabelName,(k1,k2)->k1));
        setPurchaseMemerName(vo,memberMap);
        return PageResult.ok(vo);
    }

    /**
     * 查询
     */
    @ApiOperation(value = "查询")
    @GetMapping("/getById")
    public ObjectResult<PurchaseMemberVO> getById(@RequestParam("id") Long id) {
        PurchaseMemberVO purchaseMemberVO = service.getById(id);
        if(purchaseMemberVO == null){
            return ObjectResult.ok(purchaseMemberVO);
        }
        List<MemberLabelDetailByIdsResponse> memberLabelDetailByIds = getMemberLabelDetailByIds(Arrays.asList(purchaseMemberVO.getPurchaseMemberId()),"");
        if(CollectionUtils.isEmpty(memberLabelDetailByIds)){
            return ObjectResult.ok(purchaseMemberVO);
        }
        Map<Long,String> memberMap = memberLabelDetailByIds.stream().collect(Collectors.toMap(MemberLabelDetailByIdsResponse::getId, MemberLabelDetailByIdsResponse::getLabelName,(k1,k2)->k1));
        String memberName=memberMap.get(purchaseMemberVO.getPurchaseMemberId());
        if(StringUtils.isNotBlank(memberName)){
            purchaseMemberVO.setPurchaseMemberName(memberName);
        }

        return ObjectResult.ok(purchaseMemberVO);
    }


    /**
     * Fills names in place on the page's VOs; a row whose id has no entry or a blank name keeps
     * whatever name it already had.
     */
    private void setPurchaseMemerName(PageVO<PurchaseMemberVO> vo, Map<Long, String> memberMap) {
        for (PurchaseMemberVO purchaseMemberVO : vo.getList()) {
            String memberName = memberMap.get(purchaseMemberVO.getPurchaseMemberId());
            if(StringUtils.isNotBlank(memberName)){
                purchaseMemberVO.setPurchaseMemberName(memberName);
            }
        }
    }

    /**
     * Builds a CRM request holding only the criteria that are present, for example ids [] and name
     * "VIP" give a request with labelName alone. May return null when the response has no data;
     * callers test the result with CollectionUtils.isEmpty, which treats null as empty.
     */
    private List<MemberLabelDetailByIdsResponse> getMemberLabelDetailByIds(List<Long> pushIds,String purchaseMemberName) {
        MemberLabelDetailByIdsRequest memberLabelDetailByIdsRequest=new MemberLabelDetailByIdsRequest();
        if(CollectionUtils.isNotEmpty(pushIds)){
            memberLabelDetailByIdsRequest.setMemberLabelIds(pushIds);
        }
        if(StringUtils.isNotBlank(purchaseMemberName)){
            memberLabelDetailByIdsRequest.setLabelName(purchaseMemberName);
        }
        InputDTO<MemberLabelDetailByIdsRequest> inputDTO=new InputDTO<>();
        inputDTO.setData(memberLabelDetailByIdsRequest);
        OutputDTO<List<MemberLabelDetailByIdsResponse>> memberLabelDetailByIds = memberLabelUserService.getMemberLabelDetailByIds(inputDTO);
        return memberLabelDetailByIds.getData();
    }

    /**
     * 添加
     */
    @ApiOperation(value = "添加")
    @PostMapping("/add")
    public Object add(@RequestBody @Valid PurchaseMemberVO purchaseMemberVO) throws Exception {
        // The id, flags and company are set by the server, so any values sent by the client for
        // them are overwritten.
        notNull(purchaseMemberVO);
        purchaseMemberVO.setId(SEQUtil.getUUID());
        purchaseMemberVO.setIsDeleted(0);
        purchaseMemberVO.setIsAvailable(1);
        // Falls back to a fixed company id when the request context carries none.
        purchaseMemberVO.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId());
        // Rejects a second template for the same purchaseMemberId; this check runs before the
        // insert and is not tied to the same transaction.
        PurchaseMemberVO purchaseMember = service.get(new Q("id").eq("purchaseMemberId", purchaseMemberVO.getPurchaseMemberId()));
        if (purchaseMember != null && purchaseMember.getId() != null) {
            return ObjectResult.error("内购会员身份运费模板不可重复");
        }
        // The id returned by the insert becomes the parent key of the free-pick rows, so children
        // are only saved when it is non-null.
        Long id = service.addWithTx(purchaseMemberVO);
        if (id != null && CollectionUtils.isNotEmpty(purchaseMemberVO.getPurchaseMemberFreePickList())) {
            saveFreePick(purchaseMemberVO.getPurchaseMemberFreePickList(), id);
        }
        return ObjectResult.ok(id);
    }

    /**
     * Stamps every child in place with a new id, the parent id, active flags and the company, then
     * inserts them all in one batch call.
     */
    private void saveFreePick(List<PurchaseMemberFreePickVO> purchaseMemberFreePickList, Long id) throws Exception {
        for (PurchaseMemberFreePickVO x : purchaseMemberFreePickList) {
            x.setId(SEQUtil.getUUID());
            x.setPurchaseMemberId(id);
            x.setIsAvailable(1);
            x.setIsDeleted(0);
            x.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId());
        }
        purchaseMemberFreePickService.batchAddWithTx(purchaseMemberFreePickList);
    }

    /**
     * 修改
     */
    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid PurchaseMemberVO purchaseMemberVO) throws Exception {
        notNull(purchaseMemberVO);
        // The update needs the parent's primary key, because child inserts below use
        // purchaseMemberVO.getId() as their parent.
        fieldNotNull(purchaseMemberVO, "id");
        service.updateWithTx(purchaseMemberVO);
        List<PurchaseMemberFreePickVO> purchaseMemberFreePickList = purchaseMemberVO.getPurchaseMemberFreePickList();
        if (CollectionUtils.isNotEmpty(purchaseMemberFreePickList)) {
            // A child with no id counts as new and is inserted; a child with an id is updated one
            // row at a time below.
            List<PurchaseMemberFreePickVO> addList = purchaseMemberFreePickList.stream().filter(x -> x.getId() == null).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(addList)) {
                saveFreePick(addList, purchaseMemberVO.getId());
            }
            List<PurchaseMemberFreePickVO> editList = purchaseMemberFreePickList.stream().filter(x -> x.getId() != null).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(editList)) {
                for (PurchaseMemberFreePickVO purchaseMemberFreePickVO : editList) {
                    purchaseMemberFreePickService.updateWithTx(purchaseMemberFreePickVO);
                }
            }
        }

        // Rows the client lists as removed are soft-deleted by their own ids; rows simply left out
        // of purchaseMemberFreePickList stay untouched.
        if (CollectionUtils.isNotEmpty(purchaseMemberVO.getPurchaseMemberFreePickDeteledList())) {
            List<Long> ids = purchaseMemberVO.getPurchaseMemberFreePickDeteledList().stream().map(BaseVO::getId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(ids)) {
                purchaseMemberFreePickService.updateFieldsByParamWithTx(
                        new UpdateFieldParam("isDeleted", 1)
                                .in("id", ids)
                );
            }
        }
        return Result.OK;
    }


    /**
     * 删除
     */
    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        // Reads the template ids before the parents are soft-deleted, because free-pick rows are then
        // matched by those ids.
        List<PurchaseMemberVO> purchaseMemberVOS = service.list(new Q("id").in("id", ids));
        // Only ids that matched a stored template are kept, so unknown ids in the request do not
        // reach the child update.
        List<Long> purchaseIds = purchaseMemberVOS.stream().map(p -> p.getId()).collect(Collectors.toList());

        service.updateFieldsByParamWithTx(
                new UpdateFieldParam("isDeleted", 1)
                        .in("id", ids)
        );
        // Free-pick rows are soft-deleted by purchaseMemberId, using the template ids collected
        // above.
        purchaseMemberFreePickService.updateFieldsByParamWithTx(
                new UpdateFieldParam("isDeleted", 1)
                        .in("purchaseMemberId", purchaseIds)
        );
        return Result.OK;
    }
}
