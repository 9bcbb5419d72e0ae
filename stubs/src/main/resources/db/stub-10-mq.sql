-- Stand-in MQ broker: one row per message sent by a Producer (status SENT, then CONSUMED/BACKOUT/FAILED after in-JVM delivery).
CREATE TABLE IF NOT EXISTS mq_message (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  msg_id VARCHAR(64) NOT NULL,
  topic VARCHAR(128) NOT NULL,
  tags VARCHAR(128) NULL,
  msg_key VARCHAR(128) NULL,
  body MEDIUMTEXT NULL,
  properties TEXT NULL,
  status VARCHAR(16) NOT NULL,
  create_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
  consume_time DATETIME(3) NULL,
  UNIQUE KEY uk_mq_message_msg_id (msg_id),
  KEY idx_mq_message_topic (topic, create_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
