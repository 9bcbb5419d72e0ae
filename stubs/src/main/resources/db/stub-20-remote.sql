-- State of the replacement servers of the remote centres (product, stock, merchant, promotion, user, crm, finance, odts, social, oms).

-- product centre
CREATE TABLE IF NOT EXISTS stub_merchant_product (
  id BIGINT PRIMARY KEY COMMENT 'store merchant product id (itemId / storeMpId)',
  mp_id BIGINT, product_id BIGINT, parent_id BIGINT, ref_id BIGINT,
  merchant_id BIGINT, store_id BIGINT,
  code VARCHAR(64), chinese_name VARCHAR(255), medical_general_name VARCHAR(255), bar_code VARCHAR(64), art_no VARCHAR(64),
  brand_id BIGINT, brand_name VARCHAR(128), category_id BIGINT, category_name VARCHAR(128),
  full_id_path VARCHAR(255), full_name_path VARCHAR(255),
  type INT DEFAULT 1 COMMENT '1 normal, 4 combine', type_of_product INT,
  main_unit_name VARCHAR(32), main_picture_url VARCHAR(255), third_merchant_product_code VARCHAR(64),
  sale_price_with_tax DECIMAL(18,4), market_price DECIMAL(18,4), cost_price DECIMAL(18,4),
  medical_type INT, medical_otc_type INT, medical_standard VARCHAR(128), medical_manufacturer VARCHAR(255),
  medical_potion_type INT, medical_product_type INT,
  is_invoice INT, is_inner_supplier INT, warehouse_type INT, tax_code VARCHAR(64),
  gross_weight DECIMAL(18,4), net_weight DECIMAL(18,4),
  supplier_id BIGINT, supplier_code VARCHAR(64), supplier_name VARCHAR(128), ls_erp_code VARCHAR(64),
  place_origin_name VARCHAR(128), yiqing_flag INT, source_channel INT,
  ground_promotion INT DEFAULT 0 COMMENT '1 = ground-promotion product',
  limit_type INT, limit_quantity DECIMAL(18,4), limit_order_quantity DECIMAL(18,4),
  exchanged_num BIGINT DEFAULT 0,
  sale_area_codes VARCHAR(1000) COMMENT 'comma separated area codes it sells to; NULL = everywhere',
  dismount_flag INT DEFAULT 0, system_dismount_num DECIMAL(18,4), manual_dismount_num DECIMAL(18,4)
);
CREATE TABLE IF NOT EXISTS stub_mp_combine (
  id BIGINT PRIMARY KEY, combine_mp_id BIGINT NOT NULL, group_no INT DEFAULT 1, sub_mp_id BIGINT NOT NULL,
  sub_num INT, share_rate DECIMAL(18,6), cost_price DECIMAL(18,4), sale_price DECIMAL(18,4), is_free INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS stub_mp_prescription (
  id BIGINT PRIMARY KEY, mp_id BIGINT NOT NULL, drug_code VARCHAR(64), once_dose VARCHAR(32), once_unit VARCHAR(32),
  medication_frequency VARCHAR(64), drug_route VARCHAR(64), drug_qty_unit VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS stub_third_product_mapping (
  id BIGINT PRIMARY KEY, channel_code VARCHAR(32), store_id BIGINT, third_store_code VARCHAR(64),
  store_mp_id BIGINT, third_product_code VARCHAR(64), sku_id VARCHAR(64)
);
-- stock
CREATE TABLE IF NOT EXISTS stub_warehouse (
  id BIGINT PRIMARY KEY, warehouse_code VARCHAR(64), warehouse_name VARCHAR(128), out_warehouse_code VARCHAR(64),
  merchant_id BIGINT, store_id BIGINT, is_virtual INT DEFAULT 0, channel_code VARCHAR(32),
  province_code BIGINT, city_code BIGINT, district_code BIGINT,
  area_codes VARCHAR(1000) COMMENT 'comma separated area codes served; NULL = everywhere',
  return_address VARCHAR(255), return_contacter VARCHAR(64), return_contacter_mobile VARCHAR(32), third_return_warehouse_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS stub_warehouse_stock (
  warehouse_id BIGINT NOT NULL, mp_id BIGINT NOT NULL COMMENT 'store merchant product id',
  stock_num DECIMAL(18,4) NOT NULL DEFAULT 0, frozen_num DECIMAL(18,4) NOT NULL DEFAULT 0,
  PRIMARY KEY (warehouse_id, mp_id)
);
CREATE TABLE IF NOT EXISTS stub_virtual_stock (
  store_id BIGINT NOT NULL, mp_id BIGINT NOT NULL COMMENT 'store merchant product id',
  stock_num DECIMAL(18,4) NOT NULL DEFAULT 0, frozen_num DECIMAL(18,4) NOT NULL DEFAULT 0,
  PRIMARY KEY (store_id, mp_id)
);
CREATE TABLE IF NOT EXISTS stub_stock_bill (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, message_id VARCHAR(64), bill_type VARCHAR(16), order_code VARCHAR(64),
  bill_code VARCHAR(64), mp_id BIGINT, store_id BIGINT, warehouse_id BIGINT, stock_num DECIMAL(18,4),
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE KEY uk_stub_stock_bill (message_id, bill_type)
);

-- merchant centre
CREATE TABLE IF NOT EXISTS stub_merchant (
  merchant_id BIGINT PRIMARY KEY, merchant_name VARCHAR(128), org_code VARCHAR(64), department_id BIGINT,
  erp_switch_status INT DEFAULT 0, contact_information VARCHAR(255),
  is_merchant_special_delivery INT DEFAULT 0, is_store_delivery INT DEFAULT 0,
  restricted_area_codes VARCHAR(1000) COMMENT 'comma separated area codes the merchant does not sell to'
);
CREATE TABLE IF NOT EXISTS stub_merchant_delivery_channel (
  id BIGINT PRIMARY KEY, merchant_id BIGINT, code VARCHAR(32), citycode VARCHAR(32), sort INT
);
CREATE TABLE IF NOT EXISTS stub_store (
  store_id BIGINT PRIMARY KEY, store_code VARCHAR(64), store_name VARCHAR(128), merchant_id BIGINT,
  third_org_code VARCHAR(64), department_id BIGINT, sys_source VARCHAR(32),
  e_prescription_service INT DEFAULT 0, rx_order_flag INT DEFAULT 0, not_rx_order_flag INT DEFAULT 1,
  province_code VARCHAR(32), province_name VARCHAR(64), city_code VARCHAR(32), city_name VARCHAR(64),
  region_code VARCHAR(32), region_name VARCHAR(64), detail_address VARCHAR(255), contacts_mobile VARCHAR(32),
  latitude VARCHAR(32), longitude VARCHAR(32), business_state VARCHAR(16) DEFAULT '1',
  back_flag INT DEFAULT 1, return_warehouse_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS stub_channel (
  channel_code VARCHAR(32) PRIMARY KEY, channel_name VARCHAR(64), channel_mode VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS stub_store_channel (
  store_id BIGINT NOT NULL, channel_code VARCHAR(32) NOT NULL, PRIMARY KEY (store_id, channel_code)
);

-- promotion centre
CREATE TABLE IF NOT EXISTS stub_coupon (
  id BIGINT PRIMARY KEY, coupon_code VARCHAR(64), user_id BIGINT, theme_title VARCHAR(128),
  coupon_value DECIMAL(18,4), coupon_discount_type INT DEFAULT 1, start_time DATETIME, end_time DATETIME,
  status INT NOT NULL DEFAULT 0 COMMENT '0 unused, 1 used, 2 invalid',
  order_code VARCHAR(64), used_time DATETIME, used_amount DECIMAL(18,4),
  share_type INT DEFAULT 0, theme_type INT DEFAULT 0,
  merchant_share_proportion DECIMAL(18,4), platform_share_proportion DECIMAL(18,4),
  disease_order_no VARCHAR(64) COMMENT 'order that auto-provided this coupon'
);
CREATE TABLE IF NOT EXISTS stub_coupon_theme (
  id BIGINT PRIMARY KEY, theme_title VARCHAR(128), coupon_value DECIMAL(18,4), coupon_discount_type INT DEFAULT 1,
  valid_days INT DEFAULT 30, service_type INT COMMENT 'auto-provided for this service type; NULL = any'
);
CREATE TABLE IF NOT EXISTS stub_promotion (
  id BIGINT PRIMARY KEY, name VARCHAR(128), status INT DEFAULT 1, can_return_premoney INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS stub_promotion_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, kind VARCHAR(32) NOT NULL COMMENT 'PROMOTION_SO, LOTTERY, GROUPON, CUT_PRICE, REFERRAL',
  order_code VARCHAR(64), ref_id BIGINT, user_id BIGINT, status INT NOT NULL COMMENT '1 active, 0 cancelled',
  payment_status INT, body TEXT, create_time DATETIME DEFAULT CURRENT_TIMESTAMP, update_time DATETIME
);
CREATE TABLE IF NOT EXISTS stub_groupon_inst (
  id BIGINT PRIMARY KEY, mp_id BIGINT, need_num INT NOT NULL DEFAULT 2, joined_num INT NOT NULL DEFAULT 0,
  status INT NOT NULL DEFAULT 0 COMMENT '0 open, 1 complete'
);

-- user centre
CREATE TABLE IF NOT EXISTS stub_user (
  id BIGINT PRIMARY KEY, mobile VARCHAR(32), username VARCHAR(64), nickname VARCHAR(64), channel_code VARCHAR(32),
  third_user_no VARCHAR(64), password VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS stub_user_account (
  user_id BIGINT NOT NULL, account_type VARCHAR(16) NOT NULL COMMENT 'POINT, BALANCE, GIFT_CARD',
  balance DECIMAL(18,4) NOT NULL DEFAULT 0, PRIMARY KEY (user_id, account_type)
);
CREATE TABLE IF NOT EXISTS stub_user_account_flow (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, user_id BIGINT, account_type VARCHAR(16), process_type INT,
  unique_identification VARCHAR(64), amount DECIMAL(18,4), balance_after DECIMAL(18,4), detail TEXT,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE KEY uk_stub_account_flow (unique_identification, account_type, process_type)
);
CREATE TABLE IF NOT EXISTS stub_user_address (
  id BIGINT PRIMARY KEY, user_id BIGINT, area_id BIGINT, mobile VARCHAR(32), is_default INT DEFAULT 0
);

-- crm
CREATE TABLE IF NOT EXISTS stub_gift_card (
  card_code VARCHAR(64) PRIMARY KEY, status INT NOT NULL DEFAULT 0 COMMENT '0 unbound, 1 bound, 2 used',
  bind_user_id BIGINT, bind_user_mobile VARCHAR(32), card_mp_id BIGINT, card_mp_code VARCHAR(64),
  amount DECIMAL(18,4), order_code VARCHAR(64), update_time DATETIME
);
CREATE TABLE IF NOT EXISTS stub_member_label (
  id BIGINT PRIMARY KEY, label_name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS stub_member (
  user_id BIGINT NOT NULL, channel_code VARCHAR(32) NOT NULL, is_renewal INT DEFAULT 0, refresh_time DATETIME,
  PRIMARY KEY (user_id, channel_code)
);

-- finance
CREATE TABLE IF NOT EXISTS stub_refund (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, order_code VARCHAR(64), aftersale_code VARCHAR(64), refund_type INT,
  pay_amount DECIMAL(18,4), refund_amount DECIMAL(18,4), user_id BIGINT, body TEXT, create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS stub_invoice (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, order_code VARCHAR(64), invoice_withtax_amount DECIMAL(18,4), buyer_name VARCHAR(128),
  body TEXT, create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS stub_contract (
  id BIGINT PRIMARY KEY, contract_code VARCHAR(64), customer_id BIGINT, merchant_id BIGINT, currency_code VARCHAR(16),
  payment_method VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS stub_currency_rate (
  target_currency_code VARCHAR(16) PRIMARY KEY, target_currency_name VARCHAR(64), target_symbol VARCHAR(8),
  exchange_rate DECIMAL(18,6), valid_from DATE
);
CREATE TABLE IF NOT EXISTS stub_commission_rate (
  id BIGINT PRIMARY KEY, merchant_id BIGINT, rate DECIMAL(18,6)
);

-- odts / POP platform
CREATE TABLE IF NOT EXISTS stub_pop_auth_config (
  id BIGINT PRIMARY KEY, channel_code VARCHAR(32), app_key VARCHAR(64), app_secret VARCHAR(128), company_id BIGINT,
  merchant_id BIGINT, store_id BIGINT, platform_store_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS stub_pop_area_mapping (
  id BIGINT PRIMARY KEY, channel_code VARCHAR(32), channel_area_name VARCHAR(64), area_code VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS stub_pop_refund_address (
  id BIGINT PRIMARY KEY, channel_code VARCHAR(32), merchant_shop_id VARCHAR(64), refund_phone VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS stub_pop_prisoner (
  id BIGINT PRIMARY KEY, prisoner_no VARCHAR(64), prison_code VARCHAR(64), name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS stub_pop_push (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, method VARCHAR(64) NOT NULL, channel_code VARCHAR(32), order_code VARCHAR(64),
  action_type INT, body TEXT, create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- social / oms centre / feign services
CREATE TABLE IF NOT EXISTS stub_sms (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, mobile VARCHAR(32), user_id BIGINT, node_code VARCHAR(64), params TEXT,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS stub_freight_template (
  id BIGINT PRIMARY KEY, merchant_id BIGINT, store_id BIGINT, first_fee DECIMAL(18,4), free_threshold DECIMAL(18,4)
);
CREATE TABLE IF NOT EXISTS stub_third_channel_config (
  id BIGINT PRIMARY KEY, channel_code VARCHAR(32), product_code VARCHAR(64), plan_code VARCHAR(64),
  config_key VARCHAR(64), config_value VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS stub_feign_call (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, service VARCHAR(64), path VARCHAR(255), biz_key VARCHAR(64), body TEXT,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS stub_prescription (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, order_code VARCHAR(64), prescription_code VARCHAR(64), status VARCHAR(32),
  body TEXT, update_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS stub_disease (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, spu_id VARCHAR(64) NOT NULL, disease_id INT, disease_name VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS stub_feign_data (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, service VARCHAR(64) NOT NULL, path VARCHAR(255) NOT NULL, biz_key VARCHAR(64),
  data TEXT COMMENT 'JSON answered as data for this service path and business key'
);

-- JZT clients (ODTS platform, logistics, channel centre)
CREATE TABLE IF NOT EXISTS stub_pop_delivery_mapping (
  id BIGINT PRIMARY KEY, channel_code VARCHAR(32), target_delivery_company_no VARCHAR(64),
  delivery_company_no VARCHAR(64), delivery_company_name VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS stub_waybill_trace (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, waybill_code VARCHAR(64) NOT NULL, express_comp_code VARCHAR(32),
  waybill_status INT, trace_status INT, trace_message VARCHAR(500), trace_time DATETIME
);
CREATE TABLE IF NOT EXISTS stub_channel_service (
  channel_service_code VARCHAR(32) PRIMARY KEY, service_type VARCHAR(16)
);
