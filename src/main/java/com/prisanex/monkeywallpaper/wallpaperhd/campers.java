package com.prisanex.monkeywallpaper.wallpaperhd;

/**
 * The versioned config record kept in the Firebase database: chidananda is the version and
 * shoulders the config. The database maps records by their public fields.
 */
public class campers {
    public long chidananda;
    public pots shoulders;
}
