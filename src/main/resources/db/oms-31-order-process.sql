-- Channel settings (InitializedSoConstant, read at start) for manual order confirmation:
-- orders of channel G3POP are accepted on the third-party platform (pop orderReceive) when confirmed.
INSERT IGNORE INTO dict_code (id, category, code, name, is_available, is_deleted) VALUES
(931101, 'channel_code_bussiness', 'JZT_THIRD_CONFIRM_ORDER_CHANNELS', 'G3POP', 1, 0);
