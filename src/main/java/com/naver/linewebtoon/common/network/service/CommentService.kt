/*
 * Declares Retrofit calls for comment lists, counts, deletion, reporting, voting, creation and
 * editing. Each call returns an RxJava Observable whose body is converted into the named comment
 * model. Reads and most actions go out as GET with query parameters, while create and update post
 * form-encoded fields. Every call carries the ticket value.
 */
package com.naver.linewebtoon.common.network.service

import com.naver.linewebtoon.comment.model.CommentCount
import com.naver.linewebtoon.comment.model.CommentList
import com.naver.linewebtoon.comment.model.CommentReportResult
import com.naver.linewebtoon.comment.model.CommentVoteResult
import com.naver.linewebtoon.comment.model.ModificationResult
import com.naver.linewebtoon.comment.model.NewCommentResult
import com.naver.linewebtoon.comment.model.VoteType
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface CommentService {

    @GET("v2_neo_list_json.json?indexSize=10")
    fun v2_neo_list_json(
        @Query("ticket") ticket: String,
        @Query("objectId") objectId: String,
        @Query("categoryId") categoryId: String,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("replyPageSize") replyPageSize: Int?,
        @Query("parentCommentNo") parentCommentNo: Int?,
        @Query("moveTo") moveTo: Int?,
        @Query("templateId") templateId: String,
        @Query("sort") sort: String
    ): Observable<CommentList>

    @GET("v2_neo_list_per_user_json.json")
    fun v2_neo_list_per_user_json(
        @Query("ticket") ticket: String,
        @Query("templateId") templateId: String,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("snsCode") snsCode: String
    ): Observable<CommentList>

    /**
     * The Referer header is set on each call from the caller's value, here and in
     * v2_neo_counts_json.
     */
    @GET("v2_neo_count_json.json")
    fun v2_neo_count_json(
        @Header("Referer") referer: String,
        @Query("ticket") ticket: String,
        @Query("objectId") objectId: String
    ): Observable<CommentCount>

    /**
     * Each element of categoryIdList becomes its own categoryId parameter, so [1, 2] is sent as
     * categoryId=1&categoryId=2.
     */
    @GET("v2_neo_counts_json.json")
    fun v2_neo_counts_json(
        @Header("Referer") referer: String,
        @Query("ticket") ticket: String,
        @Query("objectId") objectId: String,
        @Query("categoryId") categoryIdList: IntArray
    ): Observable<List<CommentCount>>

    /**
     * indexSize=10 and userType=USER are fixed in the path. page, pageSize and categoryId travel
     * with the delete, and the response is parsed as a CommentList rather than as a status result.
     */
    @GET("v2_neo_delete_json.json?indexSize=10&userType=USER")
    fun v2_neo_delete_json(
        @Query("ticket") ticket: String,
        @Query("objectId") objectId: String,
        @Query("templateId") templateId: String,
        @Query("commentNo") commentNo: Int,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("categoryId") categoryId: String
    ): Observable<CommentList>

    @GET("v2_neo_report_json.json")
    fun v2_neo_report_json(
        @Query("ticket") ticket: String,
        @Query("objectId") objectId: String,
        @Query("templateId") templateId: String,
        @Query("commentNo") commentNo: Int
    ): Observable<CommentReportResult>

    /**
     * Retrofit's string conversion turns the VoteType value into the voteStatus query string.
     */
    @GET("v2_neo_recommend_json.json")
    fun v2_neo_recommend_json(
        @Query("ticket") ticket: String,
        @Query("objectId") objectId: String,
        @Query("templateId") templateId: String,
        @Query("commentNo") commentNo: Int,
        @Query("voteStatus") voteStatus: VoteType
    ): Observable<CommentVoteResult>

    @FormUrlEncoded
    @POST("v2_neo_create_json.json")
    fun v2_neo_create_json(
        @Field("ticket") ticket: String,
        @Field("objectId") objectId: String,
        @Field("categoryId") categoryId: String,
        @Field("templateId") templateId: String,
        @Field("contents") contents: String,
        @Field("commentType") commentType: String,
        @Field("objectUrl") objectUrl: String,
        @Field("parentCommentNo") parentCommentNo: Int?,
        @Field("snsCode") snsCode: String,
        @Field("categoryImage") categoryImage: String,
        @Field("mcc") mcc: String,
        @Field("mnc") mnc: String,
        @Field("userType") userType: String
    ): Observable<NewCommentResult>

    /**
     * Edits the comment identified by commentNo, sending resultType as a form field alongside the
     * new contents.
     */
    @FormUrlEncoded
    @POST("v2_neo_update_json.json")
    fun v2_neo_update_json(
        @Field("ticket") ticket: String,
        @Field("objectId") objectId: String,
        @Field("templateId") templateId: String,
        @Field("contents") contents: String,
        @Field("commentType") commentType: String,
        @Field("commentNo") commentNo: Int,
        @Field("resultType") resultType: String
    ): Observable<ModificationResult>
}
