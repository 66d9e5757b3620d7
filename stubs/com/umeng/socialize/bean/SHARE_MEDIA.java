// Stand-in for the Umeng share SDK's share targets (outside sharing service, not to be had).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four targets exist in this stub; the Umeng enum has many more, such as SINA.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
