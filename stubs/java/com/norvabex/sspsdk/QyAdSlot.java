// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; what one ad request asks for.
package com.norvabex.sspsdk;

public class QyAdSlot {

    final String codeId;
    final boolean mute;
    final int splashLogo;
    final int timeout;

    private QyAdSlot(Builder builder) {
        codeId = builder.codeId;
        mute = builder.mute;
        splashLogo = builder.splashLogo;
        timeout = builder.timeout;
    }

    /** A full-screen video slot. */
    public static Builder newQyAdSlot() {
        return new Builder();
    }

    /** A rewarded video slot. */
    public static Builder newQyAwardAdSlot() {
        return new Builder();
    }

    /** A splash slot. */
    public static Builder newQySplashAdSlot() {
        return new Builder();
    }

    public static class Builder {
        private String codeId;
        private boolean mute;
        private int splashLogo;
        private int timeout = 3000;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** Whether the video starts muted. */
        public Builder isMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        /** 1 portrait, 2 landscape; the stand-in's video screen follows the activity. */
        public Builder rewardVideoAdOrientation(int orientation) {
            return this;
        }

        /** Whether the SDK may fetch splash ads ahead of time; the stand-in always loads now. */
        public Builder supportPreRequest(boolean support) {
            return this;
        }

        /** The app's logo drawn at the foot of the splash ad (a drawable or mipmap id). */
        public Builder splashLogo(int resId) {
            this.splashLogo = resId;
            return this;
        }

        /** How long a splash load may take, in ms. */
        public Builder timeout(int timeoutMs) {
            this.timeout = timeoutMs;
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(this);
        }
    }
}
