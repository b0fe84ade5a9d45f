// Stand-in for the vivo union SDK (vivo channel sign-in, billing, real name, exit): not served; lets the app's code run. Called members only.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
