// Small replacement for the maker's IM module bean (com.by.im.message), which is not served: the
// tip custom message, businessID "im_tip_qbt", read with Gson.
package com.by.im.message;

public class ImTipMessage {
    private String type;

    public String getType() {
        return type;
    }
}
