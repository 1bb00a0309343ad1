// Stand-in for the WeChat SDK's IWXAPI: only the type of a field; no call is made on it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
