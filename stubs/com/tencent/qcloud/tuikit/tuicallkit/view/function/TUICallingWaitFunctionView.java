// Stand-in for the maker's fork of TUICallKit's waiting view
// (com.tencent.qcloud.tuikit.tuicallkit.view.function), which is not served: only its static
// hook, which TUICallKitImpl calls with the callee and the call's actions when a call is placed.
package com.tencent.qcloud.tuikit.tuicallkit.view.function;

import com.tencent.qcloud.tuikit.tuicallkit.base.CallingUserModel;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingAction;

public class TUICallingWaitFunctionView {
    public interface ICheckBalance {
        void checkBalance(CallingUserModel model, TUICallingAction action);
    }

    /** Set by the app; asked before a placed call goes on. */
    public static ICheckBalance onICheckBalance;
}
