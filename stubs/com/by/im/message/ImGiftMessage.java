// Small replacement for the maker's IM module bean (com.by.im.message), which is not served: a gift
// custom message (its payload holds "@@@@@***"), read with Gson.
package com.by.im.message;

public class ImGiftMessage {
    private String svgaUrl;

    public String getSvgaUrl() {
        return svgaUrl;
    }
}
