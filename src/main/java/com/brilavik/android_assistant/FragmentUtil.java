package com.brilavik.android_assistant;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragmentに関するメソッドを集めたユーティリティクラス。
 */
public class FragmentUtil {

    /**
     * The default is used when there are no arguments or the key holds no string.
     */
    public static String getStringFromArguments(Fragment fragment, String key, String... opt_defaultValues) {
        Bundle bundle = fragment.getArguments();
        if (null == bundle) {
            if (0 != opt_defaultValues.length) {
                return opt_defaultValues[0];
            }
            return null;
        }
        return bundle.getString(key, (0 != opt_defaultValues.length) ? opt_defaultValues[0] : null);
    }

}
