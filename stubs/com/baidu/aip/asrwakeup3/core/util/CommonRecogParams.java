// Stand-in for com.baidu.aip.asrwakeup3.core.util.CommonRecogParams (Baidu's sample helper, not
// served): the recognition parameters are the entries of the given SharedPreferences.
package com.baidu.aip.asrwakeup3.core.util;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class CommonRecogParams {

    public Map<String, Object> fetch(SharedPreferences sp) {
        return new HashMap<String, Object>(sp.getAll());
    }
}
