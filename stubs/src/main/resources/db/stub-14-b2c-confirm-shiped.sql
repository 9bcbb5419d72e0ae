-- Stand-in warehouse ERP B2C shipment confirm (/stub/b2c/confirmShiped): one row per confirmed package.
CREATE TABLE IF NOT EXISTS b2c_confirm_shiped (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  order_code VARCHAR(64) NOT NULL,
  package_code VARCHAR(64) NULL,
  delivery_company_name VARCHAR(128) NULL,
  delivery_express_nbr VARCHAR(128) NOT NULL,
  customer_code VARCHAR(64) NULL,
  app_key VARCHAR(255) NULL,
  create_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
  UNIQUE KEY uk_b2c_confirm_shiped (order_code, delivery_express_nbr)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
