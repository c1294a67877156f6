/*
 * Reads and writes one string setting in the private "USER PREFS" preferences file under the key
 * held in Agrement, reusing one editor made in the constructor.
 */
package com.app.hdvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static final String USER_PREFS = "USER PREFS";
    public SharedPreferences appSharedPref;
    public SharedPreferences.Editor prefEditor;
    public String Agrement="Agrement";



    public AppPrefs(Context context) {
        this.appSharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefEditor = appSharedPref.edit();
    }

    public String getAgrement() {
        // Returns an empty string until setAgrement has stored a value.
        return appSharedPref.getString(Agrement, "");
    }

    public void setAgrement(String ratetext) {
        prefEditor.putString(Agrement, ratetext).commit();
    }






}
