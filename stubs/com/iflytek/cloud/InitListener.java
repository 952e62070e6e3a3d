// Stand-in for the speech cloud SDK's init callback type (com.iflytek.cloud.InitListener). The app
// only passes null for it, so it declares nothing.
package com.iflytek.cloud;

public interface InitListener {
}
