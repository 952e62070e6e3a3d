// Stand-in for the Tencent QQ SDK UiError (the SDK is not served): an error of a QQ call.
package com.tencent.tauth;

public class UiError {
}
