-- The small event's only floor map, with two booths (BoothID = exhibitor id).
CREATE TABLE Map (MapID INTEGER PRIMARY KEY, Name TEXT NOT NULL, ImageName TEXT NOT NULL, Width REAL NOT NULL, Height REAL NOT NULL);
INSERT INTO Map VALUES (10, 'Room 4', 'room-4.png', 600, 400);

CREATE TABLE MapObject (MapObjectID INTEGER PRIMARY KEY, MapID INTEGER NOT NULL, BoothID INTEGER NOT NULL,
  LeftTopX REAL NOT NULL, LeftTopY REAL NOT NULL, RightBottomX REAL NOT NULL, RightBottomY REAL NOT NULL,
  ExhibitorName TEXT NOT NULL, BoothLabel TEXT NOT NULL, LogoImageName TEXT);
INSERT INTO MapObject VALUES (1, 10, 201, 50, 100, 250, 300, 'Paper Press', 'R1', NULL);
INSERT INTO MapObject VALUES (2, 10, 202, 350, 100, 550, 300, 'Ink Studio', 'R2', NULL);
