package com.braritor.greenschool;

import android.util.Log;

import com.braritor.models.SafeJSONObject;

public class MenuDataHolder {
    public String title;
    public String action;
    public String image;

    public MenuDataHolder() {

    }

    public MenuDataHolder(String str) {
        title = "";
        action = "";
        image = "";

        Log.e("str", "str = " + str);

        String[] splitValue = str.split("/");
        String text = splitValue[0];
        Log.e("text", "text = " + text);
        Log.e("splitValue", "splitValue = " + splitValue);

        if (splitValue.length > 0) {
            title = splitValue[0];
        }

        if (splitValue.length > 1) {
            action = splitValue[1];
        }

        if (splitValue.length > 2) {
            image = splitValue[2];
        }

        Log.e("strValue", "str = ");
    }

    public SafeJSONObject getObj(String str) {
        SafeJSONObject obj = new SafeJSONObject();

        String[] splitValue = str.split("/");

        if (splitValue.length > 0) {
            title = splitValue[0];
        }

        if (splitValue.length > 1) {
            action = splitValue[1];
        }

        if (splitValue.length > 2) {
            image = splitValue[2];
        }

        obj.putString("title", title);
        obj.putString("action", action);
        obj.putString("image", image);
        return obj;
    }
}
