/*
 * Spring REST controller under "soOrderRx" that reads, updates, lists, exports and marks as
 * printed the prescription and patient records of orders, delegating storage to SoOrderRxService
 * and SoMapper. The detail path loads the order row and the prescription record, decrypts and
 * masks personal fields, picks or re-hosts the prescription image URL, and adds the birthday
 * string and current user name. The preview endpoint fetches a remote file and passes it through
 * only if it is a PDF or image. This check happens after URL validation and after a second address
 * check when the HTTP client resolves the host. The class is abstract and holds no state beyond
 * injected collaborators and configuration values.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.support.data.expt.SoOrderRxExportHandler;
import com.calvatro.oms.backend.order.util.ApiSignatureUtil;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.DnsResolver;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "处方用药人信息")
@RequestMapping("soOrderRx")
@RestController
public abstract class AbstractSoOrderRxController extends BaseController {

	/**
	 * Non-static and built from getClass(), so log lines carry the concrete subclass name rather
	 * than this abstract class.
	 */
	Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Column key used in every Q equality filter that looks a record up by order code.
	 */
	private static final String ORDER_CODE = "orderCode";
	/**
	 * Business error code thrown whenever a request body or its order code is missing.
	 */
	private static final String REQUIRED_CODE = "070061";

	@Resource
	protected SoOrderRxService soOrderRxService;
	@Resource
	private OssPicture ossPicture;
	@Resource
	private SoMapper soMapper;
	@Resource
	private DataExporter dataExporter;
	@Resource
	private SoOrderRxExportHandler soOrderRxExportHandler;
	@Resource
	OrderManager orderManager;

	@Value("${api.presignfileurl}")
	private String apiPresignfileUrl;

	@Value("${api.presignfileurltime}")
	private Long apiPresignfileurlTime;

	/**
	 * Service and mapper are obtained through HisOrderUtil instead of the injected fields; the
	 * lookups here go through these accessors, while print, update, printListPage and the
	 * prescription upload use the soOrderRxService field directly.
	 */
	protected SoOrderRxService getSoOrderRxService() {
		return HisOrderUtil.getService(soOrderRxService, SoOrderRxService.class);
	}
	protected SoMapper getSoMapper() {
		return HisOrderUtil.getMapper(soMapper, SoMapper.class);
	}

    @ApiOperation("处方用药人详情信息")
	@PostMapping("/soOrderRxInfo")
    public Result soOrderRxInfo(@RequestBody @Valid SoVO soVO) throws Exception {
		// The log line prints the request body, which is always null inside this branch.
		if (soVO == null) {
			logger.info("AbstractSoOrderRxController---soOrderRxInfo-----soDTO:" + soVO);
			throw OdyExceptionFactory.businessException(REQUIRED_CODE);
		}
		return ObjectResult.ok(this.getSoOrderRxVo(soVO.getOrderCode()));
    }

	/**
	 * Returns the record exactly as the service loads it, with none of the decryption, masking or
	 * URL handling done in getSoOrderRxVo.
	 */
	@ApiOperation("处方用药人详情信息")
	@PostMapping("/soOrderPatientInfo")
	public Result soOrderPatientInfo(@RequestBody @Valid SoVO soVO) throws Exception {
		if (soVO == null) {
			logger.info("AbstractSoOrderRxController---soOrderPatientInfo-----soDTO:" + soVO);
			throw OdyExceptionFactory.businessException(REQUIRED_CODE);
		}
		return ObjectResult.ok(this.getSoOrderPatientVo(soVO.getOrderCode()));
	}
    
    /**
     * Builds the detail view. It reads the order row for its sysSource and orderSource, then reads
     * the prescription record. After that it decrypts and masks the card number, mobile and name,
     * chooses the prescription URL, and fills in derived display fields.
     */
    public SoOrderRxVO getSoOrderRxVo(String orderCode) {
		logger.info("SoOrderRxServiceImpl-------orderCode:" + orderCode);
		SoPO soPO = getSoMapper().get(new Q().eq(ORDER_CODE, orderCode));
		SoOrderRxVO vo = getSoOrderRxService().getSoOrderRxVo(orderCode);
		logger.info("订单编号为：{}，查询处方笺信息返回结果是否为空：{}",orderCode, Objects.isNull(vo));

		String cardNo = vo.getCardNo();
		String patientMobile = vo.getPatientMobile();
		logger.info("订单编号为：{}，开始数据解密", orderCode);
		logger.info("cardNo是否为空:{},patientMobile是否为空:{}", StringUtils.isBlank(cardNo), StringUtils.isBlank(patientMobile));
		try {
			// Values longer than these limits (18 for the card number, 16 for the mobile) are
			// taken as ciphertext; shorter ones are left as they are.
			if (StringUtils.isNotBlank(cardNo) && cardNo.length()>18) {
				vo.setCardNo(EncryptUtil.decrypt(cardNo));
			}

			if (StringUtils.isNotBlank(patientMobile) && patientMobile.length()>16) {
				vo.setPatientMobile(EncryptUtil.decrypt(patientMobile));
			}

			// Keeps only the first character, so a five-letter name such as Alice becomes A****.
			if (StringUtils.isNotBlank(vo.getPatientName())) {
				StringBuilder sb = new StringBuilder();
				sb.append(vo.getPatientName().charAt(0));
				for (int i = 1; i < vo.getPatientName().length(); i++) {
					sb.append('*');
				}
				vo.setPatientName(sb.toString());
			}

			// Only an 11-character mobile is masked: 12345678901 becomes 123****8901, because the
			// lookarounds need three digits before and four after the replaced run.
			if (StringUtils.isNotBlank(vo.getPatientMobile()) && vo.getPatientMobile().length()==11) {
				vo.setPatientMobile(vo.getPatientMobile().replaceAll("(?<=\\d{3})\\d{4}(?=\\d{4})", "****"));
			}
		} catch (Exception e) {
			// On any failure the card number and mobile go back to the raw values read before
			// decryption; a name already masked stays masked.
			logger.error("加密解密异常{}", e);
			vo.setCardNo(cardNo);
			vo.setPatientMobile(patientMobile);
		}
		// Whatever its length, the card number keeps its first and last word characters around a
		// fixed run of 16 asterisks, e.g. ABCDEFG becomes A****************G.
		if(null != vo.getCardNo()) {
			vo.setCardNo(vo.getCardNo().replaceAll("(\\w{1})\\w*(\\w{1})", "$1****************$2"));
		}
		String medicalRecordReportUrl = vo.getMedicalRecordReporturl();
		if (StringUtils.isNotBlank(medicalRecordReportUrl)){
			// The medical record report URL is replaced by what ApiSignatureUtil.getFileUrls
			// returns for it.
			String fileUrls = ApiSignatureUtil.getFileUrls(medicalRecordReportUrl);
			vo.setMedicalRecordReporturl(fileUrls);
		}
		logger.info("订单编号为：{}，配置信息PUSH_CFZX_CHANNELS：{}，当前sysSource：{}",orderCode, Objects.isNull(InitializedSoConstant.PUSH_CFZX_CHANNELS) ? null : JSON.toJSONString(InitializedSoConstant.PUSH_CFZX_CHANNELS), soPO.getSysSource());
		logger.info("订单编号为：{}，配置信息NOT_PUSH_OSS_CHANNELS：{}，当前sysSource：{}", orderCode,  JSON.toJSONString(InitializedSoConstant.CF_NOT_PUSH_OSS_CHANNELS), soPO.getSysSource());
		// For channels in either configured set, the stored URL is kept if it contains "http".
		// Otherwise the prescription-center URL is used when it is present, and nothing is
		// uploaded.
		if (InitializedSoConstant.PUSH_CFZX_CHANNELS.contains(soPO.getSysSource()) || InitializedSoConstant.CF_NOT_PUSH_OSS_CHANNELS.contains(soPO.getSysSource())) {
			if (StringUtils.isNotBlank(vo.getPrescriptionUrl())) {
				if (vo.getPrescriptionUrl().contains("http")) {
					vo.setPrescriptionUrl(vo.getPrescriptionUrl());
				} else if (StringUtils.isNotBlank(vo.getCfzxPrescriptionUrl())) {
					vo.setPrescriptionUrl(vo.getCfzxPrescriptionUrl());
				}
			}
		} else {
			String prescriptionUrl = vo.getPrescriptionUrl();
			logger.info("订单编号为：{}，处方笺图片链接：{}", orderCode, prescriptionUrl);
			// 处方笺图片链接为http地址时，拉取图片上传到oss图片服务器中
			if (StringUtils.isNotBlank(prescriptionUrl)) {
				logger.info("订单编号为：{}，处方笺图片链接：{}，订单来源：{}", orderCode, prescriptionUrl, soPO.getOrderSource());
				// Re-hosting runs only for http links on orders whose orderSource is set and is
				// not 900; all other orders fall back to the prescription-center URL when one
				// exists.
				if (prescriptionUrl.contains("http") && soPO.getOrderSource() != null && soPO.getOrderSource()!=900) {
					try {
						// A comma-separated value is uploaded one link at a time. Failed uploads
						// are skipped, and each success adds its result plus a trailing comma to
						// the builder.
						String[] prescriptionUrls = prescriptionUrl.split(",");
						StringBuilder url = new StringBuilder();

						for (String preUrl : prescriptionUrls) {
							OssPictureRequest ossPictureRequest = new OssPictureRequest();
							ossPictureRequest.setDir("myjk");
							ossPictureRequest.setUrl(preUrl);
							OssPictureResult ossLogo = ossPicture.uploadProtectedFileByUrl(ossPictureRequest);
							logger.info("处方笺图片：{}，{}", preUrl, JSON.toJSONString(ossLogo));
							if (null != ossLogo && ossLogo.getSuccess()) {
								url.append(ossLogo.getData().toString()).append(",");
							}
						}
						// The original value and the collected upload results go to the service,
						// and its return value becomes both the local URL and the view's URL.
						prescriptionUrl = soOrderRxService.updatePrescriptionWithTx(prescriptionUrl, url, vo);
						vo.setPrescriptionUrl(prescriptionUrl);
					} catch (Exception e) {
						logger.error("处方笺图片上传失败：{}，e:{}", prescriptionUrl, e.getMessage());
						// Any upload or update failure aborts the whole detail request with a
						// runtime exception instead of returning the view.
						throw new RuntimeException("处方笺图片上传失败");
					}
				} else {
					logger.info("订单编号为：{}，处方笺图片链接：{}，处方中心图片链接：{}", orderCode, prescriptionUrl, vo.getCfzxPrescriptionUrl());
					if (StringUtils.isNotBlank(vo.getCfzxPrescriptionUrl())) {
						vo.setPrescriptionUrl(vo.getCfzxPrescriptionUrl());
					} else {
						vo.setPrescriptionUrl(vo.getPrescriptionUrl());
					}
				}
				// The full URL is resolved only when the view still holds the same value as the
				// local variable. After an upload the two are equal; they differ when the
				// prescription-center URL was substituted.
				if (StringUtils.equals(prescriptionUrl, vo.getPrescriptionUrl())) {
					prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
					vo.setPrescriptionUrl(prescriptionUrl);
				}
			}
		}

		Date birthday = vo.getBirthday();
		if(birthday !=null){
			// The birthday is exposed as a yyyy-MM-dd string next to the Date field.
			vo.setBirthdayStr(DateUtils.DateToString(birthday,"yyyy-MM-dd"));
		}
		vo.setCurrentUserName(currentUserName());

		//guardianidNumber 脱敏
		if(vo.getGuardianidNumber()!=null){
			// Uses the same first-and-last-character mask with 16 asterisks as the card number.
			vo.setGuardianidNumber(vo.getGuardianidNumber().replaceAll("(\\w{1})\\w*(\\w{1})", "$1****************$2"));
		}
		return vo;
	}
	public  SoOrderRxVO  getSoOrderPatientVo(String orderCode){
		return getSoOrderRxService().getSoOrderRxVo(orderCode);
	}
	/**
	 * Tries the user container, then the employee container, then the session user, and takes the
	 * first non-blank username; if all three fail it returns an empty string.
	 */
	private String currentUserName() {
		String username="";
		if(UserContainer.getUserInfo() !=null && StringUtils.isNotBlank(UserContainer.getUserInfo().getUsername())) {
			username= UserContainer.getUserInfo().getUsername();
		} else if(EmployeeContainer.getUserInfo()!=null && StringUtils.isNotBlank(EmployeeContainer.getUserInfo().getUsername())) {
			username= EmployeeContainer.getUserInfo().getUsername();
		} else if(SessionHelper.getUser()!=null && StringUtils.isNotBlank(SessionHelper.getUser().getUsername())) {
			username= SessionHelper.getUser().getUsername();
		}
		return username;
	}

    @ApiOperation("挂号信息")
    @PostMapping("/getSoOrderRx")
    @ResponseBody
    public Result getSoOrderRx(@RequestBody @Valid SoOrderRxVO soOrderRxVO) {
		// A missing body or a blank order code is rejected before the lookup; otherwise the result
		// is the record found by order code.
		if (soOrderRxVO == null || StringUtils.isBlank(soOrderRxVO.getOrderCode())) {
			throw OdyExceptionFactory.businessException(REQUIRED_CODE);
		}
		return ObjectResult.ok(getSoOrderRxService().get(new Q().eq(ORDER_CODE,soOrderRxVO.getOrderCode())));
    }

	@ApiOperation(value = "处方单打印-分页查询", notes = "{filters:{\"key1\":value1, \"key2\":[value2]},sort:[{field:\"createTime\",asc:false}],page:1,limit:10}")
	@PostMapping("/printListPage")
	public PageResult<SoOrderRxVO> printListPage(@RequestBody PageQueryArgs args) {
		PageVO<SoOrderRxVO> vo = soOrderRxService.printListPage(args);
		return PageResult.ok(vo);
	}
	@ApiOperation("处方笺订单打印导出")
	@PostMapping("/exportData")
	public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args,
											 HttpServletRequest request, HttpServletResponse response) throws Exception {
		logger.info("处方笺订单打印导出,请求参数为：{}", JSON.toJSONString(args));
		// The export file name ends in a yyyyMMddHHmmss timestamp so that repeated exports get
		// distinct names.
		DataExportParam param = new DataExportParam("处方笺订单打印列表_"+com.calvatro.util.date.DateUtils.date2Str(new Date(), "yyyyMMddHHmmss")+".xlsx");
		// 增加筛选条件
		args.getFilters().put("orderFlag", HisOrderUtil.getHis());
		param.setParameters(args.getFilters());
		ExportContext ctx = dataExporter.exportData(soOrderRxExportHandler, param);
		logger.info("处方笺订单打印导出,请求参数为：{},返回结果ctx为：{}", JSON.toJSONString(args), Objects.nonNull(ctx) ? JSON.toJSONString(ctx) : null);
		// The exporter's context is expected to hold the created task under the key "task", and
		// this task is what the client receives.
		DataTask t = (DataTask) ctx.get("task");
		logger.info("处方笺订单打印导出,请求参数为：{},返回结果dataTask为：{}", JSON.toJSONString(args), Objects.nonNull(t) ? JSON.toJSONString(t) : null);
		return ObjectResult.ok(t);
	}
	@ApiOperation("处方打印状态更新")
	@PostMapping("/print")
	public Result print(@RequestBody QueryArgs args) throws Exception {
		// The inherited notNull check runs on the orderCodeList filter before the service marks
		// the orders as printed.
		notNull(args.getFilters().get("orderCodeList"));
		soOrderRxService.print(args);

		return Result.OK;
	}
    @ApiOperation("处方用药人信息更新")
    @PostMapping("/update")
    public Result update(@RequestBody SoOrderRxVO soOrderRxVO) throws Exception {
		if (soOrderRxVO == null || StringUtils.isBlank(soOrderRxVO.getOrderCode())) {
			throw OdyExceptionFactory.businessException(REQUIRED_CODE);
		}
		soOrderRxService.updateSoOrderRxWithTx(soOrderRxVO);
		return Result.OK;
    }

    @ApiOperation("处方预览")
    @GetMapping("/preview")
	public void previewFile(@RequestParam String fileUrl, HttpServletResponse response) throws IOException {
		if (!isValidHttpUrl(fileUrl)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "非法文件地址");
			return;
		}

		// Connect and read waits are each capped at 5000 ms.
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(5000).build();

		// Addresses are checked again at connection time, because the client resolves the host on
		// its own and could get addresses that differ from those approved by isValidHttpUrl.
		DnsResolver dnsResolver = host -> {
			InetAddress[] addresses = SystemDefaultDnsResolver.INSTANCE.resolve(host);
			for (InetAddress address : addresses) {
				if (!isPublicAddress(address)) {
					throw new UnknownHostException(host);
				}
			}
			return addresses;
		};

		// Both client and response are closed by try-with-resources, even on the early 404 and 415
		// returns.
		try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).setDnsResolver(dnsResolver).build();
			 CloseableHttpResponse httpResponse = httpClient.execute(new HttpGet(fileUrl))) {

			HttpEntity entity = httpResponse.getEntity();
			if (entity == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "文件未找到");
				return;
			}

			try (InputStream inputStream = entity.getContent()) {
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				// The mark limit of 1024 covers the up to 12 bytes that getFileType pulls through
				// its own inner buffer.
				bis.mark(1024);

				String mimeType = getFileType(bis);
				// The inner buffer in getFileType has already taken the header bytes from bis.
				// Resetting to the mark replays them, so the copied file starts at its first byte.
				bis.reset();

				if (mimeType == null || (!mimeType.equals("application/pdf") && !mimeType.startsWith("image/"))) {
					response.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, "不支持的文件类型");
					return;
				}

				response.setContentType(mimeType);
				response.setHeader("Content-Disposition", "inline");
				response.setHeader("X-Content-Type-Options", "nosniff");
				// SVG is served with a sandboxing Content-Security-Policy that allows no sources
				// except inline styles.
				if ("image/svg+xml".equals(mimeType)) {
					response.setHeader("Content-Security-Policy", "default-src 'none'; style-src 'unsafe-inline'; sandbox");
				}

				try (ServletOutputStream outputStream = response.getOutputStream()) {
					// Copies in 8 KB chunks until read returns -1.
					byte[] buffer = new byte[8192];
					int bytesRead;
					while ((bytesRead = bis.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}
					outputStream.flush();
				}
			}

		} catch (Exception ex) {
			// Any exception from fetching or copying is logged and turned into a 500 response.
			logger.error("文件预览异常", ex);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "内部服务器错误");
		}
	}

	// SSRF 防御：只允许http/https，拒绝回环、内网、链路本地及通配地址
	private boolean isValidHttpUrl(String url) {
		// Accepts only http or https, case-insensitive, with a host whose every resolved address
		// passes isPublicAddress. A parse or resolution error yields false.
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				return false;
			}

			String host = uri.getHost();
			if (host == null) return false;

			InetAddress[] addresses = InetAddress.getAllByName(host);
			for (InetAddress address : addresses) {
				if (!isPublicAddress(address)) {
					return false;
				}
			}
			return addresses.length > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Rejects loopback, site-local, link-local, wildcard and multicast addresses, then applies the
	 * byte-level checks below.
	 */
	private boolean isPublicAddress(InetAddress address) {
		if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()
				|| address.isAnyLocalAddress() || address.isMulticastAddress()) {
			return false;
		}
		byte[] bytes = address.getAddress();
		if (address instanceof Inet6Address) {
			// For IPv6 the first byte is masked to its top seven bits: 0xFC and 0xFD both give
			// 0xFC and are rejected, while 0xFE gives 0xFE and is allowed.
			return (bytes[0] & 0xFE) != 0xFC;
		}
		return !((bytes[0] & 0xFF) == 100 && (bytes[1] & 0xC0) == 64);
	}

	// 文件类型检测
	private String getFileType(InputStream inputStream) throws Exception {
		// Reads at most 12 bytes in one call through its own small buffer and resets that buffer.
		// The caller's stream still moves forward, so the caller must reset it.
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 12);
		bufferedInputStream.mark(12);

		byte[] header = new byte[12];
		int bytesRead = bufferedInputStream.read(header);
		bufferedInputStream.reset();

		// A read of -1 or fewer than four bytes gives no type.
		if (bytesRead < 4) return null;

		// Compares the leading bytes with fixed signatures in order and returns the MIME type
		// given for the first match; the WebP test also needs a full 12 bytes.
		if (header[0] == 0x25 && header[1] == 0x50 && header[2] == 0x44 && header[3] == 0x46) {
			return "application/pdf";
		} else if ((header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8 && (header[2] & 0xFF) == 0xFF) {
			return "image/jpeg";
		} else if ((header[0] & 0xFF) == 0x89 && header[1] == 0x50 && header[2] == 0x4E && header[3] == 0x47) {
			return "image/png";
		} else if (header[0] == 0x47 && header[1] == 0x49 && header[2] == 0x46 && header[3] == 0x38) {
			return "image/gif";
		} else if (header[0] == 0x42 && header[1] == 0x4D) {
			return "image/bmp";
		} else if (header[0] == 0x49 && header[1] == 0x49 && header[2] == 0x2A && header[3] == 0x00) {
			return "image/tiff";
		} else if (header[0] == 0x4D && header[1] == 0x4D && header[2] == 0x00 && header[3] == 0x2A) {
			return "image/tiff";
		} else if (bytesRead >= 12 && header[0] == 0x52 && header[1] == 0x49 && header[2] == 0x46 && header[3] == 0x46
				&& header[8] == 0x57 && header[9] == 0x45 && header[10] == 0x42 && header[11] == 0x50) {
			return "image/webp";
		} else {
			// As a last resort, the first five bytes are decoded in the platform charset. They
			// count as SVG only if they contain "<svg", so the tag must open at byte 0 or 1.
			String start = new String(header, 0, Math.min(bytesRead, 5));
			if (start.contains("<svg")) return "image/svg+xml";
		}

		return null;
	}
}
