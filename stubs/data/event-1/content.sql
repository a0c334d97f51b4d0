-- Native content pages (MenuID = the drawer item's additionalInfo) and the media library.
CREATE TABLE NativeContent (_id INTEGER PRIMARY KEY, MenuID INTEGER NOT NULL, MenuDescription TEXT, MenuText TEXT);
INSERT INTO NativeContent VALUES (1, 1, 'Welcome', '<h2>Welcome to the Summit</h2><p>Three days of talks and workshops. See the <a href="https://example.com/agenda">full agenda</a> online.</p>');
INSERT INTO NativeContent VALUES (2, 2, 'Venue & Travel', '<p>The venue is the Harbour Conference Centre, Hall B.</p><p>How to get there: <a href="https://example.com/venue">directions and parking</a>.</p>');

CREATE TABLE MediaLibrary (_id INTEGER PRIMARY KEY, Title TEXT NOT NULL, Description TEXT, VideoURL TEXT NOT NULL);
INSERT INTO MediaLibrary VALUES (1, 'Opening keynote', 'The welcome talk of day one', 'http://media.example.com/videos/opening-keynote.mp4');
INSERT INTO MediaLibrary VALUES (2, 'Product demo', 'A walk through the new release', 'http://media.example.com/videos/product-demo.mp4');
INSERT INTO MediaLibrary VALUES (3, 'Closing panel', NULL, 'http://media.example.com/videos/closing-panel.mp4');
