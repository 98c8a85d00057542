// Stand-in for the analytics SDK's reporter: custumEvent writes the event and its fields to the log.
package com.weltazo.tool;

import android.util.Log;

import java.util.HashMap;

public class GamerCenter {
    public void custumEvent(String name, HashMap<String, String> fields) {
        Log.i("Gamer", name + " " + fields);
    }
}
