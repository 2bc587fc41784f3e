package util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The settings that the activities save in the default SharedPreferences, read under the keys they are saved with. */
public class AppSettings {

    /**
     * Every setting is read as a string, so each must be saved with putString; on/off flags use
     * "1" and "0".
     */
    private static String get(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static String getCurrencySymbol(Context context) {
        return get(context, "CurrencySymbol", "");
    }

    /** "Currency Code" or "Currency Symbol", as chosen in Settings. */
    public static String getCurrencyFormat(Context context) {
        return get(context, "CurrencyFormat", "");
    }

    /**
     * Returns the same value as getCurrencyFormat.
     */
    public static String getCurrencyDisplay(Context context) {
        return getCurrencyFormat(context);
    }

    /** "Left", "Center" or "Right". */
    public static String getAlignFormat(Context context) {
        return get(context, "ReceiptTextAlignFormat", "");
    }

    /**
     * The default "0" keeps signing off until it is set.
     */
    public static String getSignReceipt(Context context) {
        return get(context, "ChkSignReceipt", "0");
    }

    public static String getPresetSignature(Context context) {
        return get(context, "ChkPresetSignature", "0");
    }

    public static String getTaxTitle(Context context) {
        return get(context, "TaxTitle", "");
    }

    public static String getPhotoEnabled(Context context) {
        return get(context, "PhotoEnabled", "0");
    }
}
