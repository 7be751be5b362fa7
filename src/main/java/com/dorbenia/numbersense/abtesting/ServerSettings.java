/*
 * Reports whether the shared IAPHelper instance has its debug purchase flag set.
 */
package com.dorbenia.numbersense.abtesting;

import com.dorbenia.iap.IAPHelper;

public class ServerSettings {

    public static boolean isDebugIAP()
    {
        if (IAPHelper.getInstance().isDebugIAP){
            return true;
        }

        return false;
    }

}
