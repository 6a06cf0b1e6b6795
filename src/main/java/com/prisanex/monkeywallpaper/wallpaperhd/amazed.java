package com.prisanex.monkeywallpaper.wallpaperhd;

/**
 * One ad slot's settings, parsed from a config entry written as
 * "network,adUnit,maxShows,maxClicks,minLoadCount,cycleLoadCount,maxAdCount,delayMillis": the
 * daily show and click caps, mayShow's load counts, and the delay before the ad. An entry without
 * eight parts leaves the strings empty and the numbers 0; a number that does not parse throws.
 */
public class amazed {
    public String network = "";
    public String adUnit = "";
    public long maxShows;
    public long maxClicks;
    public long minLoadCount;
    public long cycleLoadCount;
    public long maxAdCount;
    public long delayMillis;

    public amazed(String entry) {
        String[] parts = entry.split(",");
        if (parts.length == 8) {
            network = parts[0];
            adUnit = parts[1];
            maxShows = Long.parseLong(parts[2]);
            maxClicks = Long.parseLong(parts[3]);
            minLoadCount = Long.parseLong(parts[4]);
            cycleLoadCount = Long.parseLong(parts[5]);
            maxAdCount = Long.parseLong(parts[6]);
            delayMillis = Long.parseLong(parts[7]);
        }
    }
}
