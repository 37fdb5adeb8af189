/*
 * Helpers that read and write typed values in one SharedPreferences file named by STAR, plus a
 * confirmation dialog. Each setter opens the file, writes one key and commits synchronously. Each
 * getter returns a fixed default when the key is absent: an empty string, 0 or false.
 */
package com.braritor.models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Utilities {

    /**
     * Every helper uses this as the preferences file name; it is package-private and non-final, so
     * it must hold the same value at each call for reads to see earlier writes.
     */
    static String STAR;

    public static void showAlertConfirmation(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                context);

        alertDialog.setTitle("Confirm ");
        alertDialog.setMessage("Are you sure you want close this?");

        // The positive slot is labelled Cancel and the negative OK; both handlers are empty, so
        // either button only closes the dialog.
        alertDialog.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.show();

    }

    /**
     * used to store the values in shared preferences
     */
    public static void setSharedPreferencesString(Context context, String akey,
                                                  String aValue) {
        // commit() writes to disk synchronously on the calling thread, and its boolean success
        // result is ignored.
        context.getSharedPreferences(STAR, Context.MODE_PRIVATE).edit()
                .putString(akey, aValue).commit();
    }

    public static void setSharedPreferencesLong(Context context, String akey,
                                                long aValue) {
        context.getSharedPreferences(STAR, Context.MODE_PRIVATE).edit()
                .putLong(akey, aValue).commit();
    }

    public static void setSharedPreferencesInt(Context context, String akey,
                                               int aValue) {
        context.getSharedPreferences(STAR, Context.MODE_PRIVATE).edit()
                .putInt(akey, aValue).commit();
    }

    public static void setSharedPreferencesBoolean(Context context,
                                                   String akey, Boolean aValue) {
        context.getSharedPreferences(STAR, Context.MODE_PRIVATE).edit()
                .putBoolean(akey, aValue).commit();
    }

    /**
     * used to retrieve the values from shared preferences
     */
    public static String getSharedPreferencesString(Context context, String akey) {
        return context.getSharedPreferences(STAR, Context.MODE_PRIVATE)
                .getString(akey, "");
    }

    public static Long getSharedPreferencesLong(Context context, String akey) {
        // getLong returns a primitive that is boxed into Long, so the result is never null and is
        // 0 for a missing key.
        return context.getSharedPreferences(STAR, Context.MODE_PRIVATE)
                .getLong(akey, 0);
    }

    public static int getSharedPreferencesInt(Context context, String akey) {
        return context.getSharedPreferences(STAR, Context.MODE_PRIVATE)
                .getInt(akey, 0);
    }

    public static boolean getSharedPreferencesBoolean(Context context,
                                                      String akey) {
        return context.getSharedPreferences(STAR, Context.MODE_PRIVATE)
                .getBoolean(akey, false);
    }

}
