-- Stand-in third-party systems (SMS / message centre, JiuZhou ERP, MenDianTong): one row per call received.
CREATE TABLE IF NOT EXISTS third_call (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  system_name VARCHAR(32) NOT NULL,
  action VARCHAR(64) NOT NULL,
  target VARCHAR(128) NULL,
  request MEDIUMTEXT NULL,
  response TEXT NULL,
  create_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
  KEY idx_third_call_system (system_name, action, create_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Stand-in CK warehouse ERP: the orders pushed to it, the last address sent, and whether the warehouse has shipped (is_dy 1).
CREATE TABLE IF NOT EXISTS ckerp_order (
  order_code VARCHAR(64) NOT NULL PRIMARY KEY,
  is_dy TINYINT NOT NULL DEFAULT 0,
  body MEDIUMTEXT NULL,
  address TEXT NULL,
  update_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3) ON UPDATE CURRENT_TIMESTAMP(3)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- JiuZhou ERP order locks.
CREATE TABLE IF NOT EXISTS erp_order_lock (
  order_number VARCHAR(64) NOT NULL PRIMARY KEY,
  locked TINYINT NOT NULL,
  remark VARCHAR(512) NULL,
  update_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3) ON UPDATE CURRENT_TIMESTAMP(3)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
