/*
 * Declares the Retrofit requests of the social area: the push token, invitations and friends,
 * follow lists, the timelines and community feed, entry likes and comments, profile headers,
 * messages and rankings. Most list reads page by a cursor or lastId query string. Retrofit omits a
 * query whose value is null, so a null cursor sends no cursor parameter at all, whereas int
 * parameters such as page and limit are always sent. Every @Path value must be non-null, or
 * Retrofit throws IllegalArgumentException when it builds the request.
 */
package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.article.ArticleEntity;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.person.ProfileHeaderEntity;
import com.gartetro.keep.data.model.social.FriendList;
import com.gartetro.keep.data.model.social.MessageList;
import com.gartetro.keep.data.model.social.Contact;
import com.gartetro.keep.data.model.social.InviteFriendList;
import com.gartetro.keep.data.model.social.InviteInfo;
import com.gartetro.keep.data.model.social.ActivityEntity;
import com.gartetro.keep.data.model.social.EntryBody;
import com.gartetro.keep.data.model.social.EntryLikeEntity;
import com.gartetro.keep.data.model.social.EntryListEntity;
import com.gartetro.keep.data.model.social.NotificationInfo;
import com.gartetro.keep.data.model.social.RandomClapEntity;
import com.gartetro.keep.data.model.social.SocialCommentResponse;
import com.gartetro.keep.data.model.social.SocialCommentsEntity;
import com.gartetro.keep.data.model.social.UserList;
import com.gartetro.keep.data.model.social.UserListResponse;
import com.gartetro.keep.data.model.social.WorkoutUserList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Friends, invitations, push registration and the feed: entries, likes and comments.
 */
public interface SocialService {

    /**
     * The map is written as the request body; its keys are the caller's choice.
     */
    @POST("social/v1/fcm/token")
    Call<CommonResponse> updateFcmToken(@Body Map<String, String> params);

    @GET("social/v1/invite")
    Call<InviteInfo> getInviteInfo();

    @GET("social/v1/activities")
    Call<ActivityEntity> getActivities();

    @GET("social/v1/notifications/info")
    Call<NotificationInfo> getNotificationInfo();

    /**
     * page is an int, so it is always sent, 0 included.
     */
    @GET("social/v1/friends/new")
    Call<InviteFriendList> getNewFriends(@Query("page") int page);

    @POST("social/v1/friends/sync/facebook")
    Call<CommonResponse> syncFacebook(@Body Map<String, String> params);

    /**
     * The contact list is sent as one body, a JSON array once the converter writes it.
     */
    @POST("social/v1/friends/sync/contacts")
    Call<CommonResponse> uploadContacts(@Body List<Contact> contacts);

    /**
     * follow and unFollow take the same map-shaped body and differ only in the path.
     */
    @POST("social/v1/follow")
    Call<CommonResponse> follow(@Body Map<String, String> params);

    @POST("social/v1/unfollow")
    Call<CommonResponse> unFollow(@Body Map<String, String> params);

    /**
     * For followings and followers, userId and cursor are both queries; either one is left out
     * when null.
     */
    @GET("social/v1/followings")
    Call<UserListResponse> getFollowings(@Query("userId") String userId, @Query("cursor") String cursor);

    @GET("social/v1/followers")
    Call<UserListResponse> getFollowers(@Query("userId") String userId, @Query("cursor") String cursor);

    @GET("social/v1/articles/random")
    Call<ArticleEntity> getRandomArticles();

    /**
     * The two timelines share one signature: lastId is dropped when null, and limit is always
     * sent.
     */
    @GET("social/v1/timeline/following")
    Call<EntryListEntity> getFollowingTimeline(@Query("lastId") String lastId, @Query("limit") int limit);

    @GET("social/v1/timeline/picks")
    Call<EntryListEntity> getPicksTimeline(@Query("lastId") String lastId, @Query("limit") int limit);

    /**
     * The entry id goes in the path, and the like details go in the map body.
     */
    @POST("social/v1/entries/{entryId}/likes")
    Call<CommonResponse> socialEntityThumbUp(@Path("entryId") String entryId, @Body Map<String, String> params);

    @POST("social/v1/entries")
    Call<CommonResponse> postEntry(@Body EntryBody body);

    /** A page of the entry's comments, newest first, after the comment commentId (from the newest when null). */
    @GET("social/v1/entries/{entryId}/comments")
    Call<SocialCommentsEntity> getSocialDetailComments(@Path("entryId") String entryId, @Query("lastId") String commentId);

    /**
     * Adding a comment reads a SocialCommentResponse instead of the plain envelope.
     */
    @POST("social/v1/entries/{entryId}/comments")
    Call<SocialCommentResponse> socialComments(@Path("entryId") String entryId, @Body Map<String, String> params);

    /**
     * Both segments are needed; a null in either throws before the request is sent.
     */
    @DELETE("social/v1/entries/{entryId}/comments/{commentId}")
    Call<CommonResponse> deleteComment(@Path("entryId") String entryId, @Path("commentId") String commentId);

    @DELETE("social/v1/entries/{entryId}")
    Call<CommonResponse> deleteEntry(@Path("entryId") String entryId);

    @GET("social/v1/community")
    Call<EntryListEntity> getCommunityList(@Query("lastId") String lastId, @Query("limit") int limit);

    /**
     * Unlike the entries endpoints, the entry here is a query parameter, and it is omitted when
     * null.
     */
    @GET("social/v1/community/detail")
    Call<EntryListEntity> getCommunityDetail(@Query("lastId") String lastId, @Query("limit") int limit, @Query("entryId") String entryId);

    @GET("social/v1/entries/random")
    Call<RandomClapEntity> getRandomUsers();

    /**
     * The body is a list of maps, one per liked user, written as a JSON array of objects.
     */
    @POST("social/v1/entries/random/likes")
    Call<CommonResponse> postRandomLike(@Body List<Map<String, String>> likeUsers);

    @GET("social/v1/users/{userId}/header")
    Call<ProfileHeaderEntity> profileHeader(@Path("userId") String userId);

    /** A page of the user's entries after the entry lastId (the newest when null). */
    @GET("social/v1/users/{userId}/entries")
    Call<EntryListEntity> profileTimeline(@Path("userId") String userId, @Query("lastId") String lastId,
                                          @Query("contentType") String contentType);

    /** A page of one's messages after the message lastId (the newest when empty). */
    @GET("social/v1/messages")
    Call<MessageList> getMessageList(@Query("lastId") String lastId);

    /**
     * readMessage and deleteMessage send the message id in the path and no body.
     */
    @POST("social/v1/messages/{id}/read")
    Call<CommonResponse> readMessage(@Path("id") String id);

    @DELETE("social/v1/messages/{id}")
    Call<CommonResponse> deleteMessage(@Path("id") String id);

    /** One's friends ranked by training minutes: this week with a null cursor, last week with "last"; after the user userId. */
    @GET("social/v1/friends/ranking")
    Call<FriendList> getFriendRankingList(@Query("cursor") String cursor, @Query("userId") String userId);

    /**
     * Takes the same cursor and userId queries as the training-minutes ranking above, on the steps
     * path.
     */
    @GET("social/v1/friends/ranking/steps")
    Call<FriendList> getFriendStepRankingList(@Query("cursor") String cursor, @Query("userId") String userId);

    /**
     * deleteFriend and acceptInviteFriend both send a caller-built map as the body.
     */
    @POST("social/v1/friends/delete")
    Call<CommonResponse> deleteFriend(@Body Map<String, String> params);

    @POST("social/v1/invite/accept")
    Call<CommonResponse> acceptInviteFriend(@Body Map<String, String> params);

    /** A user's friends (the users they follow), a page after the user cursor. */
    @GET("social/v1/users/{userId}/friends")
    Call<UserList> getFriendList(@Path("userId") String userId, @Query("cursor") String cursor);

    /** The users who liked the entry, newest first, a page after the user cursor (lastId). */
    @GET("social/v1/entries/{entryId}/likes")
    Call<EntryLikeEntity> getEntryLike(@Path("entryId") String entryId, @Query("lastId") String cursor);

    /** The users who joined or trained a workout (source "workout") or did an exercise challenge ("exerciseChallenge"), most trainings first; page counts from 0. */
    @GET("social/v1/workouts/{workoutId}/users")
    Call<WorkoutUserList> getWorkoutRankingList(@Path("workoutId") String workoutId, @Query("source") String source,
                                                @Query("page") int page);
}
