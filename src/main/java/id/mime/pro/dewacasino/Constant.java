/*
 * Holds the fixed endpoints and identifiers the app uses. Most URLs are literal, and several end
 * in id=24, built from GAME_ID. URL_LOGIN and URL_REG_TOKEN are instead built on URL_BACKEND,
 * which the backend.url system property can replace.
 */
package id.mime.pro.dewacasino;

public class Constant {
    public static final String DIRECT_DL_URL = "https://api.backend.example/auth/geturldownload.php?gamename=dewacasino";
    public static final String GAME_CODE = "dwcs";
    public static final String GAME_ID = "24";
    public static final String URL_DOMAIN = "https://api.backend.example/auth/getalldomain.php?id=" + GAME_ID;
    public static final String URL_VERSION = "https://api214.updates.example/version_wl.php?game=dewacasino";
    public static final String URL_END_POINT = "https://api.backend.example/auth/endpoint_url.php?id=" + GAME_ID;
    public static final String URL_INDEX = "https://api.backend.example/indexv2.php?id=" + GAME_ID;
    public static final String GAME_NAME = "dewacasino";

    public static final String URL_IP = "https://api.backend.example/auth/ipos_lnk.php";
    public static final String URL_EXT_DOM = "http://api214.updates.example/apk_poker.php";
    /**
     * Read once, when Constant is first loaded. The property must therefore be set before anything
     * here is used, and later changes never reach URL_LOGIN or URL_REG_TOKEN.
     */
    public static final String URL_BACKEND = System.getProperty("backend.url", "https://api.backend.example");
    public static final String URL_LOGIN = URL_BACKEND + "/external/mime_logincs.php";
    public static final String URL_LOGIN_CONF = "https://api.backend.example/auth/login_conf.php?id=" + GAME_ID;
    public static final String URL_HOST = "api.backend.example";
    public static final String URL_REPORT = "https://api.backend.example/report_web.php";
    public static final String URL_REG_TOKEN = URL_BACKEND + "/external/mime_device.php";
    public static final String URL_PERMISSION = "https://api.backend.example/auth/ask_permission.php?id=" + GAME_ID;
    public static final String URL_DL_APK = "https://api.backend.example/download_skor88.php";
}
