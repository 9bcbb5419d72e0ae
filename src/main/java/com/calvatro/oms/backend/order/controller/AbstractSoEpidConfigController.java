/*
 * Serves HTTP endpoints under "soepidconfig" for configuration rows keyed by channel code: a paged
 * listing, an insert, and a delete. Reads and fresh inserts go through the service, while the
 * lookup for inserts and every update go through the mapper directly. Rows are never physically
 * removed. Deleting sets isDeleted to 1, and inserting a channel whose row is flagged deleted sets
 * it back to 0, so each channel code keeps reusing the same row.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.mapper.SoEpidConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoEpidemicConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoEpidemicConfigVO;
import com.calvatro.oms.backend.order.service.SoEpidConfigService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.base.db.Q;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "接单规则条件表")
@RequestMapping("soepidconfig")
@RestController
public class AbstractSoEpidConfigController extends BaseController {
    @Autowired
    private SoEpidConfigService soEpidConfigService;
    @Autowired
    private SoEpidConfigMapper soEpidConfigMapper;
    @ApiOperation("查询")
    @GetMapping("/getEpidConfigList")
    public ObjectResult<PageVO<SoEpidemicConfigVO>> getEpidConfigList(@RequestParam("channelCode") String channelCode, @RequestParam("pageNo") int pageNo, @RequestParam("pageSize") int pageSize) {
        PageVO<SoEpidemicConfigVO> preSoVOPage = new PageVO<>();
        AbstractQueryFilterParam param;
        // Only an exactly empty channelCode drops the filter and lists every row, deleted ones
        // included. Any other value, even whitespace, becomes an equality condition.
        if ("".equals(channelCode)) {
            param = new Q();
        } else {
            param = new Q().eq("channelCode", channelCode);
        }
        preSoVOPage = soEpidConfigService.listPage(param, pageNo, pageSize);
        return ObjectResult.ok(preSoVOPage);
    }

    @ApiOperation("插入")
    @PostMapping("/insertEpidConfigList")
    public ObjectResult<Integer> insertEpidConfigList(@RequestBody SoEpidemicConfigPO soEpidemicConfigPO) {
        // The mapper lookup picks one of three outcomes. With no row, the body is inserted and 1
        // is returned. With an active row (isDeleted 0), -1 signals a duplicate and nothing is
        // written. With a deleted row, only its flag is reset and the row is updated by id, so the
        // stored field values are kept and the request body's other fields are ignored.
        SoEpidemicConfigPO vo = soEpidConfigMapper.getsoEpidPO(soEpidemicConfigPO.getChannelCode());
        if(vo == null){
            soEpidConfigService.addWithTx(soEpidemicConfigPO);
            return ObjectResult.ok(1);
        }else if(vo.getIsDeleted()==0){
            return ObjectResult.ok(-1);
        }else{
            vo.setIsDeleted(0);
            soEpidConfigMapper.update(new UpdateParam(vo, true).eq("id",vo.getId()));
        }
        return ObjectResult.ok(1);
    }

    @ApiOperation("修改删除")
    @GetMapping("/updateEpidConfigList")
    public ObjectResult<Integer> updateEpidConfigList(@RequestParam("channelCode") String channelCode) {
        // The lookup does not filter on isDeleted, so an already deleted row is found and flagged
        // again. The response is -1 when no row matches, otherwise the mapper's update count for
        // that channel code.
        SoEpidemicConfigPO vo = soEpidConfigService.getPO(new Q().eq("channelCode",channelCode));
        if (vo == null) {
            return ObjectResult.ok(-1);
        } else {
            vo.setIsDeleted(1);
        }
        return ObjectResult.ok(soEpidConfigMapper.update(new UpdateParam(vo).eq("channelCode", channelCode)));
    }

}
