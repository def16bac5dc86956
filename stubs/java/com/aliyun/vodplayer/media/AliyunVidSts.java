// Stand-in for the Aliyun VOD player SDK's com.aliyun.vodplayer.media.AliyunVidSts: a video given by id plus
// temporary STS credentials. Here a plain holder; nothing is fetched.
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid;
    private String acId;
    private String akSceret;
    private String securityToken;
    private String title;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
