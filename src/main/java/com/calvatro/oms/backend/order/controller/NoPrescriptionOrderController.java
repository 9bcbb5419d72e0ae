/*
 * Serves back-office endpoints for orders without a prescription: a paged order list and a zip
 * upload of prescription images. The listing checks the caller's merchant information from the
 * parent controller, counts matching rows, works out the page totals and fetches one page through
 * the mapper using an explicit row offset. The import validates the upload and the channel code,
 * then reads each non-empty file in the zip into memory along with its name and the store name. It
 * records a data task and passes the files and the task to the parsing service, returning the task
 * id.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PrescriptionImportTypeEnum;
import com.calvatro.oms.backend.order.mapper.NoPrescriptionOrderMapper;
import com.calvatro.oms.backend.order.model.vo.NoPrescriptionOrderVO;
import com.calvatro.oms.backend.order.model.vo.UserMerchantInfoVO;
import com.calvatro.oms.backend.order.service.PrescriptionParseService;
import com.calvatro.oms.backend.util.swagger.OpenApi;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;

import io.swagger.annotations.ApiOperation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RequestMapping(value = "noPrescriptionOrder")
@RestController
public class NoPrescriptionOrderController extends AbstractPublicMerchantController {

	@Resource
	private DataImporter dataImporter;

	@Resource
	private NoPrescriptionOrderMapper noPrescriptionOrderMapper;

	@Resource
	private PrescriptionParseService prescriptionParseService;

	@Resource
	DataTaskManager dataTaskManager;

	@OpenApi
	@PostMapping(value = "/listSoPage")
	@ApiOperation(value = "无处方列表分页查询", notes = "后台查询无处方订单列表时使用")
	public PageResult<NoPrescriptionOrderVO> listSoPage(@RequestBody PageQueryArgs args) throws ParseException {
		PageVO<NoPrescriptionOrderVO> list = new PageVO<>();
		Map<String, Object> filters = args.getFilters();
		/** 订单状态*/
		Integer orderStatus = (Integer)filters.get("orderStatus");
		/** 入参中门店id*/
		List<Long> queryStoreIds  = (List<Long>)filters.get("storeIds") ;
		// 当页面选择“全部”订单状态时，传空值查询
		if (orderStatus != null && orderStatus == 1000) {
			filters.put("orderStatus", null);
		}

		ObjectResult<UserMerchantInfoVO> userMerchantInfoObjectResult = getPlatformId();
		// Without merchant information the caller gets an empty page with no total set, and no
		// query is run.
		if(!Objects.nonNull(userMerchantInfoObjectResult) || !Objects.nonNull(userMerchantInfoObjectResult.getData())){
			return PageResult.ok(list);
		}
		Long count = noPrescriptionOrderMapper.noPrescriptionOrderCount(args.getFilters());
		// A zero count returns an empty page at once and skips the list query.
		if(count.longValue() == 0l) {
			list.setTotal(0L);
			list.setTotalPages(0L);
			return PageResult.ok(list);
		} else {
			list.setTotal(count);
		}
		// The total page count is a ceiling division of the row count by the page size, so 25 rows
		// at 10 per page give 3 pages.
		int page = (count.intValue() % args.getLimit()) == 0 ? (count.intValue() / args.getLimit()) : (count.intValue() / args.getLimit()) + 1;
		list.setTotalPages(Long.parseLong(String.valueOf(page)));
		// The row offset is zero for page 1, so page 3 at 10 per page starts at row 20.
		int pageIndex = (args.getPage() - 1) * args.getLimit();
		List<NoPrescriptionOrderVO> noPrescriptionOrderVOList = noPrescriptionOrderMapper.listNoPrescriptionOrder(args.getFilters(), pageIndex, args.getLimit());
		list.setList(noPrescriptionOrderVOList);

		return PageResult.ok(list);
	}

	@ApiOperation("处方zip包导入")
	@PostMapping("/importData")
	public ObjectResult<Long> importDoData(MultipartHttpServletRequest request, HttpServletResponse response) throws Exception {
		MultipartFile multipartFile =  request.getFile("fileData");
		// 1.拿到导入的处方信息参数
		String channelCode = request.getParameter("sysSourceCode");
		String storeName = request.getParameter("storeName");
		// 2.校验zip文件,sysSourceCode非空
		if (multipartFile == null) {
			throw OdyExceptionFactory.businessException("070256");
		}
		if(StringUtils.isEmpty(channelCode)){
			throw OdyExceptionFactory.businessException("050438");
		}

		// 3.校验文件是否为zip包
		String packageName = multipartFile.getOriginalFilename();
		// The whole original file name must end in lowercase .zip, so a.zip passes while a.ZIP or
		// a.rar is rejected.
		if(!packageName.matches(".*\\.zip")){
			throw OdyExceptionFactory.businessException("010141");
		}
		//获得zip文件输入流
		ZipInputStream zs = new ZipInputStream(multipartFile.getInputStream(), Charset.forName("GBK"));

		// Entry names are decoded as GBK by the zip stream. Entry data is read through this
		// buffer, which pulls from the zip stream and so reaches end of input at the end of each
		// entry.
		BufferedInputStream bs = new BufferedInputStream(zs);

		ZipEntry ze;
		byte [] picture = null;
		List<JSONObject> resList = new ArrayList<>();
		while ((ze = zs.getNextEntry()) != null) {
			// Empty entries and directories are skipped. An entry whose size is unknown, reported
			// as -1, is read until the zip stream ends that entry.
			if (ze.getSize() != 0 && !ze.isDirectory()) {
				//取不带目录的文件名
				String filename = ze.getName().substring(ze.getName().lastIndexOf("/") + 1, ze.getName().length());
				// 4.将文件信息添加到文件列表以map形式存入
				//图片转二进制流
				picture = readEntry(bs, ze.getSize() < 0 ? Long.MAX_VALUE : ze.getSize());
				// Each file becomes a JSON object holding its bare name, its raw bytes and the
				// request's store name, which is the shape passed to the parsing service.
				Map map = new HashMap();
				map.put("fileName",filename);
				map.put("bytes",picture);
				map.put("storeName",storeName);
				JSONObject jsonObject = new JSONObject(map);
				resList.add(jsonObject);
			}
		}
		// A zip holding only directories or empty files is rejected before any task is recorded.
		if(CollectionUtils.isEmpty(resList)){
			throw OdyExceptionFactory.businessException("010140");
		}
		// 记录总任务
		DataTask dt = new DataTask();
		dt.setStartTime(new Date());
		dt.setStatus(SoConstant.TASK_STATUS_NEW);
		dt.setTaskType(PrescriptionImportTypeEnum.PRESCRIPTION_UPLOAD.getCode());
		dt.setFileName(packageName);
		dt.setCompanyId(SystemContext.getCompanyId());
		dt.setType(1);
		dt.setPool("OMS");
		// The task is stored first so that its id exists before the service processes the files
		// against it.
		Long taskId = dataTaskManager.addTask(dt);
		//处理zip包中的图片，上传处方中心并更新数据库
		prescriptionParseService.doPicLogicAndUploadCfzxAndUpdDB(channelCode,resList,dt);
		return ObjectResult.ok(taskId);
	}

	/**
	 * Copies at most size bytes in 8 KB chunks and stops early if the stream ends. For size 20000
	 * the reads ask for 8192, 8192 and 3616 bytes. Math.min keeps each request within the buffer
	 * length, so the int cast never overflows, even for Long.MAX_VALUE.
	 */
	private static byte[] readEntry(InputStream in, long size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		long remaining = size;
		int n;
		while (remaining > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
