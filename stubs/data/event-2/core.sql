-- A small event: a map and the exhibitors, no interface elements, default colours.
CREATE TABLE Navigation (NavID INTEGER PRIMARY KEY, PageID INTEGER, Name TEXT NOT NULL, IsDefault INTEGER NOT NULL, PageOrder INTEGER NOT NULL,
  PageType TEXT, IsVisible INTEGER NOT NULL, FAIcon TEXT, CustomIcon TEXT, AdditionalInfo TEXT);
INSERT INTO Navigation VALUES (21, 1, 'Floor plan', 1, 1, 'Maps', 1, 'fa-map', NULL, NULL);
INSERT INTO Navigation VALUES (22, 2, 'Exhibitors', 0, 2, 'Exhibitors', 1, 'fa-building', NULL, NULL);

CREATE TABLE Interface (_id INTEGER PRIMARY KEY, Type TEXT NOT NULL, Value TEXT);

CREATE TABLE Setting (_id INTEGER PRIMARY KEY, Name TEXT NOT NULL, Value TEXT);
INSERT INTO Setting VALUES (1, 'DBGUID', 'c0ffee00-0002-4e1a-9d2b-000000000002');
