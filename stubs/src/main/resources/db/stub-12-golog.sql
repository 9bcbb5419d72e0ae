-- Stand-in audit log (golog): one row per completed method annotated @LogOperation.
CREATE TABLE IF NOT EXISTS operation_log (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  method VARCHAR(255) NOT NULL,
  models VARCHAR(255) NULL,
  content VARCHAR(2000) NULL,
  args TEXT NULL,
  user_id BIGINT NULL,
  username VARCHAR(128) NULL,
  create_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
  KEY idx_operation_log_time (create_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
