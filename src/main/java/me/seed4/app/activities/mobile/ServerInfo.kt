/*
 * Maps a server name to display resources: a localized label, a small flag and a big flag. Each of
 * the three lookups first cuts the name down to the text before its first dot with getShortName.
 * It then matches that key against a fixed table of two-letter codes plus two work-in entries. A
 * key that matches no branch yields a fallback resource rather than an error, so any string is
 * accepted, including one without a dot. The class holds no state, so every instance gives the
 * same answers.
 */
package me.seed4.app.activities.mobile

import javax.inject.Inject
import me.seed4.app.R

class ServerInfo @Inject constructor(
) {

    /**
     * Returns an R.string ID, not text, so the caller must resolve it, for example with
     * Context.getString, before showing the label. For "de.node" the short name is "de" and the
     * result is R.string.server_de; for "xx.node", or for a bare "de" with no dot, the result is
     * R.string.server_unknown.
     */
    fun nameByShortName(name: String): Int {
        // Matching is exact and case-sensitive, so "DE.node" gives "DE", which hits no branch and
        // falls to server_unknown. The work-in-russia and work-in-china keys have labels of their
        // own here, unlike the flag lookups, which reuse the ru and cn flags for them. All three
        // tables cover the same keys, so a new server key must be added to each of them; otherwise
        // it shows the unknown label or flag.
        return when(getShortName(name)) {
            "work-in-russia" -> R.string.server_work_in_russia
            "ae" -> R.string.server_ae
            "al" -> R.string.server_al
            "am" -> R.string.server_am
            "ar" -> R.string.server_ar
            "at" -> R.string.server_at
            "au" -> R.string.server_au
            "az" -> R.string.server_az
            "be" -> R.string.server_be
            "bg" -> R.string.server_bg
            "bh" -> R.string.server_bh
            "br" -> R.string.server_br
            "by" -> R.string.server_by
            "ca" -> R.string.server_ca
            "ch" -> R.string.server_ch
            "cl" -> R.string.server_cl
            "cn" -> R.string.server_cn
            "co" -> R.string.server_co
            "cy" -> R.string.server_cy
            "cz" -> R.string.server_cz
            "de" -> R.string.server_de
            "dk" -> R.string.server_dk
            "ec" -> R.string.server_ec
            "ee" -> R.string.server_ee
            "es" -> R.string.server_es
            "fi" -> R.string.server_fi
            "fr" -> R.string.server_fr
            "ge" -> R.string.server_ge
            "gr" -> R.string.server_gr
            "hk" -> R.string.server_hk
            "hr" -> R.string.server_hr
            "hu" -> R.string.server_hu
            "id" -> R.string.server_id
            "ie" -> R.string.server_ie
            "il" -> R.string.server_il
            "in" -> R.string.server_in
            "is" -> R.string.server_is
            "it" -> R.string.server_it
            "jp" -> R.string.server_jp
            "kr" -> R.string.server_kr
            "kz" -> R.string.server_kz
            "lk" -> R.string.server_lk
            "lt" -> R.string.server_lt
            "lu" -> R.string.server_lu
            "lv" -> R.string.server_lv
            "md" -> R.string.server_md
            "mx" -> R.string.server_mx
            "my" -> R.string.server_my
            "nl" -> R.string.server_nl
            "no" -> R.string.server_no
            "nz" -> R.string.server_nz
            "pa" -> R.string.server_pa
            "pl" -> R.string.server_pl
            "pt" -> R.string.server_pt
            "ro" -> R.string.server_ro
            "rs" -> R.string.server_rs
            "ru" -> R.string.server_ru
            "sa" -> R.string.server_sa
            "se" -> R.string.server_se
            "sg" -> R.string.server_sg
            "si" -> R.string.server_si
            "sk" -> R.string.server_sk
            "th" -> R.string.server_th
            "tn" -> R.string.server_tn
            "tr" -> R.string.server_tr
            "tw" -> R.string.server_tw
            "ua" -> R.string.server_ua
            "uk" -> R.string.server_uk
            "us" -> R.string.server_us
            "vn" -> R.string.server_vn
            "za" -> R.string.server_za
            "work-in-china" -> R.string.server_work_in_china
            else -> R.string.server_unknown
        }
    }

    /**
     * Returns an R.drawable ID for the small flag, to be passed to an image view or to Resources.
     * It follows the same short-name rules as nameByShortName, so "us.node" yields flag_us and a
     * name without a dot yields flag_unknown.
     */
    fun iconByShortName(name: String): Int {
        // work-in-china and work-in-russia have no flags of their own and map to flag_cn and
        // flag_ru. The order of the branches does not matter because every key is distinct.
        return when(getShortName(name)) {
            "ae" -> R.drawable.flag_ae
            "al" -> R.drawable.flag_al
            "am" -> R.drawable.flag_am
            "ar" -> R.drawable.flag_ar
            "at" -> R.drawable.flag_at
            "au" -> R.drawable.flag_au
            "az" -> R.drawable.flag_az
            "be" -> R.drawable.flag_be
            "bg" -> R.drawable.flag_bg
            "bh" -> R.drawable.flag_bh
            "br" -> R.drawable.flag_br
            "by" -> R.drawable.flag_by
            "ca" -> R.drawable.flag_ca
            "ch" -> R.drawable.flag_ch
            "cl" -> R.drawable.flag_cl
            "cn" -> R.drawable.flag_cn
            "co" -> R.drawable.flag_co
            "cy" -> R.drawable.flag_cy
            "cz" -> R.drawable.flag_cz
            "de" -> R.drawable.flag_de
            "dk" -> R.drawable.flag_dk
            "ec" -> R.drawable.flag_ec
            "ee" -> R.drawable.flag_ee
            "es" -> R.drawable.flag_es
            "fi" -> R.drawable.flag_fi
            "fr" -> R.drawable.flag_fr
            "ge" -> R.drawable.flag_ge
            "gr" -> R.drawable.flag_gr
            "hk" -> R.drawable.flag_hk
            "hr" -> R.drawable.flag_hr
            "hu" -> R.drawable.flag_hu
            "id" -> R.drawable.flag_id
            "ie" -> R.drawable.flag_ie
            "il" -> R.drawable.flag_il
            "in" -> R.drawable.flag_in
            "is" -> R.drawable.flag_is
            "it" -> R.drawable.flag_it
            "jp" -> R.drawable.flag_jp
            "kr" -> R.drawable.flag_kr
            "kz" -> R.drawable.flag_kz
            "lk" -> R.drawable.flag_lk
            "lt" -> R.drawable.flag_lt
            "lu" -> R.drawable.flag_lu
            "lv" -> R.drawable.flag_lv
            "md" -> R.drawable.flag_md
            "mx" -> R.drawable.flag_mx
            "my" -> R.drawable.flag_my
            "nl" -> R.drawable.flag_nl
            "no" -> R.drawable.flag_no
            "nz" -> R.drawable.flag_nz
            "pa" -> R.drawable.flag_pa
            "pl" -> R.drawable.flag_pl
            "pt" -> R.drawable.flag_pt
            "ro" -> R.drawable.flag_ro
            "rs" -> R.drawable.flag_rs
            "ru" -> R.drawable.flag_ru
            "sa" -> R.drawable.flag_sa
            "se" -> R.drawable.flag_se
            "sg" -> R.drawable.flag_sg
            "si" -> R.drawable.flag_si
            "sk" -> R.drawable.flag_sk
            "th" -> R.drawable.flag_th
            "tn" -> R.drawable.flag_tn
            "tr" -> R.drawable.flag_tr
            "tw" -> R.drawable.flag_tw
            "ua" -> R.drawable.flag_ua
            "uk" -> R.drawable.flag_uk
            "us" -> R.drawable.flag_us
            "work-in-china" -> R.drawable.flag_cn
            "work-in-russia" -> R.drawable.flag_ru
            "vn" -> R.drawable.flag_vn
            "za" -> R.drawable.flag_za
            else -> R.drawable.flag_unknown
        }
    }

    /**
     * Big-flag counterpart of iconByShortName: each known key maps to the matching _big drawable,
     * so "fr.node" gives flag_fr_big.
     */
    fun iconBigByShortName(name: String): Int {
        // The two work-in keys reuse flag_cn_big and flag_ru_big, mirroring the small-flag table.
        // Keep the keys here in step with the other two tables.
        return when(getShortName(name)) {
            "ae" -> R.drawable.flag_ae_big
            "al" -> R.drawable.flag_al_big
            "am" -> R.drawable.flag_am_big
            "ar" -> R.drawable.flag_ar_big
            "at" -> R.drawable.flag_at_big
            "au" -> R.drawable.flag_au_big
            "az" -> R.drawable.flag_az_big
            "be" -> R.drawable.flag_be_big
            "bg" -> R.drawable.flag_bg_big
            "bh" -> R.drawable.flag_bh_big
            "br" -> R.drawable.flag_br_big
            "by" -> R.drawable.flag_by_big
            "ca" -> R.drawable.flag_ca_big
            "ch" -> R.drawable.flag_ch_big
            "cl" -> R.drawable.flag_cl_big
            "cn" -> R.drawable.flag_cn_big
            "co" -> R.drawable.flag_co_big
            "cy" -> R.drawable.flag_cy_big
            "cz" -> R.drawable.flag_cz_big
            "de" -> R.drawable.flag_de_big
            "dk" -> R.drawable.flag_dk_big
            "ec" -> R.drawable.flag_ec_big
            "ee" -> R.drawable.flag_ee_big
            "es" -> R.drawable.flag_es_big
            "fi" -> R.drawable.flag_fi_big
            "fr" -> R.drawable.flag_fr_big
            "ge" -> R.drawable.flag_ge_big
            "gr" -> R.drawable.flag_gr_big
            "hk" -> R.drawable.flag_hk_big
            "hr" -> R.drawable.flag_hr_big
            "hu" -> R.drawable.flag_hu_big
            "id" -> R.drawable.flag_id_big
            "ie" -> R.drawable.flag_ie_big
            "il" -> R.drawable.flag_il_big
            "in" -> R.drawable.flag_in_big
            "is" -> R.drawable.flag_is_big
            "it" -> R.drawable.flag_it_big
            "jp" -> R.drawable.flag_jp_big
            "kr" -> R.drawable.flag_kr_big
            "kz" -> R.drawable.flag_kz_big
            "lk" -> R.drawable.flag_lk_big
            "lt" -> R.drawable.flag_lt_big
            "lu" -> R.drawable.flag_lu_big
            "lv" -> R.drawable.flag_lv_big
            "md" -> R.drawable.flag_md_big
            "mx" -> R.drawable.flag_mx_big
            "my" -> R.drawable.flag_my_big
            "nl" -> R.drawable.flag_nl_big
            "no" -> R.drawable.flag_no_big
            "nz" -> R.drawable.flag_nz_big
            "pa" -> R.drawable.flag_pa_big
            "pl" -> R.drawable.flag_pl_big
            "pt" -> R.drawable.flag_pt_big
            "ro" -> R.drawable.flag_ro_big
            "rs" -> R.drawable.flag_rs_big
            "ru" -> R.drawable.flag_ru_big
            "sa" -> R.drawable.flag_sa_big
            "se" -> R.drawable.flag_se_big
            "sg" -> R.drawable.flag_sg_big
            "si" -> R.drawable.flag_si_big
            "sk" -> R.drawable.flag_sk_big
            "th" -> R.drawable.flag_th_big
            "tn" -> R.drawable.flag_tn_big
            "tr" -> R.drawable.flag_tr_big
            "tw" -> R.drawable.flag_tw_big
            "ua" -> R.drawable.flag_ua_big
            "uk" -> R.drawable.flag_uk_big
            "us" -> R.drawable.flag_us_big
            "work-in-china" -> R.drawable.flag_cn_big
            "work-in-russia" -> R.drawable.flag_ru_big
            "vn" -> R.drawable.flag_vn_big
            "za" -> R.drawable.flag_za_big
            else -> R.drawable.flag_unknown
        }
    }

    // Part of the server name before the first dot, or "" if there is none
    private fun getShortName(name: String): String {
        // Only the first dot counts: "uk.a.b" gives "uk", while "work-in-russia.x" gives
        // "work-in-russia" because hyphens do not split the name.
        if (name.contains(".")) {
            // The substring ends just before the dot, so a name that starts with a dot gives an
            // empty key. Like the dotless case, that key matches no table entry.
            return name.substring(0, name.indexOf("."))
        }
        // A name with no dot at all, even a bare "de", is never matched as a key, so every lookup
        // returns its unknown resource.
        return ""
    }
}
