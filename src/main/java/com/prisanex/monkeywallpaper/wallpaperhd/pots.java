/*
 * Holds values in public fields only: nine strings, five longs, then three more strings. With no
 * declared constructor or methods, each field stays null or zero until a caller assigns it.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

public class pots {
    public String cleavage11;
    public String cleavage12;
    public String cleavage21;
    public String cleavage22;
    public String cleavage31;
    public String cleavage32;
    public String cleavage41;
    public String cleavage42;
    public String resolved;

    public long auditions;
    public long rodgers;
    public long omswaroop;
    public long morton;
    public long natl;
    public String muwafaq;
    public String proc;
    public String talking;
}
