/*
 * Holds one row of a manual order import sheet as a plain mutable bean with no logic beyond field
 * access. The earlier fields take values read from the sheet's cells, mostly as raw text. The
 * later fields take ids, codes and nested objects that callers resolve from those values. Each
 * getter returns its field as stored and each setter overwrites only its own field, with no
 * parsing, trimming, range check or cross-field update, so callers that fill and read a row must
 * keep related fields consistent. A new instance starts with every reference field null and the
 * row index at zero.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugVO;
import com.calvatro.oms.backend.order.model.vo.SoManualOrderRxVO;
import com.calvatro.project.support.data.model.ISheetRow;

import java.math.BigDecimal;
import java.util.Date;

/**
 * No constructor is declared, so Java supplies the public no-argument one; a reader creates an
 * empty row with it and fills the row through the setters.
 */
public class ManualOrderImportDTO implements ISheetRow {

    /**
     * Primitive int, so the row index is never missing: until setRow is called it reads as 0,
     * which a caller cannot tell apart from a real index of 0.
     */
    private int row;

    /**
     * Stored apart from orderCodeTemp and orderCode; no accessor copies a value between these
     * three order-number fields.
     */
    private String outOrderCode;// 外部单号

    /**
     * orderCodeTemp and orderCode carry the same label but are independent fields, so writing one
     * leaves the other unchanged, and a reader must use whichever field its writer filled.
     */
    private String orderCodeTemp;// 订单号

    private String orderCode;// 订单号

    private String merchantName;// 商户名称

    private String storeName;// 所属店铺

    private String storeCode;//店铺编码

    /**
     * A boxed Integer that stays null until set, so unboxing it to int before any set throws
     * NullPointerException; nothing keeps it in step with the text label in cutomerTypeName.
     */
    private Integer customerType;// 会员类型

    private String cutomerTypeName;// 会员类型

    private String customerCode;// 会员编码

    private String customerName;// 会员名称

    /**
     * customerId and userId are boxed Longs, null on a new row until a caller resolves and sets
     * them; neither is derived from customerCode, customerName or userName.
     */
    private Long customerId;// 会员ID

    private Long userId;// 使用者ID

    private String mobile;// 手机

    private String userName;// 使用者

    /**
     * Held as java.util.Date, and the getter returns the stored object itself, so a caller that
     * mutates the returned Date changes this row's value too.
     */
    private Date orderCreateTime;// 下单时间

    private String productCname;// 商品名称

    private String code;// 商品编码

    private String barCode;// 商品条形码

    private String artNo;// 物料编码

    private String branchName;// 组织名称

    private String standard;// 规格

    private String categoryName;// 商品分类

    private String unit;// 单位

    /**
     * The quantity and the money fields after it are Strings, so any text a caller sets, including
     * an empty or non-numeric string, is kept unchanged; for example "12.50" stays the text
     * "12.50" until a caller parses it and handles a parse failure.
     */
    private String productItemNum;// 购买数量

    private String productPriceOriginal;// 原价

    private String productPriceSale;// 售价

    private String productItemAmount;// 实际售价

    private String orderDeliveryFee;// 运费

    /**
     * orderAmount is not computed from the item amount and delivery fee; if the two must agree, a
     * caller has to compare the parsed values, for example "100.00" plus "8.00" against "108.00".
     */
    private String orderAmount;// 实付金额

    private String currency;// 币种

    private String currencyName;// 币种名称

    /**
     * currencyRate and taxAmount are also text, and nothing here multiplies an amount by the rate;
     * any converted amount must be computed and set by a caller.
     */
    private String currencyRate;// 币种汇率

    private String taxAmount;// 本币金额

    /**
     * orderType and orderStatus are free text, and this class maps neither to a numeric code or
     * enum.
     */
    private String orderType;// 订单类型

    private String orderStatus;// 订单状态

    private String orderCsCancelReason;// 取消原因

    /**
     * Null until set, and no check ties it to orderStatus or orderCsCancelReason, so a cancel date
     * can exist on a row whose status text says otherwise.
     */
    private Date orderCancelDate;// 退单日期

    private String contractCode;// 合同号

    private String settleMethod;// 结算方式

    private String warehouseName;// 库存中心

    /**
     * shippingCode, deliveryCode and the later orderDeliveryMethod and orderDeliveryMethodId are
     * four separate fields; setting any one of them fills none of the others.
     */
    private String shippingCode;// 配送方式

    private String deliveryCode;// 送货方式

    private String goodReceiverName;// 收货人

    private String goodReceiverMobile;// 收货电话

    /**
     * The receiver province, city and county names are independent of the matching code fields
     * declared later, and goodReceiverCounty and goodReceiverArea are separate fields, so filling
     * one district field leaves the other null.
     */
    private String goodReceiverProvince;// 收货省份

    private String goodReceiverCity;// 收货城市

    private String goodReceiverCounty;// 收货县/区

    private String goodReceiverAddress;// 收货地址

    private Date expectDeliverDate;// 预计配送时间

    /**
     * orderRemarkUser and the later buyerRemark, like orderRemarkMerchant and the later
     * merchantNote, are separate fields; nothing copies one into the other.
     */
    private String orderRemarkUser;// 买家备注

    private String orderRemarkMerchant;// 卖家备注

    private String orderRemarkMerchant2user;// 可对买家说备注

    /**
     * Kept as a String, so any text set here is stored exactly as written, such as "0.13" or
     * "13%"; this class imposes no format and does no arithmetic with it.
     */
    private String symbol;//税率

    /**
     * 以下字段并不是excel中的列，他们用来存储excel中的列字段的值映射到db字段中
     **/

    private Long storeId;// 店铺
    /**
     * storeId and merchantId are boxed Longs, null until resolved; nothing here checks that they
     * match storeName, storeCode or merchantName.
     */
    private Long merchantId;// 商户id
    /**
     * The receiver province, city and area codes are text values that stay null until a caller
     * resolves and sets them from the name fields.
     */
    private String goodReceiverProvinceCode;// 收货省份Code
    private String goodReceiverCityCode;// 收货城市Code
    private String goodReceiverAreaCode;// 收货县区code

    private String goodReceiverArea;// 收货县区
    /**
     * sysSource and orderCreateSource are separate String fields, so a caller that needs both must
     * set both.
     */
    private String sysSource;// pos entId
    /**
     * orderPaymentType and orderPaymentStatus are nullable Integers, while paymentType is text;
     * the three are not linked, and unboxing either Integer before it is set throws
     * NullPointerException.
     */
    private Integer orderPaymentType;// 付款类型
    private String paymentType;// 付款方式
    private Integer orderPaymentStatus;// 付款状态
    /**
     * Held as text like the other amounts, and never summed from the item amounts here.
     */
    private String productAmount;// 商品金额
    private String orderDeliveryMethod;// 配送方式名称
    /**
     * Unlike the other ids, this one is a String, so comparing it with a numeric id needs a
     * conversion that the caller supplies and whose failure the caller handles.
     */
    private String orderDeliveryMethodId;// 配送方式id
    private String email;// 邮箱

    private Long brandId;// 品牌
    private String brandName;// 品牌名称

    /**
     * categoryId is a Long while wholeCategoryId is a String, so the two are not interchangeable
     * and neither is filled from the other or from categoryName.
     */
    private Long categoryId;// 商品分类ID

    private String wholeCategoryId;// 全部分类id

    private String wholeCategoryName;// 全部分类名称

    private String productPicPath;// 图片url

    /**
     * productId, storeMpId and mpId are three independent nullable Longs; setting one leaves the
     * others as they were.
     */
    private Long productId;// 商品id

    private Long storeMpId;// 店铺商品id

    private Long mpId;// 商户商品id

    /**
     * type and typeOfProduct are separate Integer fields; setting one leaves the other null on a
     * new row.
     */
    private Integer type;// 商品类型

    private Long seriesParentId;// 系列主商品id

    /**
     * A String like the other prices, so it is not compared with or derived from productPriceSale
     * or salePriceWithTax here.
     */
    private String productPriceFinal;// 订单成交价格

    /**
     * warehouseId, warehouseCode, virtalWarehouseId, warehouseType and assignWarehouseCode are all
     * independent; assigning a warehouse code does not fill any of the others.
     */
    private Long warehouseId;// 仓库id

    private String warehouseCode;//仓库编码

    private Long virtalWarehouseId;// 虚拟仓库id

    private Integer warehouseType;// 仓库类型

    /**
     * Text, and not computed from quantity times price; a caller that needs it consistent with
     * productItemAmount must check that itself.
     */
    private String productItemBeforeAmount;// 优惠前金额

    /**
     * Carries no label and is distinct from the remark and note fields, so text set here does not
     * appear through any of their getters.
     */
    private String remark;

    private String orderCreateSource;// 下单渠道 sysSource


    private String thirdMerchantProductCode;// 第三方商家的商品编码

    private Integer typeOfProduct;// 商品类别(1-普通商品  2-附赠品  3-搭配商品)

    /**
     * Boxed Double, null until set, and binary floating point, so a decimal weight such as 0.1 is
     * stored only approximately; unboxing to double before a set throws NullPointerException.
     */
    private Double netWeight;// 商品重量

    /**
     * Unlike the other time fields, which are Dates, this one is text, and nothing here parses it
     * or checks its format.
     */
    private String doLogisticsTime;// 同步到配送时间

    private String buyerRemark;// 订单买家留言

    private String merchantNote;// 订单商家备注

    /**
     * Text, so a channel code with leading zeros keeps them exactly.
     */
    private String skuId;// 渠道商品编号

    /**
     * The one price held as BigDecimal; equals on BigDecimal also compares scale, so 1.0 and 1.00
     * are not equal by equals even though compareTo returns 0 for them.
     */
    private BigDecimal salePriceWithTax;//商品含税单价

    /**
     * The patient and drug-user fields are all Strings, age and temperature included, so "36.5"
     * stays text and any numeric limit must be checked by the caller after parsing.
     */
    private String patientUserName;//就诊人姓名

    private String patientMobile;// 就诊人手机号码

    private String drugUserIDNumber;//身份证号码

    private String drugUserProvince;//行政区-地址

    private String drugUserCity;//行政区-地址

    private String drugUserCounty;//行政区-地址

    private String drugUserDetailedAddress;//详细地址

    private String drugUserTemperature;//体温

    private String drugUserErrorState;//24小时内的过敏状态

    private String drugUserLivingHistory;//用药禁忌

    private String drugUserGender;//性别

    private String drugUserAge;//年龄

    private String determineDisease;//确诊疾病

    /**
     * isDrug and isDrugAllergy are Strings rather than booleans, and the setters accept any text,
     * so a check against "1" needs an exact match: " 1" with a space, or "true", does not equal
     * "1".
     */
    private String isDrug;//(是否用药 0不用药 1用药)

    private String isDrugAllergy;//是否药物过敏 1是 0否

    private String errorReaction;//(过敏反应)

    /**
     * medicalRecordReporturl and prescriptionUrl are stored as plain text, with no check that they
     * are well-formed URLs.
     */
    private String medicalRecordReporturl;//病历单路径

    private String prescriptionUrl;//处方单路径

    /**
     * A nullable Integer, unlike the text flags before it, so reading it as int before it is set
     * throws NullPointerException.
     */
    private Integer medicalType;//病历单类型


    /**
     * The invoice fields are Strings, and invoiceTitleType and invoiceModeStr hold their codes as
     * text, so "1" and 1 are different values to any caller that compares them.
     */
    private String invoiceType;// 发票类型：普票、专票

    private String invoiceTitleType;// 发票抬头类型，1、企业，2、个人

    private String invoice;// 发票抬头

    private String invoiceModeStr;// 开票方式：1电子发票，2纸质发票

    private String invoiceContent;// 发票内容

    private String companyAddress; // 公司地址

    private String companyPhone; // 公司电话

    private String bankDeposit; // 银行开户地

    private String bankAccount; // 银行账户

    /**
     * Text keeps a registration number's letters and leading zeros, which a numeric type would
     * lose.
     */
    private String payerRegisterNo; //纳税人识别号

    /**
     * Nullable Integer with no default, so a row that never sets it reads null rather than 0.
     */
    private Integer yiqingFlag;//"疫情商祺"标记

    /**
     * soOrderRxVO, epidemicDrugVO and soInvoiceDTO are whole nested objects; nothing here builds
     * them from the flat drug, patient or invoice fields, and each getter returns the held
     * reference, so edits made through it change the object this row holds.
     */
    private SoManualOrderRxVO soOrderRxVO;

    private EpidemicDrugVO epidemicDrugVO;

    /**
     * Independent of the flat invoice text fields: setting this object fills none of them, and
     * setting them does not change this object.
     */
    private SoInvoiceDTO soInvoiceDTO;

    /**
     * 手动指定仓库
     */
    private String assignWarehouseCode;

    /**
     * No description is given; it is a nullable String with plain accessors and no link to any
     * other field.
     */
    private String batchCode;

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public SoInvoiceDTO getSoInvoiceDTO() {
        return soInvoiceDTO;
    }

    public void setSoInvoiceDTO(SoInvoiceDTO soInvoiceDTO) {
        this.soInvoiceDTO = soInvoiceDTO;
    }

    public String getInvoiceType () {
        return invoiceType;
    }

    /**
     * Stores the argument as given, null included, and leaves soInvoiceDTO untouched.
     */
    public void setInvoiceType ( String invoiceType ) {
        this.invoiceType = invoiceType;
    }

    public SoManualOrderRxVO getSoOrderRxVO() {
        return soOrderRxVO;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes the caller makes to that
     * object show through this row.
     */
    public void setSoOrderRxVO(SoManualOrderRxVO soOrderRxVO) {
        this.soOrderRxVO = soOrderRxVO;
    }

    public EpidemicDrugVO getEpidemicDrugVO() {
        return epidemicDrugVO;
    }

    public void setEpidemicDrugVO(EpidemicDrugVO epidemicDrugVO) {
        this.epidemicDrugVO = epidemicDrugVO;
    }

    public String getIsDrugAllergy() {
        return isDrugAllergy;
    }

    public void setIsDrugAllergy(String isDrugAllergy) {
        this.isDrugAllergy = isDrugAllergy;
    }

    public String getMedicalRecordReporturl() {
        return medicalRecordReporturl;
    }

    public void setMedicalRecordReporturl(String medicalRecordReporturl) {
        this.medicalRecordReporturl = medicalRecordReporturl;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    /**
     * Accepts null, which unboxes to NullPointerException for any caller that reads the value as
     * int.
     */
    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Integer getYiqingFlag() {
        return yiqingFlag;
    }

    public void setYiqingFlag(Integer yiqingFlag) {
        this.yiqingFlag = yiqingFlag;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public String getMerchantNote() {
        return merchantNote;
    }

    public void setMerchantNote(String merchantNote) {
        this.merchantNote = merchantNote;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    /**
     * Stores the reference; BigDecimal is immutable, so no holder of the same reference can change
     * the value through it.
     */
    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }

    public String getPatientUserName() {
        return patientUserName;
    }

    public void setPatientUserName(String patientUserName) {
        this.patientUserName = patientUserName;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getDrugUserIDNumber() {
        return drugUserIDNumber;
    }

    public void setDrugUserIDNumber(String drugUserIDNumber) {
        this.drugUserIDNumber = drugUserIDNumber;
    }

    public String getDrugUserProvince() {
        return drugUserProvince;
    }

    public void setDrugUserProvince(String drugUserProvince) {
        this.drugUserProvince = drugUserProvince;
    }

    public String getDrugUserCity() {
        return drugUserCity;
    }

    public void setDrugUserCity(String drugUserCity) {
        this.drugUserCity = drugUserCity;
    }

    public String getDrugUserCounty() {
        return drugUserCounty;
    }

    public void setDrugUserCounty(String drugUserCounty) {
        this.drugUserCounty = drugUserCounty;
    }

    public String getDrugUserDetailedAddress() {
        return drugUserDetailedAddress;
    }

    public void setDrugUserDetailedAddress(String drugUserDetailedAddress) {
        this.drugUserDetailedAddress = drugUserDetailedAddress;
    }

    public String getDrugUserTemperature() {
        return drugUserTemperature;
    }

    public void setDrugUserTemperature(String drugUserTemperature) {
        this.drugUserTemperature = drugUserTemperature;
    }

    public String getDrugUserErrorState() {
        return drugUserErrorState;
    }

    public void setDrugUserErrorState(String drugUserErrorState) {
        this.drugUserErrorState = drugUserErrorState;
    }

    public String getDrugUserLivingHistory() {
        return drugUserLivingHistory;
    }

    public void setDrugUserLivingHistory(String drugUserLivingHistory) {
        this.drugUserLivingHistory = drugUserLivingHistory;
    }

    public String getDrugUserGender() {
        return drugUserGender;
    }

    public void setDrugUserGender(String drugUserGender) {
        this.drugUserGender = drugUserGender;
    }

    public String getDrugUserAge() {
        return drugUserAge;
    }

    public void setDrugUserAge(String drugUserAge) {
        this.drugUserAge = drugUserAge;
    }

    public String getDetermineDisease() {
        return determineDisease;
    }

    public void setDetermineDisease(String determineDisease) {
        this.determineDisease = determineDisease;
    }

    public String getIsDrug() {
        return isDrug;
    }

    /**
     * Stores any text; it does not normalize case or whitespace, so callers compare against
     * exactly what the sheet supplied.
     */
    public void setIsDrug(String isDrug) {
        this.isDrug = isDrug;
    }

    public String getErrorReaction() {
        return errorReaction;
    }

    public void setErrorReaction(String errorReaction) {
        this.errorReaction = errorReaction;
    }

    public String getPrescriptionUrl() {
        return prescriptionUrl;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public String getInvoiceTitleType() {
        return invoiceTitleType;
    }

    public void setInvoiceTitleType(String invoiceTitleType) {
        this.invoiceTitleType = invoiceTitleType;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getInvoiceModeStr() {
        return invoiceModeStr;
    }

    public void setInvoiceModeStr(String invoiceModeStr) {
        this.invoiceModeStr = invoiceModeStr;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getPayerRegisterNo() {
        return payerRegisterNo;
    }

    public void setPayerRegisterNo(String payerRegisterNo) {
        this.payerRegisterNo = payerRegisterNo;
    }

    public String getDoLogisticsTime() {
        return doLogisticsTime;
    }

    public void setDoLogisticsTime(String doLogisticsTime) {
        this.doLogisticsTime = doLogisticsTime;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Returns 0 when setRow was never called, the same value as a genuine index of 0.
     */
    public int getRow() {
        return row;
    }

    /**
     * Accepts any int, zero and negative values included; no range is enforced here.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOrderCodeTemp() {
        return orderCodeTemp;
    }

    public void setOrderCodeTemp(String orderCodeTemp) {
        this.orderCodeTemp = orderCodeTemp;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getCustomerType() {
        return customerType;
    }

    /**
     * Updates only the Integer code; cutomerTypeName keeps its old value until set separately.
     */
    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }

    public String getCutomerTypeName() {
        return cutomerTypeName;
    }

    public void setCutomerTypeName(String cutomerTypeName) {
        this.cutomerTypeName = cutomerTypeName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }


    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored Date itself, not a copy, so mutating the result changes this row's
     * creation time.
     */
    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    /**
     * Keeps the caller's Date reference, so a later change to that Date by the caller also changes
     * this row.
     */
    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(String productItemNum) {
        this.productItemNum = productItemNum;
    }

    public String getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(String productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public String getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(String productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public String getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(String productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(String orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(String currencyRate) {
        this.currencyRate = currencyRate;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderCsCancelReason() {
        return orderCsCancelReason;
    }

    public void setOrderCsCancelReason(String orderCsCancelReason) {
        this.orderCsCancelReason = orderCsCancelReason;
    }

    /**
     * Returns null until a cancel date is set; callers that format it must handle null.
     */
    public Date getOrderCancelDate() {
        return orderCancelDate;
    }

    public void setOrderCancelDate(Date orderCancelDate) {
        this.orderCancelDate = orderCancelDate;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getSettleMethod() {
        return settleMethod;
    }

    public void setSettleMethod(String settleMethod) {
        this.settleMethod = settleMethod;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverCounty() {
        return goodReceiverCounty;
    }

    public void setGoodReceiverCounty(String goodReceiverCounty) {
        this.goodReceiverCounty = goodReceiverCounty;
    }

    /**
     * Returns null on a row whose expected delivery date was never set.
     */
    public Date getExpectDeliverDate() {
        return expectDeliverDate;
    }

    public void setExpectDeliverDate(Date expectDeliverDate) {
        this.expectDeliverDate = expectDeliverDate;
    }

    public String getOrderRemarkUser() {
        return orderRemarkUser;
    }

    public void setOrderRemarkUser(String orderRemarkUser) {
        this.orderRemarkUser = orderRemarkUser;
    }

    public String getOrderRemarkMerchant() {
        return orderRemarkMerchant;
    }

    public void setOrderRemarkMerchant(String orderRemarkMerchant) {
        this.orderRemarkMerchant = orderRemarkMerchant;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
    }

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        // Sets only goodReceiverArea; goodReceiverCounty and goodReceiverAreaCode are unaffected.
        this.goodReceiverArea = goodReceiverArea;
    }


    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }

    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    /**
     * Returns text, not a Long, so a numeric comparison needs a conversion by the caller.
     */
    public String getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns text, so it is not interchangeable with the Long from getCategoryId.
     */
    public String getWholeCategoryId() {
        return wholeCategoryId;
    }

    public void setWholeCategoryId(String wholeCategoryId) {
        this.wholeCategoryId = wholeCategoryId;
    }

    public String getWholeCategoryName() {
        return wholeCategoryName;
    }

    public void setWholeCategoryName(String wholeCategoryName) {
        this.wholeCategoryName = wholeCategoryName;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    /**
     * Returns this field only, never typeOfProduct, and null when it was not set.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public String getProductPriceFinal() {
        return productPriceFinal;
    }

    public void setProductPriceFinal(String productPriceFinal) {
        this.productPriceFinal = productPriceFinal;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    /**
     * Sets only warehouseCode; warehouseId, warehouseType and assignWarehouseCode keep their
     * values.
     */
    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public Long getVirtalWarehouseId() {
        return virtalWarehouseId;
    }

    public void setVirtalWarehouseId(Long virtalWarehouseId) {
        this.virtalWarehouseId = virtalWarehouseId;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    public String getProductItemBeforeAmount() {
        return productItemBeforeAmount;
    }

    public void setProductItemBeforeAmount(String productItemBeforeAmount) {
        this.productItemBeforeAmount = productItemBeforeAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderCreateSource() {
        return orderCreateSource;
    }

    public void setOrderCreateSource(String orderCreateSource) {
        this.orderCreateSource = orderCreateSource;
    }

    public String getOrderDeliveryMethod() {
        return orderDeliveryMethod;
    }

    public void setOrderDeliveryMethod(String orderDeliveryMethod) {
        this.orderDeliveryMethod = orderDeliveryMethod;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getOrderRemarkMerchant2user() {
        return orderRemarkMerchant2user;
    }

    public void setOrderRemarkMerchant2user(String orderRemarkMerchant2user) {
        this.orderRemarkMerchant2user = orderRemarkMerchant2user;
    }

    /**
     * May return null, and unboxing that result to double throws NullPointerException.
     */
    public Double getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(Double netWeight) {
        this.netWeight = netWeight;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    /**
     * Accepts any Integer, null included, with no check against the values listed for this field.
     */
    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public String getAssignWarehouseCode() {
        return assignWarehouseCode;
    }

    /**
     * Writes only assignWarehouseCode; warehouseCode, warehouseId and virtalWarehouseId are left
     * as they were.
     */
    public void setAssignWarehouseCode(String assignWarehouseCode) {
        this.assignWarehouseCode = assignWarehouseCode;
    }
}
