package com.a1248e.GoldEduVideoPlatform.service.sesions;

/**
 * Connection modes for Connector: WITH_TOKEN verifies the session token on reply; NORMAL does not.
 */
public class SesionsConnectingType {
    public final static int NORMAL =0x00000001;
    public final static int WITH_TOKEN=0x00000002;
}
