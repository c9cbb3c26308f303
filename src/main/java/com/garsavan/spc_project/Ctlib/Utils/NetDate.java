package com.garsavan.spc_project.Ctlib.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as header text.
 */
public class NetDate {
    /**
     * Today, such as "2020年01月31日 星期五".
     */
    public static String StringData() {
        return new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(new Date());
    }
}
