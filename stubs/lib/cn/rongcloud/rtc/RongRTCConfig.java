// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc;

/** Capture settings: video profile (size and frame rate) and codec. */
public class RongRTCConfig {

    public enum RongRTCVideoCodecs { VP8, H264 }

    public enum RongRTCVideoProfile {
        RONGRTC_VIDEO_PROFILE_144P_15f(256, 144, 15),
        RONGRTC_VIDEO_PROFILE_144P_24f(256, 144, 24),
        RONGRTC_VIDEO_PROFILE_144P_30f(256, 144, 30),
        RONGRTC_VIDEO_PROFILE_240P_15f(320, 240, 15),
        RONGRTC_VIDEO_PROFILE_240P_24f(320, 240, 24),
        RONGRTC_VIDEO_PROFILE_240P_30f(320, 240, 30),
        RONGRTC_VIDEO_PROFILE_360P_15f(480, 360, 15),
        RONGRTC_VIDEO_PROFILE_360P_24f(480, 360, 24),
        RONGRTC_VIDEO_PROFILE_360P_30f(480, 360, 30),
        RONGRTC_VIDEO_PROFILE_480P_15f(640, 480, 15),
        RONGRTC_VIDEO_PROFILE_480P_24f(640, 480, 24),
        RONGRTC_VIDEO_PROFILE_480P_30f(640, 480, 30),
        RONGRTC_VIDEO_PROFILE_720P_15f(1280, 720, 15),
        RONGRTC_VIDEO_PROFILE_720P_24f(1280, 720, 24),
        RONGRTC_VIDEO_PROFILE_720P_30f(1280, 720, 30),
        RONGRTC_VIDEO_PROFILE_1080P_15f(1920, 1080, 15),
        RONGRTC_VIDEO_PROFILE_1080P_24f(1920, 1080, 24),
        RONGRTC_VIDEO_PROFILE_1080P_30f(1920, 1080, 30);

        private final int width;
        private final int height;
        private final int fps;

        RongRTCVideoProfile(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public int getFps() { return fps; }

        /** The exact profile, else the one closest in pixel count, then in frame rate. */
        public static RongRTCVideoProfile parseVideoProfile(int width, int height, int fps) {
            RongRTCVideoProfile best = null;
            long bestArea = Long.MAX_VALUE;
            int bestFps = Integer.MAX_VALUE;
            long area = (long) width * height;
            for (RongRTCVideoProfile p : values()) {
                long da = Math.abs((long) p.width * p.height - area);
                int df = Math.abs(p.fps - fps);
                if (da < bestArea || (da == bestArea && df < bestFps)) {
                    best = p;
                    bestArea = da;
                    bestFps = df;
                }
            }
            return best;
        }
    }

    private final RongRTCVideoProfile videoProfile;
    private final RongRTCVideoCodecs videoCodecs;

    private RongRTCConfig(Builder b) {
        videoProfile = b.videoProfile;
        videoCodecs = b.videoCodecs;
    }

    public RongRTCVideoProfile getVideoProfile() { return videoProfile; }
    public RongRTCVideoCodecs getVideoCodecs() { return videoCodecs; }

    public static class Builder {
        private RongRTCVideoProfile videoProfile = RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f;
        private RongRTCVideoCodecs videoCodecs = RongRTCVideoCodecs.H264;

        public Builder setVideoProfile(RongRTCVideoProfile profile) {
            if (profile != null) {
                videoProfile = profile;
            }
            return this;
        }

        public Builder videoCodecs(RongRTCVideoCodecs codecs) {
            if (codecs != null) {
                videoCodecs = codecs;
            }
            return this;
        }

        public RongRTCConfig build() {
            return new RongRTCConfig(this);
        }
    }
}
