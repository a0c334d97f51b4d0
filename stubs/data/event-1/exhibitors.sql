-- Exhibitors of the sample event; BoothID is the exhibitor's id (ads, map objects and products refer to it). Booths 101-106 are on map 1.
CREATE TABLE Exhibitor (BoothID INTEGER PRIMARY KEY, ExhibitorName TEXT NOT NULL, BoothLabel TEXT, Description TEXT, LogoImageName TEXT,
  Website TEXT, Phone TEXT, Email TEXT, MapID INTEGER);
INSERT INTO Exhibitor VALUES (101, 'Robotics Lab', 'A1', 'Robot arms and kits for workshops and schools.', 'logo-101.png', 'https://example.com/robotics', '+1 555 0101', 'hello@robotics.example.com', 1);
INSERT INTO Exhibitor VALUES (102, 'Green Energy', 'A2', 'Solar panels for halls and homes.', 'logo-102.png', 'https://example.com/green', NULL, 'info@green.example.com', 1);
INSERT INTO Exhibitor VALUES (103, 'Cloud Works', 'A3', 'Fleet consoles and battery packs.', NULL, 'https://example.com/cloud', '+1 555 0103', NULL, 1);
INSERT INTO Exhibitor VALUES (104, 'Print House', 'A4', 'Printing for events and shops.', 'logo-104.png', NULL, '+1 555 0104', 'sales@print.example.com', 1);
INSERT INTO Exhibitor VALUES (105, 'Design Tools', 'A5', 'Drawing software for makers.', 'logo-105.png', 'https://example.com/design', NULL, NULL, 1);
INSERT INTO Exhibitor VALUES (106, 'Maker Supplies', 'A6', NULL, NULL, NULL, NULL, NULL, 1);

-- Categories; a row with a ParentCategoryID is a sub-category of that row. Links put an exhibitor (BoothID) in a category.
CREATE TABLE ExhibitorCategory (CategoryID INTEGER PRIMARY KEY, ParentCategoryID INTEGER, Name TEXT NOT NULL);
INSERT INTO ExhibitorCategory VALUES (1, NULL, 'Hardware');
INSERT INTO ExhibitorCategory VALUES (11, 1, 'Robotics');
INSERT INTO ExhibitorCategory VALUES (12, 1, 'Energy');
INSERT INTO ExhibitorCategory VALUES (2, NULL, 'Software');
INSERT INTO ExhibitorCategory VALUES (21, 2, 'Cloud');
INSERT INTO ExhibitorCategory VALUES (22, 2, 'Design');
INSERT INTO ExhibitorCategory VALUES (3, NULL, 'Services');

CREATE TABLE ExhibitorCategoryLink (CategoryID INTEGER NOT NULL, BoothID INTEGER NOT NULL);
INSERT INTO ExhibitorCategoryLink VALUES (1, 106);
INSERT INTO ExhibitorCategoryLink VALUES (11, 101);
INSERT INTO ExhibitorCategoryLink VALUES (12, 102);
INSERT INTO ExhibitorCategoryLink VALUES (12, 103);
INSERT INTO ExhibitorCategoryLink VALUES (21, 103);
INSERT INTO ExhibitorCategoryLink VALUES (22, 105);
INSERT INTO ExhibitorCategoryLink VALUES (3, 104);
