// Stand-in for the vivo union SDK (vivo channel sign-in, billing, real name, exit): not served; lets the app's code run. Called members only.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
    }
}
