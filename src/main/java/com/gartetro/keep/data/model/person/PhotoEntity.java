/*
 * Models a page of photo posts: the status fields ok, errorCode, lastId, now and version sit
 * beside a list of DataEntity items.
 */
package com.gartetro.keep.data.model.person;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

public class PhotoEntity implements Serializable {

	private boolean ok;
	private int errorCode;
	private String lastId;
	private String now;
	private String version;
	private List<DataEntity> data;

	/**
	 * Only this nested class gets Lombok accessors, equals, hashCode and toString; the outer class
	 * declares none.
	 */
	@Data
	public static class DataEntity {

		private String _id;
		private String content;
		private String photo;
		private int stateValue;
		private String state;
		private int likes;
		private int comments;
		private String created;
		private String id;
		private boolean hasLiked;
		private String groupName;
		private String type;
		private String title;
		private String video;
		private int videoLength;
		private boolean videoVoice;
	}
}
