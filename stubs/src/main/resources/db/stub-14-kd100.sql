-- Stand-in Kuaidi100: the tracking nodes of each waybill (company code + number); state as Kuaidi100's (0 in transit, 3 signed, ...).
CREATE TABLE IF NOT EXISTS kd100_track (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  com VARCHAR(64) NOT NULL,
  num VARCHAR(128) NOT NULL,
  track_time DATETIME NOT NULL,
  context VARCHAR(1000) NOT NULL,
  location VARCHAR(255) NULL,
  state VARCHAR(8) NOT NULL DEFAULT '0',
  KEY idx_kd100_track_num (com, num, track_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
