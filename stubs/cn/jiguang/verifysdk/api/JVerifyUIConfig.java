// Stand-in for JiGuang JVerification (cn.jiguang.verifysdk, not served by any registry): the login page look. The page is
// never shown here (see JVerificationInterface), so the Builder takes the settings the app makes without keeping them.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {
    public static class Builder {
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnOffsetY(int dp) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
