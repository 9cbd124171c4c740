// Stand-in for the WeChat OpenSDK's request (see IWXAPI).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
