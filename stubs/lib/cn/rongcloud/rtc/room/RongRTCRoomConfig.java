// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.room;

/** How a room is joined: room type and audio-only or audio+video. */
public class RongRTCRoomConfig {

    public enum RoomType { NORMAL, LIVE }

    public enum LiveType { AUDIO, AUDIO_VIDEO }

    private final RoomType roomType;
    private final LiveType liveType;

    private RongRTCRoomConfig(RoomType roomType, LiveType liveType) {
        this.roomType = roomType;
        this.liveType = liveType;
    }

    public RoomType getRoomType() { return roomType; }
    public LiveType getLiveType() { return liveType; }

    public static class Builder {
        private RoomType roomType = RoomType.NORMAL;
        private LiveType liveType = LiveType.AUDIO_VIDEO;

        public Builder setRoomType(RoomType type) {
            if (type != null) {
                roomType = type;
            }
            return this;
        }

        public Builder setLiveType(LiveType type) {
            if (type != null) {
                liveType = type;
            }
            return this;
        }

        public RongRTCRoomConfig build() {
            return new RongRTCRoomConfig(roomType, liveType);
        }
    }
}
