// Stand-in for the old WeChat SDK's IMediaObject: the content of a shared message.
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
