-- Floor maps and the booths drawn on them. Width/Height: the map's size in the units of the booth
-- corners. BoothID is the id of the exhibitor that holds the booth; ExhibitorName and BoothLabel are drawn.
CREATE TABLE Map (MapID INTEGER PRIMARY KEY, Name TEXT NOT NULL, ImageName TEXT NOT NULL, Width REAL NOT NULL, Height REAL NOT NULL);
INSERT INTO Map VALUES (1, 'Hall A', 'hall-a.png', 1000, 700);
INSERT INTO Map VALUES (2, 'Hall B', 'hall-b.png', 800, 600);

CREATE TABLE MapObject (MapObjectID INTEGER PRIMARY KEY, MapID INTEGER NOT NULL, BoothID INTEGER NOT NULL,
  LeftTopX REAL NOT NULL, LeftTopY REAL NOT NULL, RightBottomX REAL NOT NULL, RightBottomY REAL NOT NULL,
  ExhibitorName TEXT NOT NULL, BoothLabel TEXT NOT NULL, LogoImageName TEXT);
INSERT INTO MapObject VALUES (1, 1, 101, 50, 50, 300, 200, 'Robotics Lab', 'A1', 'logo-101.png');
INSERT INTO MapObject VALUES (2, 1, 102, 375, 50, 625, 200, 'Green Energy', 'A2', NULL);
INSERT INTO MapObject VALUES (3, 1, 103, 700, 50, 950, 200, 'Cloud Works', 'A3', NULL);
INSERT INTO MapObject VALUES (4, 1, 104, 50, 500, 300, 650, 'Print House', 'A4', NULL);
INSERT INTO MapObject VALUES (5, 1, 105, 375, 500, 625, 650, 'Design Tools', 'A5', NULL);
INSERT INTO MapObject VALUES (6, 1, 106, 700, 500, 950, 650, 'Maker Supplies', 'A6', NULL);
-- Two exhibitors of Hall A also have a stand in Hall B.
INSERT INTO MapObject VALUES (7, 2, 105, 100, 200, 350, 400, 'Design Tools', 'B1', NULL);
INSERT INTO MapObject VALUES (8, 2, 106, 450, 200, 700, 400, 'Maker Supplies', 'B2', NULL);
