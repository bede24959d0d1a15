// Stand-in for the Aliyun player's ErrorInfo (com.aliyun.player.bean), which is not served: what
// went wrong in playing (this stand-in never fails).
package com.aliyun.player.bean;

public class ErrorInfo {
}
