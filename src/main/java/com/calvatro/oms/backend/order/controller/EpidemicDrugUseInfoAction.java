/*
 * Serves REST endpoints for epidemic drug-use registration records: a paged list, lookup of a
 * record or its items, add, update, delete, and a spreadsheet export. Before the paged query runs,
 * the request filters are rewritten. The mobile filter is encrypted, and the channel filter is
 * narrowed to the session's authorized channels. Each returned row is then rewritten for display:
 * ID numbers are masked, symptom codes become text and phone numbers are decrypted. Writes go
 * through the service's transactional methods, and export passes the query to a data exporter and
 * returns the task it creates.
 */
package com.calvatro.oms.backend.order.controller;

import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.EpidemicDrugUseInfoMapper;
import com.calvatro.oms.backend.order.model.dto.EpidemicDrugUseInfoDTO;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoItemPO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugUseInfoVO;
import com.calvatro.oms.backend.order.service.EpidemicDrugUseInfoItemService;
import com.calvatro.oms.backend.order.service.EpidemicDrugUseInfoService;
import com.calvatro.oms.backend.order.support.data.expt.EpidemicDrugUseInfoExportHandler;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.controller.BaseController;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.date.DateUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "epidemic_drug_use_info")
@RequestMapping(value = "epidemicDrugUseInfo")
@RestController
public class EpidemicDrugUseInfoAction extends BaseController  {

	@Resource
	private EpidemicDrugUseInfoService service;

	@Resource
	private EpidemicDrugUseInfoItemService itemService;

	@Resource
	private EpidemicDrugUseInfoMapper mapper;

	@Resource
	private DataImporter dataImporter;

	@Resource
	private DataExporter  dataExporter;

	@Resource
	private EpidemicDrugUseInfoExportHandler exportHandler;

	@ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
	@PostMapping(value = "/listPage")
	public PageResult<EpidemicDrugUseInfoVO> listPage(@RequestBody PageQueryArgs args) {
		// A null or empty mobile filter is left as it is. Otherwise it is encrypted, putting it in
		// the same encrypted form that the loop below decrypts from the results.
		Object mobile = args.getFilters().get("mobile");
		if (Objects.nonNull(mobile) && !"".equals(mobile)) {
			args.getFilters().put("mobile", EncryptUtil.encrypt(mobile.toString()));
		}
		// 加上渠道权限
		Object sysSource = args.getFilters().get("sysSource");
		List<String> authChannelCodes = SessionHelper.getAuthChannelCodes();
		// A missing channel filter, or one naming any channel outside the session's list, is
		// replaced by the whole list. Example: authorized [A, B] and requested [A, C] gives [A,
		// B], while a requested A stays A.
		if(sysSource == null || !isAuthorizedChannel(sysSource, authChannelCodes)){
			args.getFilters().put("sysSource", authChannelCodes);
		}
		PageVO<EpidemicDrugUseInfoVO> pageVO = service.listPage(args);
		pageVO.getList().forEach(vo->{
			String deliveryUserMobilePhone = vo.getMobile();
			String emergencyContactMobile = vo.getEmergencyContactMobile();
			String abnormalSymptoms = vo.getAbnormalSymptoms();
			String userCertNo = vo.getUserCertNo();
			String buyCard = vo.getDrugBuyerCardid();
			if (StringUtils.isNotBlank(userCertNo)) {
				// The pattern keeps the first and last characters of each run of two or more word
				// characters and puts exactly sixteen asterisks between them, whatever the length.
				// For example, an 18-character ID becomes its first character, sixteen asterisks
				// and its last character.
				String userCertNo1 = userCertNo.replaceAll("(\\w{1})\\w*(\\w{1})", "$1****************$2");
				vo.setUserCertNo(userCertNo1);
			}
			if (StringUtils.isNotBlank(buyCard)) {
				// The buyer card number gets the same masking as the ID number.
				String buyCard1 = buyCard.replaceAll("(\\w{1})\\w*(\\w{1})", "$1****************$2");
				vo.setDrugBuyerCardid(buyCard1);
			}
			// Symptom codes 0 to 3 are replaced by their labels wherever they occur, so "1,2"
			// becomes the fever and cough labels joined by the same comma. The labels contain no
			// digits, so a later replacement cannot alter an earlier one.
			if (StringUtils.isNotBlank(abnormalSymptoms)) {
				if (abnormalSymptoms.contains("0")) {
					abnormalSymptoms = abnormalSymptoms.replace("0", "无");
				}
				if (abnormalSymptoms.contains("1")) {
					abnormalSymptoms = abnormalSymptoms.replace("1", "发热");
				}
				if (abnormalSymptoms.contains("2")) {
					abnormalSymptoms = abnormalSymptoms.replace("2", "咳嗽");
				}
				if (abnormalSymptoms.contains("3")) {
					abnormalSymptoms = abnormalSymptoms.replace("3", "胸闷");
				}
			}
			vo.setAbnormalSymptoms(abnormalSymptoms);
			if(StringUtils.isNotBlank(deliveryUserMobilePhone)){
				try {
					// Only values longer than 16 characters are treated as encrypted. Shorter ones
					// pass through unchanged, and a value that fails to decrypt is also shown as
					// stored.
					if (deliveryUserMobilePhone.length() > 16) {
						vo.setMobile(EncryptUtil.decrypt(deliveryUserMobilePhone));
					}
				} catch (Exception e) {
					vo.setMobile(deliveryUserMobilePhone);
				}
			}
			if(StringUtils.isNotBlank(emergencyContactMobile)){
				try {
					if (emergencyContactMobile.length() > 16) {
						vo.setEmergencyContactMobile(EncryptUtil.decrypt(emergencyContactMobile));
					}
				} catch (Exception e) {
					vo.setEmergencyContactMobile(emergencyContactMobile);
				}
			}
		});
		return PageResult.ok(pageVO);
	}

	@ApiOperation(value = "查询")
	@GetMapping(value = "/getItemById")
	public ObjectResult<List<EpidemicDrugUseInfoItemPO>> getItemById(@RequestParam(value = "orderCode") String orderCode) {
		// Returns every item row whose order code equals the given one, which may be an empty
		// list.
		return ObjectResult.ok(itemService.listPO(new Q().eq("orderCode",orderCode)));
	}

	@ApiOperation(value = "查询")
	@GetMapping(value = "/getById")
	public ObjectResult<EpidemicDrugUseInfoVO> getById(@RequestParam(value = "id") Long id) {
		return ObjectResult.ok(service.getById(id));
	}
	
	@ApiOperation(value = "添加")
	@PostMapping(value = "/add")
	public ObjectResult<Long> add(@RequestBody @Valid EpidemicDrugUseInfoDTO u) throws Exception {
		notNull(u);
		return ObjectResult.ok(service.addWithTx(u));
	}
	
	@ApiOperation(value = "修改")
	@PostMapping(value = "/update")
	public Result update(@RequestBody @Valid EpidemicDrugUseInfoDTO u) throws Exception {
		notNull(u);
		// Update is keyed by id, so a DTO without one is rejected before the transactional update.
		fieldNotNull(u,"id");
		service.updateWithTx(u);
		return Result.OK;
	}
	
	@ApiOperation(value = "删除")
	@PostMapping(value = "/delete")
	public Result delete(@RequestBody Long[] ids) throws Exception {
		// The body is a JSON array of ids, and all of them are deleted in one transactional call.
		notNull(ids);
		service.deletesWithTx(ids);
		return Result.OK;
	}

	@ApiOperation(value = "导出")
	@PostMapping("/exportData")
	public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The file name is the sheet title followed by the current time as yyyyMMddHHmmss.
		DataExportParam param = new DataExportParam("疫情管控登记表" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
		Map<String, Object> maps = new HashMap<>();
		// The handler reads the query under the key "args". The exporter stores the created task
		// under "task", and that task is what the caller gets back to track the export.
		maps.put("args", args);
		param.setParameters(maps);
		ExportContext ctx = dataExporter.exportData(exportHandler, param);
		DataTask t = (DataTask)ctx.get("task");
		return ObjectResult.ok(t);
	}

	/**
	 * A collection counts as authorized only when it is non-empty and every element is in the
	 * list. Any other value must itself be in the list, so an empty collection or an unknown code
	 * fails and triggers the replacement in listPage.
	 */
	private static boolean isAuthorizedChannel(Object requested, List<String> authorized) {
		if (requested instanceof Collection) {
			Collection<?> req = (Collection<?>) requested;
			return !req.isEmpty() && authorized.containsAll(req);
		}
		return authorized.contains(requested);
	}

	
}
