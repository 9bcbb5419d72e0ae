-- Stand-in for the framework's configuration tables in `misc`: code dictionary, key/value settings,
-- region tree and feature switches (read by ConfigManager, PageInfoManager, AreaManager, Switcher).

CREATE TABLE IF NOT EXISTS code (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  pool VARCHAR(64) NOT NULL DEFAULT 'oms',
  category VARCHAR(128) NOT NULL,
  code VARCHAR(255) NOT NULL,
  name VARCHAR(2000),
  language VARCHAR(16) NOT NULL DEFAULT 'zh_CN',
  sort INT DEFAULT 0,
  remark VARCHAR(500),
  company_id BIGINT,
  is_deleted INT NOT NULL DEFAULT 0,
  version_no INT DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time_db TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  UNIQUE KEY uk_code (pool, category, code, language)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS page_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  pool VARCHAR(64) NOT NULL DEFAULT 'oms',
  `key` VARCHAR(128) NOT NULL,
  value TEXT,
  remark VARCHAR(500),
  company_id BIGINT,
  is_deleted INT NOT NULL DEFAULT 0,
  version_no INT DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time_db TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  UNIQUE KEY uk_page_info (pool, `key`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS area (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  code INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  parent_code INT NOT NULL,
  level INT NOT NULL,
  sort INT DEFAULT 0,
  is_deleted INT NOT NULL DEFAULT 0,
  update_time_db TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  UNIQUE KEY uk_area_code (code),
  KEY idx_area_parent (parent_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS switcher (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  pool VARCHAR(64) NOT NULL DEFAULT 'oms',
  `key` VARCHAR(128) NOT NULL,
  value VARCHAR(32),
  remark VARCHAR(500),
  is_deleted INT NOT NULL DEFAULT 0,
  update_time_db TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  UNIQUE KEY uk_switcher (pool, `key`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- a small region tree (provinces under 100000, then cities, then districts)
INSERT IGNORE INTO area (id, code, name, parent_code, level, sort) VALUES
  (1, 110000, '北京市', 100000, 1, 1),
  (2, 310000, '上海市', 100000, 1, 2),
  (3, 440000, '广东省', 100000, 1, 3),
  (4, 330000, '浙江省', 100000, 1, 4),
  (11, 110100, '北京市', 110000, 2, 1),
  (12, 310100, '上海市', 310000, 2, 1),
  (13, 440100, '广州市', 440000, 2, 1),
  (14, 440300, '深圳市', 440000, 2, 2),
  (15, 330100, '杭州市', 330000, 2, 1),
  (101, 110101, '东城区', 110100, 3, 1),
  (102, 110105, '朝阳区', 110100, 3, 2),
  (103, 310101, '黄浦区', 310100, 3, 1),
  (104, 310115, '浦东新区', 310100, 3, 2),
  (105, 440104, '越秀区', 440100, 3, 1),
  (106, 440106, '天河区', 440100, 3, 2),
  (107, 440304, '福田区', 440300, 3, 1),
  (108, 440305, '南山区', 440300, 3, 2),
  (109, 330106, '西湖区', 330100, 3, 1),
  (110, 330110, '余杭区', 330100, 3, 2);
