package unnamed;

/**
 * Maps a variant string to a flag drawable, an alternate flag drawable or a country name string,
 * keyed on its first two characters. The three switches list the same keys, so a code added to one
 * belongs in all three, or it falls to the unknown resource in the others.
 */
public class CountryCodes {

    /**
     * Only the first two characters are used, so "us" and "us_west" both give the United States
     * flag. variant must be non-null and at least two characters long: substring(0,2) throws
     * NullPointerException on null and StringIndexOutOfBoundsException on "" or "u".
     */
    public static int getFlagResource(String variant) {

        // Matching is case-sensitive, so "US" or "Us" matches no case and returns the unknown
        // drawable.
        switch(variant.substring(0,2)) {
            case "ae": return R.drawable.ae; // UAE
            case "al": return R.drawable.al; // Albania
            case "am": return R.drawable.am; // Armenia
            case "ar": return R.drawable.ar; // Argentina
            case "at": return R.drawable.at; // Austria
            case "au": return R.drawable.au; // Australia
            case "az": return R.drawable.az; // Azerbaijan
            case "be": return R.drawable.be; // Belgium
            case "bg": return R.drawable.bg; // Bulgaria
            case "br": return R.drawable.br; // Brazil
            case "by": return R.drawable.by; // Belarus
            case "ca": return R.drawable.ca; // Canada
            case "ch": return R.drawable.ch; // Switzerland
            case "cl": return R.drawable.cl; // Chile
            case "cn": return R.drawable.cn; // China
            case "co": return R.drawable.co; // Colombia
            case "cy": return R.drawable.cy; // Cyprus
            case "cz": return R.drawable.cz; // Czech Republic
            case "de": return R.drawable.de; // Germany
            case "dk": return R.drawable.dk; // Denmark
            case "ec": return R.drawable.ec; // Ecuador
            case "ee": return R.drawable.ee; // Estonia
            case "es": return R.drawable.es; // Spain
            case "fi": return R.drawable.fi; // Finland
            case "fr": return R.drawable.fr; // France
            case "ge": return R.drawable.ge; // Georgia
            case "gr": return R.drawable.gr; // Greece
            case "hk": return R.drawable.hk; // Hong Kong
            case "hu": return R.drawable.hu; // Hungary
            case "id": return R.drawable.id; // Indonesia
            case "ie": return R.drawable.ie; // Ireland
            case "il": return R.drawable.il; // Israel
            case "in": return R.drawable.in; // India
            case "is": return R.drawable.is; // Iceland
            case "it": return R.drawable.it; // Italy
            case "jp": return R.drawable.jp; // Japan
            case "kr": return R.drawable.kr; // South Korea
            case "kz": return R.drawable.kz; // Kazakhstan
            case "lk": return R.drawable.lk; // Sri Lanka
            case "lt": return R.drawable.lt; // Lithuania
            case "lu": return R.drawable.lu; // Luxembourg
            case "lv": return R.drawable.lv; // Latvia
            case "md": return R.drawable.md; // Moldova (Republic of)
            case "mx": return R.drawable.mx; // Mexico
            case "my": return R.drawable.my; // Malaysia
            case "nl": return R.drawable.nl; // Netherlands
            case "no": return R.drawable.no; // Norway
            case "nz": return R.drawable.nz; // New Zealand
            case "pa": return R.drawable.pa; // Panama
            case "pl": return R.drawable.pl; // Poland
            case "pt": return R.drawable.pt; // Portugal
            case "ro": return R.drawable.ro; // Romania
            case "ru": return R.drawable.ru; // Russian Federation
            case "se": return R.drawable.se; // Sweden
            case "sg": return R.drawable.sg; // Singapore
            case "si": return R.drawable.si; // Slovenia
            case "sk": return R.drawable.sk; // Slovakia (Slovak Republic)
            case "th": return R.drawable.th; // Thailand
            case "tn": return R.drawable.tn; // Tunisia
            case "tr": return R.drawable.tr; // Turkey (Republic) (Turkiye)
            case "tw": return R.drawable.tw; // Taiwan
            case "ua": return R.drawable.ua; // Ukraine
            case "uk": return R.drawable.uk; // United Kingdom (Great Britain)
            case "us": return R.drawable.us; // United States
            case "vn": return R.drawable.vn; // Vietnam
            case "wo": return R.drawable.cn; // Worldwide
            case "za": return R.drawable.za; // South Africa
            // Any two-letter prefix not listed lands here rather than throwing, including a real
            // country code such as "fj".
            default: return R.drawable.unknown;
        }
    }

    /**
     * Same keys and preconditions as getFlagResource, picking the drawable whose name carries the
     * _alt suffix.
     */
    public static int getFlagResourceAlt(String variant) {

        // Case-sensitive like the other switches, so the prefix must be lowercase to match.
        switch(variant.substring(0,2)) {
            case "ae": return R.drawable.ae_alt; // UAE
            case "al": return R.drawable.al_alt; // Albania
            case "am": return R.drawable.am_alt; // Armenia
            case "ar": return R.drawable.ar_alt; // Argentina
            case "at": return R.drawable.at_alt; // Austria
            case "au": return R.drawable.au_alt; // Australia
            case "az": return R.drawable.az_alt; // Azerbaijan
            case "be": return R.drawable.be_alt; // Belgium
            case "bg": return R.drawable.bg_alt; // Bulgaria
            case "br": return R.drawable.br_alt; // Brazil
            case "by": return R.drawable.by_alt; // Belarus
            case "ca": return R.drawable.ca_alt; // Canada
            case "ch": return R.drawable.ch_alt; // Switzerland
            case "cl": return R.drawable.cl_alt; // Chile
            case "cn": return R.drawable.cn_alt; // China
            case "co": return R.drawable.co_alt; // Colombia
            case "cy": return R.drawable.cy_alt; // Cyprus
            case "cz": return R.drawable.cz_alt; // Czech Republic
            case "de": return R.drawable.de_alt; // Germany
            case "dk": return R.drawable.dk_alt; // Denmark
            case "ec": return R.drawable.ec_alt; // Ecuador
            case "ee": return R.drawable.ee_alt; // Estonia
            case "es": return R.drawable.es_alt; // Spain
            case "fi": return R.drawable.fi_alt; // Finland
            case "fr": return R.drawable.fr_alt; // France
            case "ge": return R.drawable.ge_alt; // Georgia
            case "gr": return R.drawable.gr_alt; // Greece
            case "hk": return R.drawable.hk_alt; // Hong Kong
            case "hu": return R.drawable.hu_alt; // Hungary
            case "id": return R.drawable.id_alt; // Indonesia
            case "ie": return R.drawable.ie_alt; // Ireland
            case "il": return R.drawable.il_alt; // Israel
            case "in": return R.drawable.in_alt; // India
            case "is": return R.drawable.is_alt; // Iceland
            case "it": return R.drawable.it_alt; // Italy
            case "jp": return R.drawable.jp_alt; // Japan
            case "kr": return R.drawable.kr_alt; // South Korea
            case "kz": return R.drawable.kz_alt; // Kazakhstan
            case "lk": return R.drawable.lk_alt; // Sri Lanka
            case "lt": return R.drawable.lt_alt; // Lithuania
            case "lu": return R.drawable.lu_alt; // Luxembourg
            case "lv": return R.drawable.lv_alt; // Latvia
            case "md": return R.drawable.md_alt; // Moldova (Republic of)
            case "mx": return R.drawable.mx_alt; // Mexico
            case "my": return R.drawable.my_alt; // Malaysia
            case "nl": return R.drawable.nl_alt; // Netherlands
            case "no": return R.drawable.no_alt; // Norway
            case "nz": return R.drawable.nz_alt; // New Zealand
            case "pa": return R.drawable.pa_alt; // Panama
            case "pl": return R.drawable.pl_alt; // Poland
            case "pt": return R.drawable.pt_alt; // Portugal
            case "ro": return R.drawable.ro_alt; // Romania
            case "ru": return R.drawable.ru_alt; // Russian Federation
            case "se": return R.drawable.se_alt; // Sweden
            case "sg": return R.drawable.sg_alt; // Singapore
            case "si": return R.drawable.si_alt; // Slovenia
            case "sk": return R.drawable.sk_alt; // Slovakia (Slovak Republic)
            case "th": return R.drawable.th_alt; // Thailand
            case "tn": return R.drawable.tn_alt; // Tunisia
            case "tr": return R.drawable.tr_alt; // Turkey (Republic) (Turkiye)
            case "tw": return R.drawable.tw_alt; // Taiwan
            case "ua": return R.drawable.ua_alt; // Ukraine
            case "uk": return R.drawable.uk_alt; // United Kingdom (Great Britain)
            case "us": return R.drawable.us_alt; // United States
            case "vn": return R.drawable.vn_alt; // Vietnam
            case "wo": return R.drawable.cn_alt; // Worldwide
            case "za": return R.drawable.za_alt; // South Africa
            // Unlisted prefixes share the unknown drawable that getFlagResource uses for its
            // default.
            default: return R.drawable.unknown;
        }
    }

    /**
     * Returns a string resource id rather than text, so callers resolve it through
     * Resources.getString. It has the same non-null, two-character, lowercase preconditions as the
     * flag lookups.
     */
    public static int getCountryNameResource(String variant) {

        // Keys here must stay identical to the two flag switches so that the flag and the name
        // agree for every code.
        switch(variant.substring(0,2)) {
            case "ae": return R.string.ae; // United Arab Emirates
            case "al": return R.string.al; // Albania
            case "am": return R.string.am; // Armenia
            case "ar": return R.string.ar; // Argentina
            case "at": return R.string.at; // Austria
            case "au": return R.string.au; // Australia
            case "az": return R.string.az; // Azerbaijan
            case "be": return R.string.be; // Belgium
            case "bg": return R.string.bg; // Bulgaria
            case "br": return R.string.br; // Brazil
            case "by": return R.string.by; // Belarus
            case "ca": return R.string.ca; // Canada
            case "ch": return R.string.ch; // Switzerland
            case "cl": return R.string.cl; // Chile
            case "cn": return R.string.cn; // China
            case "co": return R.string.co; // Colombia
            case "cy": return R.string.cy; // Cyprus
            case "cz": return R.string.cz; // Czech Republic
            case "de": return R.string.de; // Germany
            case "dk": return R.string.dk; // Denmark
            case "ec": return R.string.ec; // Ecuador
            case "ee": return R.string.ee; // Estonia
            case "es": return R.string.es; // Spain
            case "fi": return R.string.fi; // Finland
            case "fr": return R.string.fr; // France
            case "ge": return R.string.ge; // Georgia
            case "gr": return R.string.gr; // Greece
            case "hk": return R.string.hk; // Hong Kong
            case "hu": return R.string.hu; // Hungary
            case "id": return R.string.id; // Indonesia
            case "ie": return R.string.ie; // Ireland
            case "il": return R.string.il; // Israel
            case "in": return R.string.in; // India
            case "is": return R.string.is; // Iceland
            case "it": return R.string.it; // Italy
            case "jp": return R.string.jp; // Japan
            case "kr": return R.string.kr; // South Korea
            case "kz": return R.string.kz; // Kazakhstan
            case "lk": return R.string.lk; // Sri Lanka
            case "lt": return R.string.lt; // Lithuania
            case "lu": return R.string.lu; // Luxembourg
            case "lv": return R.string.lv; // Latvia
            case "md": return R.string.md; // Moldova (Republic of)
            case "mx": return R.string.mx; // Mexico
            case "my": return R.string.my; // Malaysia
            case "nl": return R.string.nl; // Netherlands
            case "no": return R.string.no; // Norway
            case "nz": return R.string.nz; // New Zealand
            case "pa": return R.string.pa; // Panama
            case "pl": return R.string.pl; // Poland
            case "pt": return R.string.pt; // Portugal
            case "ro": return R.string.ro; // Romania
            case "ru": return R.string.ru; // Russian Federation
            case "se": return R.string.se; // Sweden
            case "sg": return R.string.sg; // Singapore
            case "si": return R.string.si; // Slovenia
            case "sk": return R.string.sk; // Slovakia (Slovak Republic)
            case "th": return R.string.th; // Thailand
            case "tn": return R.string.tn; // Tunisia
            case "tr": return R.string.tr; // Turkey (Republic)
            case "tw": return R.string.tw; // Taiwan
            case "ua": return R.string.ua; // Ukraine
            case "uk": return R.string.uk; // United Kingdom (Great Britain)
            case "us": return R.string.us; // United States of America
            case "vn": return R.string.vn; // Vietnam
            case "wo": return R.string.wo; // Worldwide
            case "za": return R.string.za; // South Africa
            // Unlisted prefixes give the unknown string, so every call that gets past substring
            // returns a usable id.
            default: return R.string.unknown;
        }
    }
}
