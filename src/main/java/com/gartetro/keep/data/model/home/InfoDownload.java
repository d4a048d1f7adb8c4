/*
 * Describes one download job: the source url, where to save it, version, expected size and hash,
 * and packet and force flags. Instances are built only through DownloadInfoBuilder. The builder
 * records the starting url twice, as url and originUrl, so a caller can redirect with setUrl and
 * later restore the original with resetUrl. Every other field is fixed once build has run.
 */
package com.gartetro.keep.data.model.home;

public class InfoDownload {
    /**
     * This is the only field with a setter after construction; originUrl keeps the value to
     * restore.
     */
    private String url;
    private String originUrl;
    private String savePath;
    private int size;
    private int version;
    private String workoutId;
    private String defaultHash;
    private boolean forceDownload;
    private boolean videoPacket;
    private boolean audioPacket;
    private boolean basicAudioPacket;

    public int getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getWorkoutId() {
        return workoutId;
    }

    public String getDefaultHash() {
        return defaultHash;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public boolean isAudioPacket() {
        return audioPacket;
    }

    public boolean isBasicAudioPacket() {
        return basicAudioPacket;
    }

    /**
     * Private, so DownloadInfoBuilder.build is the only way to create an instance. It copies every
     * builder field one for one.
     */
    private InfoDownload(DownloadInfoBuilder builder) {
        this.url = builder.url;
        this.originUrl = builder.originUrl;
        this.savePath = builder.savePath;
        this.version = builder.version;
        this.defaultHash = builder.defaultHash;
        this.size = builder.size;
        this.forceDownload = builder.forceDownload;
        this.workoutId = builder.workoutId;
        this.videoPacket = builder.videoPacket;
        this.audioPacket = builder.audioPacket;
        this.basicAudioPacket = builder.basicAudioPacket;
    }

    /**
     * True when any one of the three packet flags is set; it is false only when all three are
     * false.
     */
    public boolean hasPackets() {
        return videoPacket || audioPacket || basicAudioPacket;
    }

    /**
     * url 回到最初始状态
     */
    public void resetUrl(){
        // originUrl never changes after build, so calling this any number of times always restores
        // the url passed to the builder.
        this.url = originUrl;
    }

    public static class DownloadInfoBuilder {
        private final String url;
        private final String originUrl;
        private final String savePath;
        private final int version;
        /**
         * These defaults apply to every optional field whose setter is not called before build.
         */
        private int size = 0;
        private String defaultHash;
        private String workoutId = "";
        private boolean forceDownload = false;
        private boolean videoPacket = false;
        private boolean audioPacket = false;
        private boolean basicAudioPacket = false;

        /**
         * url, savePath and version are required. originUrl starts equal to url, which is what
         * resetUrl later restores.
         */
        public DownloadInfoBuilder(String url, String savePath, int version) {
            this.url = url;
            this.originUrl = url;
            this.version = version;
            this.savePath = savePath;
        }

        public DownloadInfoBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public DownloadInfoBuilder setDefaultHash(String defaultHash) {
            this.defaultHash = defaultHash;
            return this;
        }

        public DownloadInfoBuilder setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }

        public DownloadInfoBuilder setWorkoutId(String workoutId) {
            this.workoutId = workoutId;
            return this;
        }

        public DownloadInfoBuilder setVideoPacket(boolean videoPacket) {
            this.videoPacket = videoPacket;
            return this;
        }

        public DownloadInfoBuilder setAudioPacket(boolean audioPacket) {
            this.audioPacket = audioPacket;
            return this;
        }

        public DownloadInfoBuilder setBasicAudioPacket(boolean basicAudioPacket) {
            this.basicAudioPacket = basicAudioPacket;
            return this;
        }

        /**
         * Each call makes a new InfoDownload from the builder's current values, so one builder can
         * produce several independent instances.
         */
        public InfoDownload build() {
            return new InfoDownload(this);
        }

    }

}
