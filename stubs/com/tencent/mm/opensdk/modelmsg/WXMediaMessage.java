// Stand-in for the WeChat OpenSDK's message (see IWXAPI).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
