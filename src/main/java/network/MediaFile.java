/*
 * Holds one VAST media file, filters it for playback and ranks it against the others, so sorting a
 * list puts the preferred file first.
 */
package network;

/**
 * A VAST MediaFile entry. Sorted best first: higher bitrate, then larger picture.
 */
public final class MediaFile implements Comparable<MediaFile> {

    private final String url;
    private final String delivery;
    private final String type;
    private final int width;
    private final int height;
    private final int bitrate;

    public MediaFile(String url, String delivery, String type, int width, int height, int bitrate) {
        this.url = url;
        this.delivery = delivery;
        this.type = type;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    /**
     * True for a progressive download in a format the platform's video player plays.
     */
    public boolean isSupported() {
        if (url == null || url.isEmpty()) {
            return false;
        }
        // A missing delivery counts as progressive, just as a missing type counts as playable.
        if (delivery != null && !delivery.equalsIgnoreCase("progressive")) {
            return false;
        }
        return type == null || type.equalsIgnoreCase("video/mp4") || type.equalsIgnoreCase("video/3gpp")
                || type.equalsIgnoreCase("video/webm");
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(MediaFile other) {
        // Arguments are reversed for descending order: with 800 against 500, compare(500, 800) is
        // negative, so 800 sorts first.
        if (bitrate != other.bitrate) {
            return Integer.compare(other.bitrate, bitrate);
        }
        // Equal bitrates fall back to pixel area, e.g. 1280x720 before 640x360.
        return Integer.compare(other.width * other.height, width * height);
    }
}
