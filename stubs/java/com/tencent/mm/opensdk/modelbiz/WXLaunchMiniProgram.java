// Stand-in for the WeChat OpenSDK's WXLaunchMiniProgram: the request that opens a WeChat mini program.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXLaunchMiniProgram {

    private WXLaunchMiniProgram() {
    }

    public static final class Req extends BaseReq {

        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public String extData;
        public int miniprogramType = MINIPTOGRAM_TYPE_RELEASE;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }
    }
}
