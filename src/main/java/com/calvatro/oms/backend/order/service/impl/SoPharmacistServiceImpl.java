/*
 * Keeps pharmacist records and moves each one through its signing states: 0 unsigned, 1 QR code
 * issued, 2 signed, 3 rejected and 4 expired. The external signing calls all go through
 * hjErpClientService. savePharmacist creates or edits a record after checking that the account and
 * the ID card number are unique among non-deleted rows. signPharmacist(Long) either issues a new
 * signing QR code or asks the remote side for the current result. pharmacistSignNotify applies the
 * asynchronous SIGNED or REJECTED callback. Every write loads the row first, changes the loaded
 * object and then writes it back by id.
 */
package com.calvatro.oms.backend.order.service.impl;

import static com.calvatro.exception.factory.OdyExceptionFactory.businessException;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.TypeReference;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoPharmacistMapper;
import com.calvatro.oms.backend.order.model.dto.PharmacistSignNotifyDTO;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistDTO;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistStatusSaveDTO;
import com.calvatro.oms.backend.order.model.po.SoPharmacistPO;
import com.calvatro.oms.backend.order.model.vo.SoPharmacistVO;
import com.calvatro.oms.backend.order.service.HjErpClientService;
import com.calvatro.oms.backend.order.service.SoPharmacistService;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.PharmacistSignQrUrlCreateReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.PharmacistSignQueryReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.ApiBasicResult;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.PharmacistSignQrUrlCreateResp;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.PharmacistSignQueryResp;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoPharmacistServiceImpl extends OdyEntityService<SoPharmacistPO, SoPharmacistVO, PageQueryArgs, QueryArgs, SoPharmacistMapper>
		implements SoPharmacistService {

	/**
	 * Client for both remote signing calls; each response is parsed into an ApiBasicResult through
	 * the TypeReference passed with the call.
	 */
	@Resource
	private HjErpClientService hjErpClientService;
	/**
	 * The same mapper is returned by getMapper, so the inherited OdyEntityService operations and
	 * this class work on one table.
	 */
	@Resource
	private SoPharmacistMapper mapper;

	@Override
	protected SoPharmacistMapper getMapper() { return mapper; }

	/**
	 * An id in the dto means edit and no id means add. Both uniqueness checks look only at rows
	 * with isDeleted 0.
	 */
	@Override
	public void savePharmacist(SoPharmacistDTO dto) {
		SoPharmacistPO pharmacistPO = null;
		// 账号相同且不是自己
		pharmacistPO = mapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("userid", dto.getUserId()).eq("isDeleted", 0));
		// A match counts as a clash only when its id differs from the dto id. For example, editing
		// id 5 whose userid is found on row 5 passes, but a match on row 7 fails.
		if (pharmacistPO != null && !ObjectUtil.equal(pharmacistPO.getId(), dto.getId())) {
			throw businessException("150000", "账号已关联其他药师，请更换账号");
		}
		// 身份证相同且不是自己
		pharmacistPO = mapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("idCardNo", dto.getIdCardNo()).eq("isDeleted", 0));
		if (pharmacistPO != null && !ObjectUtil.equal(pharmacistPO.getId(), dto.getId())) {
			throw businessException("150000", "身份证号已存在，请勿重复新增");
		}
		// id为空是新增，反之是编辑
		if (dto.getId() != null) {
			// 编辑
			pharmacistPO = mapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("id", dto.getId()).eq("isDeleted", 0));
			// Update audit fields come from the current session user.
			pharmacistPO.setUpdateTime(new Date());
			pharmacistPO.setUpdateUserid(SessionHelper.getUserId());
			pharmacistPO.setUpdateUsername(SessionHelper.getUsername());
			// In states 1, 2 and 4 the dto's name and ID card number are dropped without error,
			// while the account fields below are still updated.
			if (pharmacistPO.getSignStatus() == 0 || pharmacistPO.getSignStatus() == 3) {// = 0/3 可以编辑姓名/身份证号
				pharmacistPO.setIdCardNo(dto.getIdCardNo());
				pharmacistPO.setPharmacistName(dto.getPharmacistName());
			}
			pharmacistPO.setUserid(dto.getUserId());
			pharmacistPO.setUsername(dto.getUsername());
			// Writes the whole loaded object back, matched on id.
			mapper.update(new UpdateParam(pharmacistPO).eqField("id"));
		} else {
			// 新增
			pharmacistPO = new SoPharmacistPO();
			// pharmacistCode is a generated UUID that is fixed at creation; the callback later
			// finds the record by it, and it is sent with each QR request.
			try {
				pharmacistPO.setPharmacistCode(String.valueOf(SEQUtil.getUUID()));
			} catch (Exception e) {
				throw businessException("150000", "药师UID生成失败", e);
			}
			// New records start unsigned and enabled, so they can be signed at once.
			pharmacistPO.setSignStatus(0);// 签约状态 0未签约
			pharmacistPO.setIsDisabled(0);// 0否
			pharmacistPO.setCreateTime(new Date());
			pharmacistPO.setCreateUserid(SessionHelper.getUserId());
			pharmacistPO.setCreateUsername(SessionHelper.getUsername());
			pharmacistPO.setIdCardNo(dto.getIdCardNo());
			pharmacistPO.setPharmacistName(dto.getPharmacistName());
			pharmacistPO.setUserid(dto.getUserId());
			pharmacistPO.setUsername(dto.getUsername());
			mapper.add(new InsertParam(pharmacistPO));
		}
	}

	/**
	 * Changes only isDisabled, and refuses once the record is in state 2.
	 */
	@Override
	public void changePharmacistStatus(SoPharmacistStatusSaveDTO dto) {
		// 判断数据
		SoPharmacistPO pharmacistPO = mapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("id", dto.getId()).eq("isDeleted", 0));
		if (pharmacistPO == null) {
			throw businessException("150000", "药师不存在");
		}
		// 签约成功(签约状态=2)不允许修改启停状态
		if (pharmacistPO.getSignStatus() == 2) {
			throw businessException("150000","药师签约状态为签约成功，不可修改");
		}
		// 更新药师状态
		pharmacistPO.setIsDisabled(dto.getIsDisabled());
		mapper.update(new UpdateParam(pharmacistPO).eqField("id"));
	}

	/**
	 * 1. 判断库里药师是否已签约成功
	 * 2. 执行签约
	 */
	@Override
	public String signPharmacist(Long id) {
		// 判断数据
		SoPharmacistPO pharmacistPO = mapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("id", id).eq("isDeleted", 0));
		if (pharmacistPO == null) {
			throw businessException("150000", "药师不存在");
		}
		// 签约状态=0未签约/3签约拒绝/4签约过期: 生成签约二维码，更新药师表
		if (pharmacistPO.getSignStatus() == 0 || pharmacistPO.getSignStatus() == 3
				|| pharmacistPO.getSignStatus() == 4) {
			// States 0, 3 and 4 get a fresh QR code. The helper sets state 1 and the QR fields in
			// memory only, so this update is what saves them; if QR creation throws, nothing is
			// written.
			this.signPharmacist(pharmacistPO);
			mapper.update(new UpdateParam(pharmacistPO).eqField("id"));
			return pharmacistPO.getQrUrl();
		}
		// 已签约成功(签约状态=2): 返回异常
		if (pharmacistPO.getSignStatus() == 2) {
			throw businessException("150000","药师已签约,请勿重复签约");
		}
		// 其他签约状态: 调药师签约查询接口
		PharmacistSignQueryReq pharmacistSignQueryReq = new PharmacistSignQueryReq();
		// Any other state (1 in practice) asks for the status of the earlier request using the
		// requestId and signFlowId stored when the QR code was issued.
		pharmacistSignQueryReq.setHistoryRequestId(pharmacistPO.getRequestId());
		pharmacistSignQueryReq.setSignFlowId(pharmacistPO.getSignFlowId());
		pharmacistSignQueryReq.setType("OPEN_API_PHARMACIST_ENTER");
		ApiBasicResult<PharmacistSignQueryResp> resp = hjErpClientService.callHjerp(
				"/hujing-erp-apis/erp/v1/pharmacist/sign/query", pharmacistSignQueryReq,
				new TypeReference<ApiBasicResult<PharmacistSignQueryResp>>() {});
		// When the query fails, nothing is saved and the stored QR URL is returned. SIGNED moves
		// the record to state 2 and keeps the old URL. REJECTED issues a new QR code. Any other
		// status saves the record unchanged.
		if (resp.isSuccess()) {
			PharmacistSignQueryResp data = resp.getData();
			// 已签约则更新签约文件信息，被拒绝则重新生成签约二维码
			String signStatus = data.getSignStatus();
			if (StrUtil.equals(signStatus, "SIGNED")) {
				pharmacistPO.setSignStatus(2);
				pharmacistPO.setSignNameFileId(data.getSignNameFileId());
				pharmacistPO.setSignPdfFileId(data.getSignPdfFileId());
				pharmacistPO.setSignPdfUrl(data.getSignPdfUrl());
			} else if (StrUtil.equals(signStatus, "REJECTED")) {
				this.signPharmacist(pharmacistPO);
			}
			mapper.update(new UpdateParam(pharmacistPO).eqField("id"));
		}
		return pharmacistPO.getQrUrl();
	}

	/**
	 * 生成请求唯一 Id
	 * @return 请求唯一Id
	 */
	public String getRequestId() {
		// Each QR request gets a new id; it is stored on the record so a later query can send it
		// as historyRequestId.
		try {
			return String.valueOf(SEQUtil.getUUID());
		} catch (Exception e) {
			throw businessException("150000", "生成请求唯一 Id 异常", e);
		}
	}

	/**
	 * 执行签约
	 *
	 * @param pharmacistPO 药师信息，成功时回填二维码信息
	 * @return PharmacistSignQrUrlCreateResp 返回签约二维码信息
	 */
	public PharmacistSignQrUrlCreateResp signPharmacist(SoPharmacistPO pharmacistPO) {
		// Only fills the passed record and never saves it, so every caller must update the row
		// afterwards.
		PharmacistSignQrUrlCreateReq pharmacistSignQrUrlCreateReq = new PharmacistSignQrUrlCreateReq();
		pharmacistSignQrUrlCreateReq.setPharmacistCode(pharmacistPO.getPharmacistCode());
		pharmacistSignQrUrlCreateReq.setName(pharmacistPO.getPharmacistName());
		pharmacistSignQrUrlCreateReq.setIdCardNo(pharmacistPO.getIdCardNo());
		pharmacistSignQrUrlCreateReq.setRequestId(this.getRequestId());
		ApiBasicResult<PharmacistSignQrUrlCreateResp> resp = hjErpClientService.callHjerp(
					"/hujing-erp-apis/erp/v1/pharmacist/sign/qr/url/create", pharmacistSignQrUrlCreateReq,
					new TypeReference<ApiBasicResult<PharmacistSignQrUrlCreateResp>>() {}
				);
		// On failure an exception is thrown, and the caller's update never runs. signTime marks
		// when the QR code was issued; a SIGNED callback later sets it again.
		if (resp.isSuccess()) {
			// 回填二维码信息到药师对象
			PharmacistSignQrUrlCreateResp data = resp.getData();
			pharmacistPO.setQrUrl(data.getQr_url());
			pharmacistPO.setSignFlowId(data.getSign_flow_id());
			// Taken from the request object so the stored id is exactly the one that was sent.
			pharmacistPO.setRequestId(pharmacistSignQrUrlCreateReq.getRequestId());
			pharmacistPO.setSignStatus(1);
			pharmacistPO.setSignTime(new Date());
		} else {
			throw businessException("150000", "生成签约二维码失败");
		}
		return resp.getData();
	}

	/**
	 * Callbacks are matched on pharmacistCode. A repeat SIGNED in state 2 or a repeat REJECTED in
	 * state 3 ends in a business exception instead of a return value. Any other callback status
	 * changes nothing but still writes the row. The result is true only when exactly one row was
	 * updated.
	 */
	@Override
	public boolean pharmacistSignNotify(PharmacistSignNotifyDTO dto) {
		// 判断数据
		SoPharmacistPO pharmacistPO = mapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("pharmacistCode", dto.getPharmacistCode()).eq("isDeleted", 0));
		if (pharmacistPO == null) {
			throw businessException("150000", "药师不存在");
		}
		// 药师签约成功回调，且已处于签约成功状态，直接幂等返回
		if (StrUtil.equals("SIGNED", dto.getSignStatus())
				&& pharmacistPO.getSignStatus() == 2) {
			throw businessException("150000","药师已处于签约成功状态，幂等返回");
		}
		// 药师签约拒绝回调，并且已经处于拒绝状态，直接幂等返回
		if (StrUtil.equals("REJECTED", dto.getSignStatus())
				&& pharmacistPO.getSignStatus() == 3) {
			throw businessException("150000","药师已处于拒绝状态，幂等返回");
		}
		// 药师签约成功回调
		if (StrUtil.equals("SIGNED", dto.getSignStatus())) {
			// Only this branch sets updateTime; the signed file fields come from the callback
			// itself.
			pharmacistPO.setSignStatus(2);
			pharmacistPO.setSignNameFileId(dto.getSignNameFileId());
			pharmacistPO.setSignTime(new Date());
			pharmacistPO.setSignPdfFileId(dto.getSignPdfFileId());
			pharmacistPO.setSignPdfUrl(dto.getSignPdfUrl());
			pharmacistPO.setUpdateTime(new Date());
		// 药师签约拒绝回调，清空签约二维码信息
		} else if (StrUtil.equals("REJECTED", dto.getSignStatus())) {
			// The QR and flow ids are cleared, so after a rejection signPharmacist issues a new
			// QR code.
			pharmacistPO.setSignStatus(3);
			pharmacistPO.setQrUrl(null);
			pharmacistPO.setRequestId(null);
			pharmacistPO.setSignFlowId(null);
		}
		return mapper.update(new UpdateParam(pharmacistPO).eqField("id")) == 1;
	}

	@Override
	public PageVO<SoPharmacistVO> pharmacistListPage(PageQueryArgs args) {
		// startPage must come right before the mapper query, because PageHelper pages only the
		// next select it sees.
		PageHelper.startPage(args.getPage(), args.getLimit());
		List<SoPharmacistVO> list = mapper.pharmacistListPage(args.getFilters());
		// Under PageHelper the returned list is a Page that carries the total count before paging,
		// which makes this cast valid.
		long total = ((Page<SoPharmacistVO>) list).getTotal();
		// The total is narrowed to int for the page count.
		return new PageVO<>(total, PageUtils.countPages((int) total, args.getLimit()), list);
	}

}
