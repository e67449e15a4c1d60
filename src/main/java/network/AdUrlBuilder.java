package network;

import android.app.Activity;

import ads.AdBase;
import ads.AdParams;

import com.soldanex.gan.internal.AdRequestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Fills the {...} placeholders of the URL templates the ad server hands out at register time:
 * {devkey} the placement id, {info} the device query string, {zone}, {format}, {prefetch},
 * {rank} the ad's rank, {event} a progress event, {add} the ad's own addition from the ad list,
 * {random} a cache buster and {checksum}. A null template or a missing placement gives null,
 * which callers treat as "don't send".
 */
public final class AdUrlBuilder {

    /**
     * java.util.Random is thread-safe, so one shared instance serves every caller.
     */
    private static final Random random = new Random();

    /**
     * The register URL.
     */
    public static String build(String template, String placementId, Activity activity) {
        // An empty placement id counts as missing, so no URL is built.
        if (template == null || placementId == null || placementId.isEmpty() || activity == null) {
            return null;
        }
        // The same number fills {random} and goes into the checksum, e.g. placement "p1" and cache
        // buster "42" hash "p142".
        String cb = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        String url = fill(template, "devkey", placementId);
        // Inserted as is, without the URL encoding that fill applies to every other value.
        url = url.replace("{info}", String.valueOf(AdRequestHelper.buildQueryString(activity)));
        url = fill(url, "random", cb);
        return fill(url, "checksum", AdRequestHelper.md5Hex(placementId + cb));
    }

    /**
     * The ad list URL, for banners and interstitials.
     */
    public static String build(String template, String placementId, String zone, String format, boolean prefetch,
            Activity activity) {
        // Runs the register fill first, so {devkey}, {info}, {random} and {checksum} are set here
        // too, and its null passes straight on.
        String url = build(template, placementId, activity);
        if (url == null) {
            return null;
        }
        url = fill(url, "zone", zone);
        url = fill(url, "format", format);
        return fill(url, "prefetch", prefetch ? "1" : "0");
    }

    public static String buildEventUrl(String template, int rank, AdParams params, String event) {
        if (template == null || params == null) {
            return null;
        }
        // {event} is filled after the rank, zone, addition and cache buster. A null template or
        // null params gives null.
        return fill(buildUrl(template, rank, params, params.getVastEventAdditionOrDefault("")), "event", event);
    }

    public static String buildImpressionUrl(String template, int rank, AdParams params) {
        return params == null ? null : buildUrl(template, rank, params, params.getImpressionAdditionOrDefault(""));
    }

    public static String buildClickUrl(String template, int rank, AdParams params) {
        return params == null ? null : buildUrl(template, rank, params, params.getClickAdditionOrDefault(""));
    }

    public static String buildUrl(String template, AdBase adapter, AdParams params) {
        // The adapter's id goes into the {rank} slot, and {add} stays empty.
        return params == null ? null : buildUrl(template, adapter.getId(), params, "");
    }

    private static String buildUrl(String template, int rank, AdParams params, String add) {
        if (template == null) {
            return null;
        }
        String url = fill(template, "rank", String.valueOf(rank));
        // The override id when one is set, else the ad's own id.
        url = fill(url, "zone", params.getOverrideIdOrDefault(params.getId()));
        // Unlike the other values, the addition is not URL encoded.
        url = url.replace("{add}", add);
        return fill(url, "random", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
    }

    private static String fill(String template, String name, String value) {
        try {
            // Replaces every occurrence, and a null value becomes empty. Every JVM supports UTF-8,
            // so the catch does not run in practice.
            return template.replace("{" + name + "}", URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return template;
        }
    }
}
