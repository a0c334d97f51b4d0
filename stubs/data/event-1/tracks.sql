-- Sessions of the sample event over two dates (SessionDate yyyy-MM-dd, StartTime/EndTime HH:mm; the
-- sort ids order them), and two tracks linked to sessions through SessionTrack. Session 6 is in no track.
CREATE TABLE Session (_id INTEGER PRIMARY KEY, SessionID INTEGER NOT NULL, SessionType TEXT, ParentSessionID INTEGER NOT NULL, Title TEXT NOT NULL, Description TEXT NOT NULL, SessionNumber TEXT, RoomNumber TEXT, IsFavorite INTEGER NOT NULL, IsRegistered INTEGER NOT NULL, IsQAEnabled INTEGER NOT NULL, DetailHTML TEXT NOT NULL, SessionDate TEXT NOT NULL, StartTime TEXT NOT NULL, EndTime TEXT NOT NULL, DateSortID INTEGER NOT NULL, TimeSortID INTEGER NOT NULL, Sponsor TEXT, SponsorImage TEXT, MapID INTEGER, SessionRoomX INTEGER, SessionRoomY INTEGER, SavedNote TEXT NOT NULL);
INSERT INTO Session VALUES (1, 1, 'Keynote', 0, 'Opening keynote', 'Welcome and the year ahead.', 'S-101', 'Hall A', 0, 0, 1, '<p>Welcome and <b>the year ahead</b> in robotics.</p>', '2026-03-10', '09:00', '10:00', 1, 900, 'Acme Robotics', NULL, 1, 120, 80, '');
INSERT INTO Session VALUES (2, 2, 'Talk', 0, 'Design for makers', 'Tools that makers love.', 'S-102', 'Room 2', 0, 0, 0, '<p>Tools that makers love.</p>', '2026-03-10', '10:30', '11:30', 1, 1030, NULL, NULL, 1, 300, 200, '');
INSERT INTO Session VALUES (3, 3, 'Talk', 0, 'Robots at work', 'Robots on the factory floor.', 'S-103', 'Room 1', 0, 0, 0, '<p>Robots on the factory floor.</p>', '2026-03-10', '13:00', '14:00', 1, 1300, NULL, NULL, NULL, NULL, NULL, '');
INSERT INTO Session VALUES (4, 4, 'Workshop', 0, 'Building a rover', 'A hands-on workshop.', 'W-201', 'Lab 4', 0, 0, 0, '<p>A <i>hands-on</i> workshop: bring a laptop.</p>', '2026-03-11', '09:00', '11:00', 2, 900, 'Globex', NULL, NULL, NULL, NULL, '');
INSERT INTO Session VALUES (5, 5, 'Talk', 0, 'Shipping products', 'From prototype to shelf.', 'S-202', 'Room 3', 0, 0, 0, '<p>From prototype to shelf.</p>', '2026-03-11', '11:30', '12:30', 2, 1130, NULL, NULL, 1, 200, 300, '');
INSERT INTO Session VALUES (6, 6, 'Panel', 0, 'Closing panel', 'Questions from the floor.', 'P-203', 'Hall A', 0, 0, 1, '<p>Questions from the floor.</p>', '2026-03-11', '15:00', '16:00', 2, 1500, NULL, NULL, 1, 120, 80, '');

CREATE TABLE Track (_id INTEGER PRIMARY KEY, TrackID INTEGER NOT NULL, Name TEXT NOT NULL, SortOrder INTEGER NOT NULL);
INSERT INTO Track VALUES (1, 1, 'Technology', 1);
INSERT INTO Track VALUES (2, 2, 'Design & Product', 2);

CREATE TABLE SessionTrack (_id INTEGER PRIMARY KEY, TrackID INTEGER NOT NULL, SessionID INTEGER NOT NULL);
INSERT INTO SessionTrack VALUES (1, 1, 1);
INSERT INTO SessionTrack VALUES (2, 1, 3);
INSERT INTO SessionTrack VALUES (3, 1, 4);
INSERT INTO SessionTrack VALUES (4, 2, 2);
INSERT INTO SessionTrack VALUES (5, 2, 5);
