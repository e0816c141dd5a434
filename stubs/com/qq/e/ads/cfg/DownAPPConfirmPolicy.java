// Stand-in for the Tencent GDT ad SDK's com.qq.e.ads.cfg.DownAPPConfirmPolicy (ad service, not served here).
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
