-- Stand-in HJ ERP pharmacist sign flows (SIGNING until the pharmacist signs: SIGNED / REJECTED).
CREATE TABLE IF NOT EXISTS hjerp_pharmacist_sign (
  sign_flow_id VARCHAR(64) NOT NULL PRIMARY KEY,
  pharmacist_code VARCHAR(64) NULL,
  name VARCHAR(128) NULL,
  id_card_no VARCHAR(64) NULL,
  request_id VARCHAR(64) NULL,
  sign_status VARCHAR(16) NOT NULL DEFAULT 'SIGNING',
  sign_name_file_id VARCHAR(128) NULL,
  sign_pdf_file_id VARCHAR(128) NULL,
  sign_pdf_url VARCHAR(512) NULL,
  create_time DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
