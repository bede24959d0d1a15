// Stand-in for the maker's call kit event (com.tencent.qcloud.tuikit.tuicallkit), which is not
// served: posted on EventBus when the user taps the gift button of the call screen.
package com.tencent.qcloud.tuikit.tuicallkit;

public class IMVideoSendEvent {
}
