-- Exhibitors of the small event, booths 201-202 on map 10.
CREATE TABLE Exhibitor (BoothID INTEGER PRIMARY KEY, ExhibitorName TEXT NOT NULL, BoothLabel TEXT, Description TEXT, LogoImageName TEXT,
  Website TEXT, Phone TEXT, Email TEXT, MapID INTEGER);
INSERT INTO Exhibitor VALUES (201, 'Paper Press', 'R1', 'Notebooks and printed maps.', NULL, 'https://example.com/paper', NULL, NULL, 10);
INSERT INTO Exhibitor VALUES (202, 'Ink Studio', 'R2', 'Pens and paper.', NULL, NULL, NULL, 'shop@ink.example.com', 10);

CREATE TABLE ExhibitorCategory (CategoryID INTEGER PRIMARY KEY, ParentCategoryID INTEGER, Name TEXT NOT NULL);
INSERT INTO ExhibitorCategory VALUES (1, NULL, 'Stationery');

CREATE TABLE ExhibitorCategoryLink (CategoryID INTEGER NOT NULL, BoothID INTEGER NOT NULL);
INSERT INTO ExhibitorCategoryLink VALUES (1, 201);
INSERT INTO ExhibitorCategoryLink VALUES (1, 202);
