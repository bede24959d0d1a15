// Small replacement for the maker's IM module bean (com.by.im.message), which is not served: the
// secretary (customer service) custom message, businessID "Custom_Secretary_Message", read with Gson.
package com.by.im.message;

public class ImSpanMessage {
    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
