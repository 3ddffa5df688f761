// Stand-in for JiGuang JVerification (cn.jiguang.verifysdk, not served by any registry): the login page look. The page is
// never shown here (see JVerificationInterface), so the Builder accepts a common subset of the SDK's settings without
// keeping them.
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {
    public static class Builder {
        public Builder setStatusBarColorWithNav(boolean b) { return this; }
        public Builder setStatusBarDarkMode(boolean b) { return this; }
        public Builder setStatusBarTransparent(boolean b) { return this; }
        public Builder setVirtualButtonTransparent(boolean b) { return this; }
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setNavTransparent(boolean b) { return this; }
        public Builder setNavHidden(boolean b) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoWidth(int dp) { return this; }
        public Builder setLogoHeight(int dp) { return this; }
        public Builder setLogoOffsetY(int dp) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(Number sp) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetY(int dp) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnOffsetY(int dp) { return this; }
        public Builder setLogBtnWidth(int dp) { return this; }
        public Builder setLogBtnHeight(int dp) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyOffsetY(int dp) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean b) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setDialogTheme(int widthDp, int heightDp, int offsetX, int offsetY, boolean isBottom) { return this; }
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
