-- Rows a device would hold: stream row 0 carries the terms, then three streams with their items.
INSERT INTO records (type, srv_id, name) VALUES ('stream', '100', 'Terms');
INSERT INTO records (type, srv_id, foreign_key, title, content, extra1, extra2)
  SELECT 'item', '1000', _id, 'Terms of Use', 'Watch for your own enjoyment.<br />The videos belong to their makers.', '', '0'
  FROM records WHERE srv_id = '100';
INSERT INTO records (type, srv_id, name) VALUES ('stream', '101', 'Pune Diaries');
INSERT INTO records (type, srv_id, name) VALUES ('stream', '102', 'Mumbai''''s Nights');
INSERT INTO records (type, srv_id, name) VALUES ('stream', '103', 'College Days');
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 20)
INSERT INTO records (type, srv_id, foreign_key, title, extra1, extra2)
  SELECT 'item', s.srv_id || '-' || n.i, s._id, s.name || ' episode ' || n.i, 'video' || s.srv_id || '_' || n.i,
    CASE WHEN n.i % 5 = 1 THEN '1' ELSE '0' END
  FROM records s, n WHERE s.type = 'stream' AND s.srv_id > '100';
