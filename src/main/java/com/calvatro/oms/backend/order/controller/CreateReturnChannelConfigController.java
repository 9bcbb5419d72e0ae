/*
 * Manages return-bill channel configuration: add and list go straight to
 * ReturnChannelConfigService, while update and delete both expand one request into a record per
 * channel and batch-update them. Delete marks records rather than removing rows, setting isValid
 * to 1 and isSupportCreateReturnBill to 0, whereas update writes isValid 0. Update and delete
 * stamp the current session user and time on each record. A separate lookup returns the first
 * non-deleted config for a channel code, or null if none exists.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.vo.ChannelModel;
import com.calvatro.oms.backend.order.model.vo.ReturnChannelConfigVO;
import com.calvatro.oms.backend.order.service.ReturnChannelConfigService;
import com.calvatro.oms.backend.util.swagger.OpenApi;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;

import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 创建退单渠道配置
 */

@RequestMapping("createReturnChannelConfig")
@RestController
public class CreateReturnChannelConfigController extends BaseController {

    /**
     * Package-private and injected by the container.
     */
    @Resource
    ReturnChannelConfigService returnChannelConfigService;

    @PostMapping("/add")
    public Result add(@RequestBody ReturnChannelConfigVO request) throws Exception {
        super.notNull(request);
        // The whole VO goes to the service in one transactional add-or-update call.
        returnChannelConfigService.batchAddOrUpdateWithTx(request);
        return Result.OK;
    }

    @PostMapping("/list")
    public PageResult<ReturnChannelConfigVO> listPage(@RequestBody PageQueryArgs args) throws Exception {
        PageVO<ReturnChannelConfigVO> page = returnChannelConfigService.listReturnChannelConfigPage(args);
        return PageResult.ok(page);
    }

    @PostMapping("/update")
    public Result update(@RequestBody ReturnChannelConfigVO request) throws Exception  {
        super.notNull(request);
        // 0 is the isValid value written for an update.
        updateCreateReturnChannelConfig(request,0);
        return Result.OK;
    }

    @PostMapping("/delete")
    public Result delete(@RequestBody ReturnChannelConfigVO request) throws Exception  {
        super.notNull(request);
        // 1 is the isValid value written for a delete, which also forces isSupportCreateReturnBill
        // to 0 in the helper.
        updateCreateReturnChannelConfig(request,1);
        return Result.OK;
    }

    @OpenApi
    @ApiOperation(value = "通过渠道channelCode查询字典配置")
    @GetMapping("/getConfigByChannelCode")
    public ObjectResult<?> getConfigByChannelCode(@RequestParam(value = "channelCode",required = true) String channelCode) throws Exception {
        // Filters on channelCode and isDeleted = 0 and selects all columns.
        List<ReturnChannelConfigVO> returnChannelConfigVOS =returnChannelConfigService.list(new Q().selectAll().eq("channelCode",channelCode).eq("isDeleted",0));
        if (CollectionUtils.isNotEmpty(returnChannelConfigVOS)){
            // If several rows match, only the first in list order is returned; an empty result
            // yields ok(null) instead of an error.
            return ObjectResult.ok(returnChannelConfigVOS.get(0));
        }
        return ObjectResult.ok(null);
    }


    //修改退单渠道配置
    private void updateCreateReturnChannelConfig(ReturnChannelConfigVO request, Integer isValid) {
        //渠道列表
        List<ChannelModel> channelList = request.getChannelList();
        // An empty or missing channel list is rejected before any record is built.
        super.notEmpty(channelList);
        // The session user is read once and stamped on every generated record.
        UserInfo user = SessionHelper.getUser();
        List<ReturnChannelConfigVO> returnChannelConfigVOList = channelList.stream().map(item->{
            ReturnChannelConfigVO vo  =new ReturnChannelConfigVO();
            // Each channel gets its own copy of all matching request properties, so only
            // channelCode differs between the records before the overrides below.
            BeanUtils.copyProperties(request,vo);
            // A null flag defaults to 1, then a delete overrides it to 0. For example, a delete
            // with the flag null over channels A and B yields two records, for A and B, each with
            // isValid 1 and flag 0; an update with the flag null yields flag 1.
            if(Objects.isNull(request.getIsSupportCreateReturnBill())){
                vo.setIsSupportCreateReturnBill(1);
            }
            if(isValid.intValue()==1){
                vo.setIsSupportCreateReturnBill(0);
            }
            //设置渠道
            vo.setChannelCode(item.getChannelCode());
            //设置是否生效 0 生效
            vo.setIsValid(isValid);
            vo.setUpdateUserid(user.getUserId());
            vo.setUpdateTime(new Date());
            vo.setUpdateUsername(user.getUsername());
            return vo;
        }).collect(Collectors.toList());
        // Only the field names listed here are handed to the service, so other properties copied
        // from the request are not among those passed for writing.
        returnChannelConfigService.batchUpdateFieldsWithTx(returnChannelConfigVOList,"channelCode","isValid",
                "isSupportCreateReturnBill","isSupportPartReturn","updateUserid","updateTime","updateUsername");
    }
}
