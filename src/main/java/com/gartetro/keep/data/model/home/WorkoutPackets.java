/*
 * Serializable holder for two PacketBean descriptors, audio and visual, each recording size,
 * version, count, mode, default hash and url.
 */
package com.gartetro.keep.data.model.home;

import java.io.Serializable;

public class WorkoutPackets implements Serializable {

    private PacketBean audioPacket;

    private PacketBean visualPacket;

    public PacketBean getAudioPacket() {
        return audioPacket;
    }

    public PacketBean getVisualPacket() {
        return visualPacket;
    }

    public static class PacketBean implements Serializable {

        /**
         * A fixed UID lets serialized PacketBean instances be read back after compatible changes
         * to the class.
         */
        private static final long serialVersionUID = -6918989313616521027L;

        private int size;
        private int version;
        private int count;
        private String mode;
        private String defaultHash;
        private String url;

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

    }
}
