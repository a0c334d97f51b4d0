-- The event's drawer pages, interface elements and settings (read by the event screen's setup).
-- PageType holds a NavigationPageType name; AdditionalInfo is the content id of a NativeContent page and the link of a Content page.
CREATE TABLE Navigation (NavID INTEGER PRIMARY KEY, PageID INTEGER, Name TEXT NOT NULL, IsDefault INTEGER NOT NULL, PageOrder INTEGER NOT NULL,
  PageType TEXT, IsVisible INTEGER NOT NULL, FAIcon TEXT, CustomIcon TEXT, AdditionalInfo TEXT);
INSERT INTO Navigation VALUES (11, 1, 'Maps', 0, 2, 'Maps', 1, 'fa-map', NULL, NULL);
INSERT INTO Navigation VALUES (12, 2, 'Exhibitors', 1, 5, 'Exhibitors', 1, 'fa-building', NULL, NULL);
INSERT INTO Navigation VALUES (13, 3, 'Sessions', 0, 3, 'Tracks', 1, 'fa-calendar', NULL, NULL);
INSERT INTO Navigation VALUES (14, 4, 'Speakers', 0, 4, 'Speakers', 1, 'fa-microphone', NULL, NULL);
INSERT INTO Navigation VALUES (15, 5, 'Products', 0, 6, 'Products', 1, 'fa-box', NULL, NULL);
INSERT INTO Navigation VALUES (16, 6, 'Welcome', 0, 1, 'NativeContent', 1, 'fa-info-circle', NULL, '1');
INSERT INTO Navigation VALUES (17, 7, 'Venue & Travel', 0, 7, 'NativeContent', 1, NULL, 'venue-icon.png', '2');
INSERT INTO Navigation VALUES (18, 8, 'Videos', 0, 8, 'VideoGallery', 1, 'fa-video', NULL, NULL);
INSERT INTO Navigation VALUES (19, 9, 'Website', 0, 9, 'Content', 1, 'fa-globe', NULL, 'https://example.com/expo');

CREATE TABLE Interface (_id INTEGER PRIMARY KEY, Type TEXT NOT NULL, Value TEXT);
INSERT INTO Interface VALUES (1, 'Masthead', 'masthead-1.png');

-- Name is an EventSettingType stringValue.
CREATE TABLE Setting (_id INTEGER PRIMARY KEY, Name TEXT NOT NULL, Value TEXT);
INSERT INTO Setting VALUES (1, 'DBGUID', 'c0ffee00-0001-4e1a-9d2b-000000000001');
INSERT INTO Setting VALUES (2, 'ThemeColor', '#0A7E8C');
INSERT INTO Setting VALUES (3, 'TitleColor', '#FFFFFF');
INSERT INTO Setting VALUES (4, 'SecondaryThemeColor', '#B2DFDB');
INSERT INTO Setting VALUES (5, 'ExternalEventId', 'EXPO-2026');
