-- Flow engine state (com.calvatro.util.flow): queued/running flows, the node each flow stands at, and the executed nodes.
CREATE TABLE IF NOT EXISTS flow_task (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    flow VARCHAR(64) NOT NULL,
    flow_code VARCHAR(64) NOT NULL,
    flow_data LONGTEXT,
    company_id BIGINT,
    status INT NOT NULL DEFAULT 0 COMMENT '0 RUNNABLE, 1 WAIT, 2 PAUSE, 3 END',
    is_deleted INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_flow_task_code (flow_code, flow),
    KEY idx_flow_task_status (status, update_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS flow_run (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    flow VARCHAR(64) NOT NULL,
    flow_code VARCHAR(64) NOT NULL,
    node VARCHAR(64) NOT NULL COMMENT 'START, a node id of the definition, or END',
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_flow_run_code (flow_code, flow)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS flow_run_track (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    flow VARCHAR(64) NOT NULL,
    flow_code VARCHAR(64) NOT NULL,
    node VARCHAR(64) NOT NULL,
    result VARCHAR(16) COMMENT 'OK, YES, NO, NEXT, ERROR, RETRY, UNVERIFIED, WAIT, PAUSE, END',
    message VARCHAR(2000),
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_time DATETIME(3) DEFAULT CURRENT_TIMESTAMP(3),
    KEY idx_flow_run_track_code (flow_code, flow)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
