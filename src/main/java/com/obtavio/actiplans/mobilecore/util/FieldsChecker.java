/*
 * Scans a map of validation entries and, when one sits under an empty key, hands its data to the
 * subclass's showAlert and reports failure; otherwise it reports success without alerting.
 */
package com.obtavio.actiplans.mobilecore.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class FieldsChecker {
    public boolean checkIsFilled(HashMap<String, FieldsCheckerData> map) {
        FieldsCheckerData ret = null;
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            String key = (String) iterator.next();
            // A HashMap holds at most one empty key, so the loop stops at the only possible match.
            if (key.length() == 0) {
                ret = map.get(key);
                break;
            }
        } while (true);
        if (ret == null) {
            return true;
        } else {
            showAlert(ret);
            return false;
        }
    }

    public abstract void showAlert(FieldsCheckerData fieldsCheckerData);

    public interface FieldsCheckerAlertDismissListener {
        public void onDismiss();
    }
}
