/*
 * Models training levels: the current level's name and picture, a progress rate and
 * timeToNextLevel toward the next level, and the full level list.
 */
package com.gartetro.keep.data.model.person;

import lombok.Getter;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

@Getter
public class TrainingLevelEntity extends CommonResponse {

    private TrainingLevelData data;

    @Getter
    public static class TrainingLevelData {
        private String curLevelName;
        private String curLevelPicture;
        private float levelProgressRate;
        private String nextLevelName;
        private int timeToNextLevel;

        private List<LevelItemData> levels;
    }

    @Getter
    public static class LevelItemData {
        private String name;
        private String achievedDate;
        private String picture;
        /**
         * Each level carries its own threshold and count alongside the achieved flag.
         */
        private int threshold;
        private int count;
        private boolean achieved;
    }
}
