/*
 * Stand-in for JVerification's sign-in page settings (cn.jiguang.verifysdk.api). Keeps what places
 * the number and button, whether the privacy box starts checked and the drawable names the page
 * looks up; the other setters only chain.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {
    public int numFieldOffsetY, logBtnOffsetY;
    public boolean privacyState;
    public final List<String> imgPaths = new ArrayList<>();

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public JVerifyUIConfig build() { return config; }
        public Builder setNumFieldOffsetY(int y) { config.numFieldOffsetY = y; return this; }
        public Builder setLogBtnOffsetY(int y) { config.logBtnOffsetY = y; return this; }
        public Builder setPrivacyState(boolean checked) { config.privacyState = checked; return this; }
        /**
         * This and the other setters that only return the builder change nothing here, whereas
         * JVerification draws the sign-in page from them.
         */
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setNavTransparent(boolean v) { return this; }
        public Builder setStatusBarHidden(boolean v) { return this; }
        public Builder setStatusBarTransparent(boolean v) { return this; }
        public Builder setStatusBarColorWithNav(boolean v) { return this; }
        public Builder setAuthBGImgPath(String v) { config.imgPaths.add(v); return this; }
        public Builder setNavText(String v) { return this; }
        public Builder setNavTextSize(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoImgPath(String v) { config.imgPaths.add(v); return this; }
        public Builder setLogoHidden(boolean v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setPrivacyText(String start, String end) { return this; }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> v) { return this; }
        public Builder setPrivacyWithBookTitleMark(boolean v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnImgPath(String v) { config.imgPaths.add(v); return this; }
        public Builder setLogBtnTextColor(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean v) { return this; }
        public Builder setPrivacyNavTitleTextSize(int v) { return this; }
        public Builder setPrivacyStatusBarColorWithNav(boolean v) { return this; }
        /**
         * The view is dropped, so its click callback never runs, unlike JVerification, which puts
         * the view on the sign-in page.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setUncheckedImgPath(String v) { config.imgPaths.add(v); return this; }
        public Builder setCheckedImgPath(String v) { config.imgPaths.add(v); return this; }
        public Builder setPrivacyCheckboxHidden(boolean v) { return this; }
        public Builder setPrivacyCheckboxSize(int v) { return this; }
        public Builder setPrivacyCheckboxInCenter(boolean v) { return this; }
        public Builder setPrivacyTextSize(int v) { return this; }
        public Builder setPrivacyTextWidth(int v) { return this; }
        public Builder setPrivacyOffsetX(int v) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder enableHintToast(boolean enable, Toast toast) { return this; }
    }
}
