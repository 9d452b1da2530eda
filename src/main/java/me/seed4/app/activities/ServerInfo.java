/*
 * Maps a server short name to Android resource IDs using only its first two characters. One method
 * picks a string resource for the display name and the other picks a drawable for the flag. Both
 * switch on the same two-letter codes in the same order, and both fall back to an "unknown"
 * resource when the prefix matches none. A code added to one switch therefore needs the matching
 * case in the other to keep names and flags paired. Neither method keeps state, and callers still
 * resolve the returned IDs through Android.
 */
package me.seed4.app.activities;

import me.seed4.app.R;

/**
 * Holds no fields; both methods are pure lookups on their argument.
 */
public class ServerInfo {
    /**
     * Get server name.
     *
     * @param shortname of the server
     * @return server name
     */
    public static int nameByShortName(final String shortname) {
        // Returned when the prefix matches no case below, so an unrecognised server still gets a
        // name instead of an error.
        int name = R.string.server_unknown;

        // Only the first two characters decide the result, and anything after them is ignored. A
        // shortname shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException, and null throws NullPointerException, so callers must
        // pass at least two characters.
        final String country = shortname.substring(0, 2);
        // A String switch compares with equals, so matching is case-sensitive: a shortname
        // starting with "us" maps to server_us, while one starting with "US" falls through to
        // server_unknown.
        switch (country) {
        case "au":
            name = R.string.server_au;
            break;
        case "ca":
            name = R.string.server_ca;
            break;
        case "de":
            name = R.string.server_de;
            break;
        case "es":
            name = R.string.server_es;
            break;
        case "fr":
            name = R.string.server_fr;
            break;
        case "hk":
            name = R.string.server_hk;
            break;
        case "is":
            name = R.string.server_is;
            break;
        case "it":
            name = R.string.server_it;
            break;
        case "jp":
            name = R.string.server_jp;
            break;
        case "kz":
            name = R.string.server_kz;
            break;
        case "my":
            name = R.string.server_my;
            break;
        case "nl":
            name = R.string.server_nl;
            break;
        case "ru":
            name = R.string.server_ru;
            break;
        case "se":
            name = R.string.server_se;
            break;
        case "sg":
            name = R.string.server_sg;
            break;
        case "th":
            name = R.string.server_th;
            break;
        case "ua":
            name = R.string.server_ua;
            break;
        case "uk":
            name = R.string.server_uk;
            break;
        case "us":
            name = R.string.server_us;
            break;
        case "kr":
            name = R.string.server_kr;
            break;
        case "mx":
            name = R.string.server_mx;
            break;
        case "il":
            name = R.string.server_il;
            break;
        case "br":
            name = R.string.server_br;
            break;
        case "ch":
            name = R.string.server_ch;
            break;
        case "in":
            name = R.string.server_in;
            break;
        case "tr":
            name = R.string.server_tr;
            break;
        case "be":
            name = R.string.server_be;
            break;
        case "bg":
            name = R.string.server_bg;
            break;
        case "ro":
            name = R.string.server_ro;
            break;
        case "hu":
            name = R.string.server_hu;
            break;
        case "pl":
            name = R.string.server_pl;
            break;
        case "tw":
            name = R.string.server_tw;
            break;
        case "lv":
            name = R.string.server_lv;
            break;
        }
        // This is a resource ID, not text; resolve it with getString or setText(int).
        return name;
    }

    /**
     * get server icon.
     *
     * @param shortname of the server
     * @return server icon
     */
    public static int iconByShortName(final String shortname) {
        // Fallback flag for prefixes with no case below, mirroring server_unknown in
        // nameByShortName.
        int icon = R.drawable.flag_unknown;

        // Same two-character prefix rule as nameByShortName, with the same exceptions for null
        // input or input shorter than two characters.
        final String country = shortname.substring(0, 2);
        // Keep these cases in step with the switch in nameByShortName. A code present in only one
        // switch would pair a real name with the unknown flag, or the reverse.
        switch (country) {
        case "au":
            icon = R.drawable.flag_au;
            break;
        case "ca":
            icon = R.drawable.flag_ca;
            break;
        case "de":
            icon = R.drawable.flag_de;
            break;
        case "es":
            icon = R.drawable.flag_es;
            break;
        case "fr":
            icon = R.drawable.flag_fr;
            break;
        case "hk":
            icon = R.drawable.flag_hk;
            break;
        case "is":
            icon = R.drawable.flag_is;
            break;
        case "it":
            icon = R.drawable.flag_it;
            break;
        case "jp":
            icon = R.drawable.flag_jp;
            break;
        case "kz":
            icon = R.drawable.flag_kz;
            break;
        case "my":
            icon = R.drawable.flag_my;
            break;
        case "nl":
            icon = R.drawable.flag_nl;
            break;
        case "ru":
            icon = R.drawable.flag_ru;
            break;
        case "se":
            icon = R.drawable.flag_se;
            break;
        case "sg":
            icon = R.drawable.flag_sg;
            break;
        case "th":
            icon = R.drawable.flag_th;
            break;
        case "ua":
            icon = R.drawable.flag_ua;
            break;
        case "uk":
            icon = R.drawable.flag_uk;
            break;
        case "us":
            icon = R.drawable.flag_us;
            break;
        case "kr":
            icon = R.drawable.flag_kr;
            break;
        case "mx":
            icon = R.drawable.flag_mx;
            break;
        case "il":
            icon = R.drawable.flag_il;
            break;
        case "br":
            icon = R.drawable.flag_br;
            break;
        case "ch":
            icon = R.drawable.flag_ch;
            break;
        case "in":
            icon = R.drawable.flag_in;
            break;
        case "tr":
            icon = R.drawable.flag_tr;
            break;
        case "be":
            icon = R.drawable.flag_be;
            break;
        case "bg":
            icon = R.drawable.flag_bg;
            break;
        case "ro":
            icon = R.drawable.flag_ro;
            break;
        case "hu":
            icon = R.drawable.flag_hu;
            break;
        case "pl":
            icon = R.drawable.flag_pl;
            break;
        case "tw":
            icon = R.drawable.flag_tw;
            break;
        case "lv":
            icon = R.drawable.flag_lv;
            break;
        }
        // Drawable resource ID, suitable for ImageView.setImageResource.
        return icon;
    }
}
