-- Sample state of the remote centres: one merchant with one store on channel 110001, two products with stock, a user with points, balance and two coupons.
INSERT IGNORE INTO stub_merchant (merchant_id, merchant_name, org_code, department_id, erp_switch_status, contact_information) VALUES
  (10001, 'Demo Merchant', 'M10001', 1, 0, '400-000-0001');
INSERT IGNORE INTO stub_channel (channel_code, channel_name, channel_mode) VALUES ('110001', 'Web shop', 'B2C'), ('210001', 'Delivery app', 'O+O');
INSERT IGNORE INTO stub_store (store_id, store_code, store_name, merchant_id, third_org_code, department_id, sys_source, province_code, province_name,
  city_code, city_name, region_code, region_name, detail_address, contacts_mobile, back_flag, return_warehouse_id, business_state) VALUES
  (20001, 'S20001', 'Demo Store', 10001, 'ERP-S20001', 1, 'MDT', '310000', 'Shanghai', '310100', 'Shanghai', '310101', 'Huangpu', '1 Demo Road', '13900000000', 1, '40001', '2');
INSERT IGNORE INTO stub_store_channel (store_id, channel_code) VALUES (20001, '110001'), (20001, '210001');
INSERT IGNORE INTO stub_merchant_product (id, mp_id, product_id, merchant_id, store_id, code, chinese_name, bar_code, brand_id, brand_name,
  category_id, category_name, type, main_unit_name, third_merchant_product_code, sale_price_with_tax, market_price, cost_price, is_invoice, warehouse_type) VALUES
  (30001, 30001, 3001, 10001, 20001, 'P30001', 'Vitamin C 100 tablets', '6900000000011', 1, 'DemoBrand', 11, 'Vitamins', 1, 'box', 'T30001', 12.50, 15.00, 8.00, 1, 1),
  (30002, 30002, 3002, 10001, 20001, 'P30002', 'Ibuprofen 20 capsules', '6900000000028', 1, 'DemoBrand', 12, 'Pain relief', 1, 'box', 'T30002', 25.00, 29.00, 15.00, 1, 1);
INSERT IGNORE INTO stub_virtual_stock (store_id, mp_id, stock_num, frozen_num) VALUES (20001, 30001, 100, 0), (20001, 30002, 50, 0);
INSERT IGNORE INTO stub_warehouse (id, warehouse_code, warehouse_name, out_warehouse_code, merchant_id, store_id, is_virtual, province_code, city_code,
  district_code, return_address, return_contacter, return_contacter_mobile, third_return_warehouse_id) VALUES
  (40001, 'WH01', 'Demo Warehouse', 'OUT-WH01', 10001, 20001, 0, '310000', '310100', '310101', '2 Demo Road', 'Returns desk', '13900000001', 90001);
INSERT IGNORE INTO stub_warehouse_stock (warehouse_id, mp_id, stock_num, frozen_num) VALUES (40001, 30001, 100, 0), (40001, 30002, 50, 0);
INSERT IGNORE INTO stub_third_product_mapping (id, channel_code, store_id, third_store_code, store_mp_id, third_product_code, sku_id) VALUES
  (1, '210001', 20001, 'PS20001', 30001, 'T30001', 'SKU30001');
INSERT IGNORE INTO stub_user (id, mobile, username, nickname, channel_code) VALUES (50001, '13800000001', 'demo', 'Demo User', '110001');
INSERT IGNORE INTO stub_user_account (user_id, account_type, balance) VALUES (50001, 'POINT', 1000), (50001, 'BALANCE', 500), (50001, 'GIFT_CARD', 200);
INSERT IGNORE INTO stub_coupon (id, coupon_code, user_id, theme_title, coupon_value, coupon_discount_type, start_time, end_time, status,
  share_type, theme_type, merchant_share_proportion, platform_share_proportion) VALUES
  (60001, 'CP60001', 50001, '5 off', 5, 1, '2020-01-01', '2099-12-31', 0, 0, 0, 0.5, 0.5),
  (60002, 'CP60002', 50001, '10 off', 10, 1, '2020-01-01', '2099-12-31', 0, 0, 0, 0.5, 0.5);
INSERT IGNORE INTO stub_pop_auth_config (id, channel_code, app_key, app_secret, company_id, merchant_id, store_id, platform_store_id) VALUES
  (1, '210001', 'demo-app', 'demo-secret', 2915, 10001, 20001, 'PS20001');
INSERT IGNORE INTO stub_currency_rate (target_currency_code, target_currency_name, target_symbol, exchange_rate) VALUES ('CNY', 'Renminbi', '¥', 1);
