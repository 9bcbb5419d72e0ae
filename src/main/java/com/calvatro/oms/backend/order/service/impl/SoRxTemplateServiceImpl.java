/*
 * Manages prescription templates: a paged listing, creation or editing under a unique name, and
 * toggling the disabled flag. Creation sets the audit fields from the session and the local server
 * IP. Editing reloads the stored row and overwrites only the template fields and the update audit
 * fields.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoRxTemplateMapper;
import com.calvatro.oms.backend.order.model.dto.SoRxTemplateDTO;
import com.calvatro.oms.backend.order.model.dto.SoRxTemplateStatusSaveDTO;
import com.calvatro.oms.backend.order.model.po.SoRxTemplatePO;
import com.calvatro.oms.backend.order.model.vo.SoRxTemplateVO;
import com.calvatro.oms.backend.order.service.SoRxTemplateService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.net.IPUtils;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 处方单模板 Service实现
 *
 */
@Service
public class SoRxTemplateServiceImpl extends OdyEntityService<SoRxTemplatePO, SoRxTemplateVO, PageQueryArgs, QueryArgs, SoRxTemplateMapper>
		implements SoRxTemplateService {

	@Resource
    private SoRxTemplateMapper mapper;

	@Override
	protected SoRxTemplateMapper getMapper() {
		return mapper;
	}

	@Override
	public PageVO<SoRxTemplateVO> rxTemplateListPage(PageQueryArgs args) {
		// PageHelper pages the next MyBatis query on this thread, so nothing may run between this
		// call and the mapper call below.
		PageHelper.startPage(args.getPage(), args.getLimit());
		List<SoRxTemplateVO> list = mapper.rxTemplateListPage(args.getFilters());
		// The list PageHelper returns is a Page that carries the total row count, which is why the
		// cast works. Pages are then worked out from that total and the limit.
		long total = ((Page)list).getTotal();
		return new PageVO<>(total, PageUtils.countPages((int)total, args.getLimit()), list);
	}

	@Override
	public void saveRxtemplate(SoRxTemplateDTO dto) {
		SoRxTemplatePO rxTemplatePO = (SoRxTemplatePO) mapper.getForEntity(new EQ(SoRxTemplatePO.class)
				.eq("templateName", dto.getTemplateName()));
		// Blocks a name taken by another template. Editing id 7 under its own name finds id 7 and
		// passes. A new template (id null) reusing any existing name fails, because
		// ObjectUtil.equals treats null and a real id as different.
		if(rxTemplatePO!=null && !ObjectUtil.equals(rxTemplatePO.getId(), dto.getId())){
			throw OdyExceptionFactory.businessException("150000","模版名称已存在，请勿重复新增");
		}

		// A null id means create; any other id is treated as an edit of that row.
		if(dto.getId()==null){
			// 新增
			rxTemplatePO = new SoRxTemplatePO();
			rxTemplatePO.setTemplateName(dto.getTemplateName());
			rxTemplatePO.setTemplateUrl(dto.getTemplateUrl());
			rxTemplatePO.setSysSource(dto.getSysSource());
			rxTemplatePO.setTypeMarker(dto.getTypeMarker());
			rxTemplatePO.setSignAreaMarker1(dto.getSignAreaMarker1());
			rxTemplatePO.setSignAreaMarker2(dto.getSignAreaMarker2());
			rxTemplatePO.setOffsetX(dto.getOffsetX());
			rxTemplatePO.setOffsetY(dto.getOffsetY());
			// New templates start enabled and not deleted; only changeRxtemplateStatus changes the
			// disabled flag later.
			rxTemplatePO.setIsDisabled(0);
			rxTemplatePO.setIsDeleted(0);
			rxTemplatePO.setCompanyId(2915L);
			rxTemplatePO.setCreateTime(new Date());
			rxTemplatePO.setCreateUserid(SessionHelper.getUserId());
			rxTemplatePO.setCreateUsername(SessionHelper.getUsername());
			rxTemplatePO.setUpdateUserid(SessionHelper.getUserId());
			rxTemplatePO.setUpdateUsername(SessionHelper.getUsername());
			rxTemplatePO.setUpdateTime(new Date());
			// Records the local IP of the server that handled the insert.
			rxTemplatePO.setServerIp(IPUtils.getAnyLocalIP());
			mapper.insert(rxTemplatePO);
		}else{
			// 编辑
			rxTemplatePO = (SoRxTemplatePO) mapper.getForEntity(new EQ(SoRxTemplatePO.class)
					.eq("id", dto.getId()));
			rxTemplatePO.setTemplateName(dto.getTemplateName());
			rxTemplatePO.setTemplateUrl(dto.getTemplateUrl());
			rxTemplatePO.setSysSource(dto.getSysSource());
			rxTemplatePO.setTypeMarker(dto.getTypeMarker());
			rxTemplatePO.setSignAreaMarker1(dto.getSignAreaMarker1());
			rxTemplatePO.setSignAreaMarker2(dto.getSignAreaMarker2());
			rxTemplatePO.setOffsetX(dto.getOffsetX());
			rxTemplatePO.setOffsetY(dto.getOffsetY());
			rxTemplatePO.setUpdateTime(new Date());
			rxTemplatePO.setUpdateUserid(SessionHelper.getUserId());
			rxTemplatePO.setUpdateUsername(SessionHelper.getUsername());
			// Writes the row back matched on id.
			mapper.update(new UpdateParam(rxTemplatePO).eqField("id"));
		}
	}

	@Override
	public void changeRxtemplateStatus(SoRxTemplateStatusSaveDTO dto) {
		SoRxTemplatePO rxTemplatePO = (SoRxTemplatePO) mapper.getForEntity(new EQ(SoRxTemplatePO.class)
				.eq("id", dto.getId()));
		// An unknown id is reported as a business error instead of being ignored.
		if(rxTemplatePO == null){
			throw OdyExceptionFactory.businessException("150000","模版不存在");
		}
		// Only the disabled flag changes; the rest of the reloaded row is written back as stored.
		rxTemplatePO.setIsDisabled(dto.getIsDisabled());
		mapper.update(new UpdateParam(rxTemplatePO).eqField("id"));
	}
}
