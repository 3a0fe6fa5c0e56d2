/*
 * Holds process-wide static state that the activities read and write instead of passing extras.
 * The state covers the loaded typefaces, the chosen font, font size and colour, the current
 * section, the selected content row, prayer-time hours and minutes, date strings, screen size and
 * first-run flags. A list screen writes a field such as mohtavaId and then starts a detail screen
 * that reads it, so the write must happen before the start. Every field lives only as long as the
 * process and resets to its initializer when the process restarts.
 */
package ir.norvorio.modafeaneharam;

import android.graphics.Typeface;
import android.media.MediaPlayer;

public class GlobalVar
{
    /**
     * These start null and must be assigned before a detail screen passes them to setTypeface
     * according to ghalam_entekhab_shodeh_.
     */
    public static Typeface BNazanin_font;
    public static Typeface BHoma_font;
    public static Typeface BMitra_font;
    public static Typeface BMitraBd_font;
    public static  Typeface BRoya_font;
    public static Typeface BRoyaBd_font;
    public static Typeface BTir_font;
    public static Typeface BTitrBd_font;
    public static Typeface BNaznnBd_font;
    public static Typeface BTraffic_font;
    public static Typeface BTrafcBd_font;
    public static Typeface BYekan_font;

    /**
     * Font size in sp; 0 means keep the size from the layout, because the detail screens call
     * setTextSize only when this is nonzero.
     */
    public static int ghalam_anzadeh_entekhab_shodeh = 0;

    /**
     * Each code equals the constant's ordinal, 0 to 7, so code and ordinal stay interchangeable
     * only while the declaration order is kept.
     */
    public static enum ghalam_rang  {
        abi(0),
        banafsh(1),
        ghermez(2),
        piazi(3),
        sabz(4),
        soorati(5),
        zard(6),
        meshki(7);

        private final int code;

        ghalam_rang(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Starts at meshki, the one constant that the rang enum below lacks.
     */
    public static GlobalVar.ghalam_rang ghalam_rang_ = GlobalVar.ghalam_rang.meshki;

    /**
     * Codes follow declaration order, which differs from the order of the Typeface fields above,
     * so a code is not a position in that field list. The detail screens switch on the constant,
     * and BNaznnBd_font, BMitraBd_font, BRoyaBd_font and BTrafcBd_font have no case there, so
     * choosing one of them leaves the layout's typeface in place.
     */
    public static enum ghalam_entekhab_shodeh  {
        BHoma_font(0),
        BNazanin_font(1),
        BNaznnBd_font(2),
        BMitra_font(3),
        BMitraBd_font(4),
        BRoya_font(5),
        BRoyaBd_font(6),
        BTir_font(7),
        BTitrBd_font(8),
        BTrafcBd_font(9),
        BTraffic_font(10),
        BYekan_font(11);

        private final int code;

        ghalam_entekhab_shodeh(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Default font choice.
     */
    public static GlobalVar.ghalam_entekhab_shodeh ghalam_entekhab_shodeh_ = GlobalVar.ghalam_entekhab_shodeh.BNazanin_font;


    /**
     * Current section; list screens overwrite bakhsh_ in onCreate, for example ketab and soat.
     */
    public static enum bakhsh  {
        modafeaneharam(0),
        film(1),
        ax(2),
        soat(3),
        ketab(4);

        private final int code;

        bakhsh(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static GlobalVar.bakhsh bakhsh_ = GlobalVar.bakhsh.modafeaneharam;


    public static String bakhshFarsi;


    public static enum forooshgah_haye_android  {
        cafebazaar(0),
        myket(1),
        iranapps(2),
        cando(3),
        avvalmarket(4),
        hamrahavval(5),
        azad(6);

        private final int code;

        forooshgah_haye_android(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Has no initializer, so it is null until assigned.
     */
    public static GlobalVar.forooshgah_haye_android forooshgah_haye_android_;

    public static enum rang  {
        abi(0),
        banafsh(1),
        ghermez(2),
        piazi(3),
        sabz(4),
        soorati(5),
        zard(6);

        private final int code;

        rang(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static GlobalVar.rang rang_;

    /**
     * Written by a list screen's click handler just before it starts the detail screen, which
     * reads it to build its SQL query and, for books, the image asset name.
     */
    public static int mohtavaId;
    public static String mohtavaGuid;
    public static String mohtavaMatn;

    /**
     * Each prayer time is split into an hour field here and a matching minute field below.
     */
    public static int owghat_sharei_sobh_saat;
    public static int owghat_sharei_maghreb_saat;
    public static int owghat_sharei_tolooe_saat;
    public static int owghat_sharei_zohr_saat;
    public static int owghat_sharei_ghoroob_saat;
    public static int owghat_sharei_asr_saat;
    public static int owghat_sharei_esha_saat;

    public static int owghat_sharei_sobh_daghigheh;
    public static int owghat_sharei_maghreb_daghigheh;
    public static int owghat_sharei_tolooe_daghigheh;
    public static int owghat_sharei_zohr_daghigheh;
    public static int owghat_sharei_ghoroob_daghigheh;
    public static int owghat_sharei_asr_daghigheh;
    public static int owghat_sharei_esha_daghigheh;

    public static int maxCounterAx = 0;
    public static boolean shesh_mah_avval = false;
    public static String saalJari;
    public static int saalJariMiladi;
    public static String mahJari;
    public static int mahJariMiladi;
    public static String roozJari;
    public static int roozJariMiladi;
    public static int ekhtelafBaRoozJari = 0;
    /**
     * One MediaPlayer shared by the whole process, null until some screen creates it.
     */
    public static MediaPlayer mp = null;
    public static String mahRooz;
    public static String tarikh6Harfi;
    public static String macaddress;
    public static String shenasehAmaliatId;


    /**
     * Both flags start true on every process start, since they are not persisted here.
     */
    public static boolean avvalin_ejra = true;
    public static boolean avvalin_ejra_payam_cafebazaar = true;

    public static String matnPaeinPayam;
    public static String matnBalayePayam;

    /**
     * Read by MatnShohadaActivity to size its header as a percentage of the screen; while they are
     * 0 that header gets zero size.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static String rahianNoorNaghshehName;


}
