-- Misc tables the order code reads by its own SQL (SoPackageServiceImpl.b2cConfirmShiped: warehouse ERP credentials).
-- misc.code and misc.page_info (CodeServiceImpl) are the framework's (stubs misc-05-framework.sql).

CREATE TABLE IF NOT EXISTS `auth_project` (
  `id` BIGINT NOT NULL,
  `project_name` VARCHAR(128),
  `app_key` VARCHAR(255),
  `app_secret` VARCHAR(255),
  `is_available` INT DEFAULT 1,
  `is_deleted` INT DEFAULT 0,
  `update_time_db` DATETIME(3) DEFAULT CURRENT_TIMESTAMP(3) ON UPDATE CURRENT_TIMESTAMP(3),
  PRIMARY KEY (`id`),
  KEY `idx_project_name` (`project_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `authorization` (
  `id` BIGINT NOT NULL,
  `auth_project_id` BIGINT,
  `auth_project_name` VARCHAR(128),
  `access_token` VARCHAR(512),
  `is_available` INT DEFAULT 1,
  `is_deleted` INT DEFAULT 0,
  `update_time_db` DATETIME(3) DEFAULT CURRENT_TIMESTAMP(3) ON UPDATE CURRENT_TIMESTAMP(3),
  PRIMARY KEY (`id`),
  KEY `idx_auth_project_id` (`auth_project_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
