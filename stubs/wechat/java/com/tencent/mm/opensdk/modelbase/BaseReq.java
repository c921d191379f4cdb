// Stand-in for the WeChat open SDK (sign-in service), app's calls only.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
