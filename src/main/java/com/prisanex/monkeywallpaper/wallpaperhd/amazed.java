package com.prisanex.monkeywallpaper.wallpaperhd;

/**
 * One ad slot's settings, parsed from a config entry written as
 * "network,adUnit,roosevelt,ants,timir,videsh,nitrogen,advisers". An entry without eight parts
 * leaves the strings empty and the numbers 0; a number that does not parse throws.
 */
public class amazed {
    public String diagnosis = "";
    public String enjoyment = "";
    public long roosevelt;
    public long ants;
    public long timir;
    public long videsh;
    public long nitrogen;
    public long advisers;

    public amazed(String entry) {
        String[] parts = entry.split(",");
        if (parts.length == 8) {
            diagnosis = parts[0];
            enjoyment = parts[1];
            roosevelt = Long.parseLong(parts[2]);
            ants = Long.parseLong(parts[3]);
            timir = Long.parseLong(parts[4]);
            videsh = Long.parseLong(parts[5]);
            nitrogen = Long.parseLong(parts[6]);
            advisers = Long.parseLong(parts[7]);
        }
    }
}
